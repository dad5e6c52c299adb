package com.s.o;

public class FeistelCipher {
/**
   * Runs one 64-bit block through the Feistel network and places the two
   * result words in the output array.
   * @param v0 bits 32..63 of the input block.
   * @param v1 bits 0..31 of the input block.
   * @param encrypt if 'false', the round keys are applied in reverse order.
   * @param blockSize the number of rounds.
   * @param expandedKey the round keys; the last two whiten the result.
   * @param sBoxes four S-boxes of 256 entries used by the round function.
   * @param output receives the two result words.
   */
  public static void encryptBlock(int v0, int v1, boolean encrypt, int blockSize,
      int[] expandedKey, int [][] sBoxes, int[] output) {
    if (encrypt == false) {
      FeistelOps.reverseArray(expandedKey);
    }
    for (int i = 0; i < blockSize; i++) {
      int keyed = v0 ^ expandedKey[i];
      int next = v1 ^ roundFunction(keyed, sBoxes);
      v0 = next;
      v1 = keyed;
    }    
    v0 = v0 ^ expandedKey[expandedKey.length - 2];
    v1 = v1 ^ expandedKey[expandedKey.length - 1];
    if (encrypt == false) {
      FeistelOps.reverseArray(expandedKey);
    }
    output[0] = v1;
    output[1] = v0;
  }

  private static int roundFunction(int data, int[][] sBoxes) {
    return ((sBoxes[0][(data >>> 24) & 0xff] + sBoxes[1][(data >>> 16) & 0xff])
        ^ sBoxes[2][(data >>> 8) & 0xff]) + sBoxes[3][data & 0xff];
  }
}
