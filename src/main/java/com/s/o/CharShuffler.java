package com.s.o;

public class CharShuffler {
  public int first;
  public int second;

  /**
   * Applies a permutation to a char array. Up to four characters whose bit in
   * "diff" equals "set" are placed first; the others follow from index 4.
   */
  public static char[] permuteChars(long diff, char array[], int set) {
    char result[] = new char[array.length];
    int i0 = 0;
    int i1 = 4;
    for (int i = 0; i < array.length; i++) {
      if ((diff >>> i & 1) == set && i0 < 4) {
        result[i0++] = array[i];
      } else {
        if (i1 < array.length) {
          result[i1++] = array[i];
        } else {
          result[i0++] = array[i];
        }
      }
    }
    return result;
  }


}
