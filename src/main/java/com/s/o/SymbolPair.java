/*
 * Plain mutable record of a count, two chars and an int.
 */
package com.s.o;

public class SymbolPair {
  public int count;
  public char first;
  public int second;
  public char third;
}
