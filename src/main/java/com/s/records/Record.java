/*
 * Contract for an item exposing a byte payload and an integer code.
 */
package com.s.records;

public interface Record {
    byte[] getData();
    int getCode();
}
