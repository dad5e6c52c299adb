/*
 * Mutable low/high int pair; nothing enforces low not exceeding high.
 */
package com.s.o;

public class Range {
  public int low;
  public int high;
}
