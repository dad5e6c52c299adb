/*
 * Mutable pairing of any target object with an integer count.
 */
package com.s.tlv;

public class CountedTarget {
    public Object target;
    public int count;

    public CountedTarget(Object target, int count) {
        this.target = target;
        this.count = count;
    }
}
