/*
 * Pairs a note id with its mutable selected flag.
 */
package com.jalriro.adapter.contentPickerAdapter

internal data class NoteSelection(var selected: Boolean, val rowId: Int) {
}
