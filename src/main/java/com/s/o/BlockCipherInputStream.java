/*
 * Decrypts a byte stream in 8-byte blocks with FeistelCipher, using the round keys and S-boxes of
 * a KeySchedule, and serves the plaintext through the usual InputStream reads. Every read goes
 * through ensureBlock, which pulls the next full block from the buffered source, decrypts it in
 * processBlock (XOR-chained in mode 2) and resets position and limit over it. One byte of
 * lookahead shows when a block is the last, whose final byte gives the padding to drop. Two
 * periods can leave some blocks undecrypted in a repeating pattern.
 */
package com.s.o;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A filter {@link InputStream} which performs block decryption/encryption using
 * a custom symmetric cipher algorithm.
 */
public class BlockCipherInputStream extends FilterInputStream {
  /**
   * Round count handed to FeistelCipher, not the block width; the block is always 8 bytes.
   */
  private final int blockSize;
  private byte[] block;
  private byte[] iv;
  private byte[] savedIv;
  private int position;
  private int limit;
  /**
   * One byte read ahead of the current block; Integer.MAX_VALUE means nothing read yet, and a
   * negative value means the current block is the last.
   */
  private int nextByte = Integer.MAX_VALUE;

  /**
   * Reused output buffer for the two words FeistelCipher produces.
   */
  private int[] counter;
  private int mode;

  private KeySchedule cipher;

  /**
   * Position in the periodB cycle, from 1 to periodB.
   */
  private int round = 1;
  private final int periodA;
  private final int periodB;

  public BlockCipherInputStream(InputStream in, int[] key, byte[] iv, int blockSize, boolean encrypt,
                                int mode, int periodA, int periodB) throws IOException {
    super(new BufferedInputStream(in, 4096));
    this.blockSize = Math.min(Math.max(blockSize, 3), 16);
    this.block = new byte[8];
    this.iv = new byte[8];
    this.savedIv = new byte[8];
    this.counter = new int[2];
    // position equal to 8 marks the block as used up, so the first read loads a block.
    this.position = 8;
    this.limit = 8;
    this.mode = mode;

    // Mode 2 chains each block with the previous input block.
    if (mode == 2)
      System.arraycopy(iv, 0, this.iv, 0, 8);

    this.cipher = new KeySchedule(key, this.blockSize, true, encrypt);
    this.periodA = periodA;
    this.periodB = periodB;
  }

  public BlockCipherInputStream(InputStream in, int[] key, byte[] iv, int blockSize, boolean encrypt,
                                int mode) throws IOException {
    this(in, key, iv, blockSize, encrypt, mode, 100, 100);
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
        // Returns the count copied so far, i - off, or -1 only when nothing was copied.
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

  /**
   * May block to load the next block; reports only the bytes left in the current one.
   */
  public int available() throws IOException {
    ensureBlock();
    return limit - position;
  }

  public boolean markSupported() {
    return false;
  }

  private void processBlock() {
    if (mode == 2)
      System.arraycopy(block, 0, savedIv, 0, block.length);
    // Packs the bytes big-endian into two words and always passes false, so the round keys run in
    // reverse order.
    FeistelCipher.encryptBlock((int) (block[0] << 24 & 0xff000000) +
            (int) (block[1] << 16 & 0xff0000) + (int) (block[2] << 8 & 0xff00) +
            (int) (block[3] & 0xff), (int) (block[4] << 24 & 0xff000000) + (int) (block[5] << 16 & 0xff0000) +
            (int) (block[6] << 8 & 0xff00) + (int) (block[7] & 0xff),
            false, blockSize, cipher.roundKeys, cipher.sBoxes, counter);
    int v0 = counter[0], v1 = counter[1];
    block[0] = (byte) (v0 >> 24);
    block[1] = (byte) (v0 >> 16);
    block[2] = (byte) (v0 >> 8);
    block[3] = (byte) v0;
    block[4] = (byte) (v1 >> 24);
    block[5] = (byte) (v1 >> 16);
    block[6] = (byte) (v1 >> 8);
    block[7] = (byte) v1;
    // XORs with the previous ciphertext block, then keeps this block's ciphertext, saved before it
    // was overwritten, for the next block.
    if (mode == 2) {
      xorWithIv();
      System.arraycopy(savedIv, 0, iv, 0, savedIv.length);
    }
  }

  private void xorWithIv() {
    for (int i = 0; i < 8; i++) {
      block[i] ^= iv[i];
    }
  }

  private int ensureBlock() throws IOException {
    if (nextByte == Integer.MAX_VALUE) {
      nextByte = in.read();
    }
    if (position == 8) {
      block[0] = (byte) nextByte;
      // An empty source, or a read after the last block was used up with no padding, throws here.
      if (nextByte < 0) {
        throw new IllegalStateException("unexpected block size");
      }
      int bytesRead = 1;
      while (true) {
        // Loops because one read may return fewer bytes; a source ending mid-block throws below.
        int ret = in.read(block, bytesRead, 8 - bytesRead);
        if (ret <= 0) {
          break;
        }
        bytesRead += ret;
        if (bytesRead >= 8) {
          break;
        }
      }
      if (bytesRead < 8) {
        throw new IllegalStateException("unexpected block size");
      }
      // Equal periods decrypt every block; otherwise only the first periodA blocks of each
      // periodB-long cycle are decrypted, e.g. periodA 2 and periodB 5 decrypt blocks 1 and 2,
      // pass 3 to 5 through, then repeat.
      if (periodA == periodB) {
        processBlock();
      } else {
        if (round <= periodA) {
          processBlock();
        }
        advance();
      }
      nextByte = in.read();
      position = 0;
      // On the last block the final byte counts padding bytes to drop: a value of 3 gives limit 5,
      // so five bytes are returned.
      limit = nextByte < 0 ? 8 - (block[7] & 0xff) : 8;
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

}
