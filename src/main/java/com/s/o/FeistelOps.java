package com.s.o;

/**
 * Helper methods for the Feistel block cipher.
 */
public class FeistelOps {
  public int first;
  public int second;
  public int third;

  /**
   * Reverses the input integer array, in place.
   * @param array an in-out array.
   */
  public static void reverseArray(int[] array) {
    for (int i = 0; i < array.length / 2; i++) {
      int temp = array[i];
      array[i] = array[array.length - i - 1];
      array[array.length - i - 1] = temp;
    }
  }

  /**
   * Feistel round function using the S-boxes of the active key schedule.
   * @param data the round input word.
   * @return the round output word.
   */
  public static int feistelRound(int data) {
    KeySchedule box = KeySchedule.active;
    return (int) (
        (box.sBoxes[0][(data >>> 24) & 0xff] +
         box.sBoxes[1][(data >>> 16) & 0xff]) ^
          box.sBoxes[2][(data >>> 8) & 0xff])
        + box.sBoxes[3][data & 0xff];
  }

}
