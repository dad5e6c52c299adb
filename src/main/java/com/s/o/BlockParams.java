/*
 * Plain mutable record of three int fields with no behavior.
 */
package com.s.o;

public class BlockParams {
  public int first;
  public int second;
  public int third;
}
