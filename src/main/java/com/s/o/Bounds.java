/*
 * Mutable pair of left and right int bounds, with no checks between them.
 */
package com.s.o;

public class Bounds {
  public int left;
  public int right;
}
