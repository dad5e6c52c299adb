/*
 * Holds selection state for a control header, which has no items of its own. It forwards deselect,
 * select-all and all-selected calls to the sections it controls. Every index-based operation
 * reports a nonfatal error through ContentSelection, and index-based queries also answer false.
 * Merging into JSON writes nothing.
 */
package com.jalriro.adapter.contentPickerAdapter

import org.json.JSONObject

class ContentPickerControlHeaderSectionSelection : SectionSelection {

    /**
     * ContentSelection fills this with the non-control sections that follow the header; it stays
     * empty until then.
     */
    internal var controlledSections: ArrayList<SectionSelection> = arrayListOf()

    override fun isControlSection(): Boolean = true

    override fun deselect(index: Int) = logIllegalMethodCall()

    override fun deselect(note: Int, index: Int) = logIllegalMethodCall()

    override fun deselect() = controlledSections.forEach { it.deselect() }

    override fun toggleSelection(index: Int) = logIllegalMethodCall()

    override fun toggleSelection(note: Int, index: Int) = logIllegalMethodCall()

    override fun toggleAll(select: Boolean, note: Int) = logIllegalMethodCall()

    override fun toggleAll(select: Boolean) = controlledSections.forEach { it.toggleAll(select) }

    override fun isSelected(index: Int): Boolean {
        logIllegalMethodCall()
        return false
    }

    override fun isSelected(note: Int, index: Int): Boolean {
        logIllegalMethodCall()
        return false
    }

    override fun isAllSelected(note: Int): Boolean {
        logIllegalMethodCall()
        return false
    }

    /**
     * With no controlled sections this returns true, because all on an empty list is true.
     */
    override fun isAllSelected(): Boolean = controlledSections.all { it.isAllSelected() }

    override fun moveRowInSelection(from: Int, to: Int) = logIllegalMethodCall()

    override fun mergeIntoJSON(obj: JSONObject) = Unit

    companion object {
        private const val TAG = "ContentPickerControlHeaderSectionSelection"
        private fun logIllegalMethodCall() = ContentSelection.logIllegalMethodCall(TAG)
    }
}
