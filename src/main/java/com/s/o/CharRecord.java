/*
 * Plain mutable record of two chars and five ints, without methods.
 */
package com.s.o;

public class CharRecord {
  public char symbol;
  public int first;
  public int second;
  public char tag;
  public int third;
  public int count;
  public int fourth;
}
