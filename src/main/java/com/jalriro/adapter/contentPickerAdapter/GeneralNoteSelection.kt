package com.jalriro.adapter.contentPickerAdapter

/**
 * Data class representing an individual note's selection state.
 *
 * @param selected Has the note been selected in the content picker?
 * @param rowId The ID of the row.
 */
internal data class GeneralNoteSelection(var selected: Boolean, val rowId: Int)
