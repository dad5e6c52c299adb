package com.jalriro.adapter.contentPickerAdapter

import org.json.JSONObject

/**
 * Selection state for one section. "note" is the index of a subset within the section; the
 * single-index overloads address a flat section.
 */
interface SectionSelection {

    /** is this section used to track a control section */
    fun isControlSection(): Boolean

    /** merge the selections into json */
    fun mergeIntoJSON(obj: JSONObject)

    /** deselect entire section */
    fun deselect()
    /** deselect a given item in a section */
    fun deselect(index: Int)
    /** deselect a given item in the given subset of a section */
    fun deselect(note: Int, index: Int)

    /** select or deselect entire section */
    fun toggleAll(select: Boolean)
    /** select all in subset */
    fun toggleAll(select: Boolean, note: Int)

    /** toggle selection state of given item */
    fun toggleSelection(index: Int)
    /** toggle selection state of given item in subset */
    fun toggleSelection(note: Int, index: Int)

    /** is this item in the section selected? */
    fun isSelected(index: Int): Boolean
    /** is this item in the subset selected */
    fun isSelected(note: Int, index: Int): Boolean

    /** are all entries in the section selected? */
    fun isAllSelected(): Boolean
    /** are all entries in the given subset selected */
    fun isAllSelected(note: Int): Boolean

    /**
     * Picture-note sections only log this call and leave their selection unchanged.
     */
    fun moveRowInSelection(from: Int, to: Int)
}
