/*
 * Keeps the selection state for one note section as an ordered list of NoteSelection entries, one
 * per "content" item, in display order. Toggling and lookups match entries by note id, while
 * moveRowInSelection reorders them by position to mirror drag moves. mergeIntoJSON then writes the
 * content back in the dragged order, with each note's "selected" flag. The overloads that take a
 * note plus an index only log here and return false where a value is needed.
 */
package com.jalriro.adapter.contentPickerAdapter

import com.jalriro.util.JSONArrayIterable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Selection logic for notes within a note section
 */
class NoteSectionSelection(obj: JSONObject) : SectionSelection {

    companion object {
        private const val TAG = "NoteSectionSelection"

        private fun logIllegalMethodCall() {
            ContentSelection.logIllegalMethodCall(TAG)
        }
    }

    private val selections = mutableListOf<NoteSelection>()

    init {
        val content = obj.optJSONArray("content")
        JSONArrayIterable(content).forEach {
            // optBoolean and optInt fall back to false and 0 when a key is missing.
            val isSelected = it.optBoolean("selected")
            val rowId = it.optInt("id")
            selections.add(NoteSelection(isSelected, rowId))
        }
    }

    override fun mergeIntoJSON(obj: JSONObject) {
        val noteJSONData = obj.optJSONArray("content")

        val lookup = mutableMapOf<Int, JSONObject>()
        JSONArrayIterable(noteJSONData).forEach {
            // If two notes share an id, the later one replaces the earlier one in the lookup.
            lookup[it.optInt("id")] = it
        }

        // Create an updated content array using the order of selections
        val newNoteJSONData = selections.map {
            // Every selection id must appear in obj's content, otherwise an Error is thrown, so
            // obj must describe the same notes the constructor saw.
            val jsonRow = lookup[it.rowId] ?: throw Error("Could not find selection in lookup")
            // put changes the row objects of obj in place.
            jsonRow.put("selected", it.selected)
            jsonRow
        }

        try {
            obj.put("content", JSONArray(newNoteJSONData))
        } catch (e: JSONException) {
            ContentPickerAdapter.handleJSONException(e)
        }
    }

    override fun deselect() {
        toggleAll(false)
    }

    /**
     * Leaves only the note whose id equals index selected and clears every other note, so an
     * unknown id clears them all.
     */
    override fun deselect(index: Int) {
        selections.forEach {
            it.selected = it.rowId == index
        }
    }

    override fun deselect(note: Int, index: Int) {
        logIllegalMethodCall()
    }

    /**
     * Matches by id, and only the first entry with that id flips.
     */
    override fun toggleSelection(index: Int) {
        // A row without a selection entry is ignored
        val selection = selections.firstOrNull { it.rowId == index }

        if (selection != null) {
            selection.selected = !selection.selected
        }
    }

    override fun toggleSelection(note: Int, index: Int) {
        logIllegalMethodCall()
    }

    override fun toggleAll(select: Boolean) {
        selections.forEach {
            it.selected = select
        }
    }

    override fun toggleAll(select: Boolean, note: Int) {
        logIllegalMethodCall()
    }

    override fun isSelected(index: Int): Boolean {
        // Unknown ids report false.
        return selections.any { it.rowId == index && it.selected }
    }

    override fun isSelected(note: Int, index: Int): Boolean {
        logIllegalMethodCall()
        return false
    }

    override fun isAllSelected(): Boolean {
        // An empty section counts as all selected.
        return selections.all { it.selected }
    }

    override fun isAllSelected(note: Int): Boolean {
        logIllegalMethodCall()
        return false
    }

    override fun moveRowInSelection(from: Int, to: Int) {
        // from and to are list positions, not ids; for example, moving from 0 to 2 turns [a, b, c]
        // into [b, c, a]. This mirrors the removeAt and add steps in NoteSectionAdapter.onRowMove.
        val selection = selections.removeAt(from)
        selections.add(to, selection)
    }

    override fun isControlSection(): Boolean {
        return false
    }
}
