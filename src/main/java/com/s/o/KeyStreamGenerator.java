package com.s.o;

import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.secure.runtime.ReflectionCache;

import java.lang.reflect.Method;

public class KeyStreamGenerator {

  /**
   * Generates a sequence of 4 long integers using a custom algorithm.
   * 
   * @param keyA The first key used to generate the keys.
   * @param keyB The second key used to generate the keys.
   * @return An array of 4 long integers.
   */
  static long[] generateKeys(int keyA, int keyB) {
    long[] keys = new long[4];
    keys[0] = (keyA & 0xffffffffL) << 32 | keyB & 0xffffffffL;
    for (int i = 1; i < keys.length; i++) {
      keys[i] = mix(keys[i - 1], i);
    }
    return keys;
  }

  private static long mix(long x, int i) {
    return mix(x, 1812433253L, 30, i);
  }

  /** Advances the key state at position {@code i}, replacing the entry at {@code (i + 3) % 4}. */
  static void stepKeys(long[] keyA, long[] keyB, int i) {
    long x0 = keyA[i % 4] * 2147483085L + keyB[(i + 2) % 4];
    keyB[(i + 3) % 4] = (keyA[(i + 3) % 4] * 2147483085L + keyB[(i + 2) % 4]) / 2147483647L;
    keyA[(i + 3) % 4] = x0 % 2147483647L;
  }

  private static long mix(long x, long k, int r, int i) {
    return (x ^ (x >> r)) * k + i;
  }

  /** Invokes a lazily resolved and cached static method reflectively. */
  public static void invokeWithTwoArgs(Object first, Object second) {
    try {
      try {
        Object[] args = {first, second};
        Object method = ReflectionCache.methodCache.get(-866984901);
        if (method == null) {
          float scrollFriction = ViewConfiguration.getScrollFriction();
          char keyChar = (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
          int keyOffset = (KeyEvent.getMaxKeyCode() >> 16) + 29172;
          long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
          method = ((Class) ReflectionCache.resolveClass(keyChar, keyOffset,
                  16 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)))
                  .getMethod("l", Object.class, Object.class);
          ReflectionCache.methodCache.put(-866984901, method);
        }
        ((Method) method).invoke(null, args);
      } catch (Throwable e) {
        Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /** Rethrows any throwable without declaring it. */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
