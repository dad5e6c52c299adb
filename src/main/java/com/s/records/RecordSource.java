/*
 * Supplies a Record for a given integer id.
 */
package com.s.records;

public interface RecordSource {
    Record get(int id);
}
