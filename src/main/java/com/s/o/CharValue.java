/*
 * Pairs a char with an int and forwards changeToNumber to a static method f(Object), found once
 * through ReflectionCache and then reused from its method cache.
 */
package com.s.o;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.secure.runtime.ReflectionCache;

import java.lang.reflect.Method;

public class CharValue {
  public char symbol;
  public int value;

  /** Invokes a lazily resolved and cached static method reflectively. */
  public static int changeToNumber(Object target) {
    try {
      try {
        Object[] args = {target};
        // Entries are keyed by a fixed int; on a miss the class comes from
        // ReflectionCache.resolveClass with arguments computed from platform calls.
        Object method = ReflectionCache.methodCache.get(-1775083846);
        if (method == null) {
          method = ((Class) ReflectionCache.resolveClass((char) KeyEvent.normalizeMetaState(0),
                  TextUtils.lastIndexOf("", '0', 0) + 22955, View.MeasureSpec.getSize(0) + 30))
                  .getMethod("f", Object.class);
          ReflectionCache.methodCache.put(-1775083846, method);
        }
        // A null receiver suits a static method; the result is unboxed, so a null return would
        // throw NullPointerException.
        return (Integer) ((Method) method).invoke(null, args);
      } catch (Throwable e) {
        // An InvocationTargetException carries the target's own exception as its cause, which is
        // rethrown in its place.
        Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
    } catch (Throwable undeclared) {
      // sneakyThrow always throws, so checked exceptions leave undeclared; the throw keyword only
      // closes this path.
      throw sneakyThrow(undeclared);
    }
  }

  /** Rethrows any throwable without declaring it. */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
