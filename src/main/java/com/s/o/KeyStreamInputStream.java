/*
 * Applies a XOR key stream to a byte stream read in blocks of 4 to 8 bytes, so the same steps both
 * encrypt and decrypt. The constructor seeds two four-entry state arrays through
 * KeyStreamGenerator.generateKeys; each time ensureBlock loads a full block, generateKeyStream
 * advances that state with stepKeys and XORs the block with one entry. Reads, last-block
 * lookahead, padding removal and the periodA/periodB pattern of skipped blocks work as in
 * BlockCipherInputStream. A separate static method forwards an int to a reflectively found method.
 */
package com.s.o;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.secure.runtime.ReflectionCache;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class KeyStreamInputStream extends FilterInputStream {

  /**
   * Position in the periodB cycle, 1 to periodB; only used when the periods differ.
   */
  private int round = 1;
  private int nextByte = Integer.MAX_VALUE;
  private final int blockSize;
  private byte[] block;

  private long[] keyA;
  private long[] keyB;
  private int position;
  private int limit;
  /**
   * Which of the four state entries supplies the next block's key stream; cycles 0 to 3.
   */
  private short index;

  private final int periodA;
  private final int periodB;

  public KeyStreamInputStream(InputStream in, int keyA, int keyB, short blockSize,
                 int percentA, int percentB, int periodA, int periodB) throws IOException {
    super(new BufferedInputStream(in, 4096));
    // Clamped so one 64-bit state entry covers the whole block, e.g. 10 becomes 8 and 2 becomes 4.
    this.blockSize = Math.min(Math.max(blockSize, 4), 8);
    this.block = new byte[this.blockSize];
    this.keyA = new long[4];
    this.keyB = new long[4];
    this.position = this.blockSize;
    this.limit = this.blockSize;
    // percentB is XORed into every seed word, and blockSize and percentA feed the low words, so
    // the key stream depends on all of them.
    this.keyA = KeyStreamGenerator.generateKeys(keyA ^ percentB, this.blockSize ^ percentB);
    this.keyB = KeyStreamGenerator.generateKeys(keyB ^ percentB, percentA ^ percentB);
    this.periodA = periodA;
    this.periodB = periodB;
  }

  public KeyStreamInputStream(InputStream in, int keyA, int keyB, short blockSize,
                 int percentA, int percentB) throws IOException {
    this(in, keyA, keyB, blockSize, percentA, percentB, 100, 100);
  }

  @Override
  public int read() throws IOException {
    ensureBlock();
    if (position >= limit) {
      return -1;
    }
    return block[position++] & 0xff;
  }

  @Override
  public int read(byte b[], int off, int len) throws IOException {
    int off2 = off + len;
    for (int i = off; i < off2; i++) {
      ensureBlock();
      if (position >= limit) {
        // Returns i - off bytes copied, or -1 when the stream ended before any.
        return i == off ? -1 : len - (off2 - i);
      }
      b[i] = block[position++];
    }
    return len;
  }

  public long skip(long n) throws IOException {
    long skipped = 0;
    while (skipped < n) {
      if (read() != -1) {
        skipped++;
      } else {
        break;
      }
    }
    return skipped;
  }

  public int available() throws IOException {
    ensureBlock();
    return limit - position;
  }

  public boolean markSupported() {
    return false;
  }

  private void generateKeyStream() {
    // stepKeys rewrites the entry at (index + 3) % 4 before entry index is used.
    KeyStreamGenerator.stepKeys(keyA, keyB, index);
    for (int i = 0; i < blockSize; i++) {
      // Byte i of the block takes byte i of the entry, lowest byte first; only blockSize of its 8
      // bytes are used.
      block[i] ^= (keyA[index] >> i * 8) & 0xffL;
    }
    index = (short) ((index + 1) % 4);
  }

  private int ensureBlock() throws IOException {
    if (nextByte == Integer.MAX_VALUE) {
      nextByte = in.read();
    }
    // A block is loaded only when the previous one is used up, which also covers the first read
    // since position starts at blockSize.
    if (position == blockSize) {
      block[0] = (byte) nextByte;
      if (nextByte < 0) {
        throw new IllegalStateException("unexpected block size");
      }
      int bytesRead = 1;
      while (true) {
        int ret = in.read(block, bytesRead, blockSize - bytesRead);
        if (ret <= 0) {
          break;
        }
        bytesRead += ret;
        if (bytesRead >= blockSize) {
          break;
        }
      }
      if (bytesRead < blockSize) {
        throw new IllegalStateException("unexpected block size");
      }
      // With equal periods every block is XORed; otherwise blocks past periodA in each
      // periodB-long cycle pass through unchanged, and index does not advance for them.
      if (periodA == periodB) {
        generateKeyStream();
      } else {
        if (round <= periodA) {
          generateKeyStream();
        }
        advance();
      }
      nextByte = in.read();
      position = 0;
      // The last block's final byte is a padding count: with blockSize 8 and final byte 2, six
      // bytes are returned.
      limit = nextByte < 0 ? blockSize - (block[blockSize - 1] & 0xff) : blockSize;
    }
    return limit;
  }

  private void advance() {
    if (round < periodB) {
      round = round + 1;
    } else {
      round = 1;
    }
  }

  /** Invokes a lazily resolved and cached static method reflectively. */
  public static int invokeByName(int value) {
    try {
      try {
        Object[] args = {value};
        // Cache key for this target in ReflectionCache.methodCache; the lookup runs only on a
        // miss.
        Object method = ReflectionCache.methodCache.get(-1314328110);
        if (method == null) {
          method = ((Class) ReflectionCache.resolveClass((char) ((android.os.Process.myTid() >> 22) + 15492),
                  26250 - (ViewConfiguration.getScrollDefaultDelay() >> 16), TextUtils.indexOf("", '0') + 30))
                  .getMethod("z", int.class);
          ReflectionCache.methodCache.put(-1314328110, method);
        }
        // Static target, so the receiver is null; the Integer result is unboxed.
        return (Integer) ((Method) method).invoke(null, args);
      } catch (Throwable e) {
        // invoke wraps the target's exception; rethrowing its cause passes the original on, and
        // sneakyThrow rethrows it unchecked.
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
