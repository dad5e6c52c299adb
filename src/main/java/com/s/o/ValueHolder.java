/*
 * Mutable box for one int value, shared by reference.
 */
package com.s.o;

public class ValueHolder {
  public int value;
}
