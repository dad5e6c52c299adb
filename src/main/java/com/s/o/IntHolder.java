/*
 * Mutable box for one int, shared between callers by reference.
 */
package com.s.o;

public class IntHolder {
        public int value;
}
