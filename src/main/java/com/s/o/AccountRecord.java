/*
 * Mutable holder for one account identifier, read and written directly.
 */
package com.s.o;

public class AccountRecord {
  public int accountId;
}
