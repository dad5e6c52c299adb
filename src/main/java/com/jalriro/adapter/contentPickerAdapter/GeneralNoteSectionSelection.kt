package com.jalriro.adapter.contentPickerAdapter

import com.jalriro.util.JSONArrayIterable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * An implementation of [SectionSelection] which deals with the selection state of a general note section.
 *
 * @constructor
 *
 * Construct the section selection from the serialized selection data.
 *
 * @param obj The raw JSON representing the serialized section selection data.
 */
class GeneralNoteSectionSelection(obj: JSONObject) : SectionSelection {

    companion object {
        private const val TAG = "GeneralNoteSectionSelection"

        @Suppress("KDocMissingDocumentation")
        private fun logIllegalMethodCall() {
            ContentSelection.logIllegalMethodCall(TAG)
        }
    }

    // NOTE: This could be changed to be a LinkedHashSet for now for simplicity we use a list.  In the future we may
    // want to see if any indexed lookups actually need to be done.
    private val selections = mutableListOf<GeneralNoteSelection>()

    /**
     * One entry per note, in content order. A missing "selected" becomes false and a missing "id"
     * becomes 0.
     */
    init {
        for (note in JSONArrayIterable(obj.optJSONArray("content"))) {
            val selected = note.optBoolean("selected")
            val id = note.optInt("id")

            selections.add(GeneralNoteSelection(selected = selected, rowId = id))
        }
    }

    /**
     * Sets "selected" on each matching note and replaces "content" with the notes in selection
     * order, so reordering is kept. Notes in obj that have no selection entry are dropped from the
     * result.
     */
    override fun mergeIntoJSON(obj: JSONObject) {
        // Unfortunately, we need to do a lookup. It's possible our current selection list does not contain all the
        // notes in the JSON object: we could potentially have randomly generated IDs, for example. Instead, we build
        // up a lookup table (relatively cheap in the scheme things), and use that instead.

        val content = obj.optJSONArray("content")
        val lookup = HashMap<Int, JSONObject>()

        // Build lookup mapping the ID of the row to the relevant JSON object
        for (note in JSONArrayIterable(content)) {
            // With duplicate ids, the later note overwrites the earlier one in the lookup.
            lookup[note.optInt("id")] = note
        }

        val updatedNotes = selections.map {
            // Throws Error, not Exception, when a selection id is absent from obj, so a catch of
            // Exception will not intercept it.
            val relevantNote = lookup[it.rowId] ?: throw Error("Could not find selection in lookup")
            relevantNote.put("selected", it.selected)
            relevantNote
        }

        val sub = JSONArray(updatedNotes)

        try {
            obj.put("content", sub)
        } catch (jsonException: JSONException) {
            @Suppress("ThrowableNotThrown")
            ContentPickerAdapter.handleJSONException(jsonException)
        }
    }

    override fun isControlSection(): Boolean = false

    /**
     * Returns true for an empty section.
     */
    override fun isAllSelected(): Boolean {
        return selections.all { it.selected }
    }

    /**
     * The variants taking a sectionSubIndex only log and return false or do nothing, because this
     * section has no sub-sections.
     */
    override fun isAllSelected(sectionSubIndex: Int): Boolean {
        logIllegalMethodCall()
        return false
    }

    override fun isSelected(rowIndex: Int): Boolean {
        // rowIndex is matched against the note id, not a list position.
        return selections.any { it.rowId == rowIndex && it.selected }
    }

    override fun isSelected(rowIndex: Int, sectionSubIndex: Int): Boolean {
        logIllegalMethodCall()
        return false
    }

    override fun deselect() {
        toggleAll(false)
    }

    override fun deselect(rowIndex: Int) {
        selections.forEach {
            it.selected = it.rowId == rowIndex
        }
    }

    override fun deselect(rowIndex: Int, sectionSubIndex: Int) {
        logIllegalMethodCall()
    }

    override fun toggleAll(shouldSelect: Boolean) {
        selections.forEach { it.selected = shouldSelect }
    }

    override fun toggleAll(shouldSelect: Boolean, sectionSubIndex: Int) {
        logIllegalMethodCall()
    }

    override fun toggleSelection(index: Int) {
        // An unknown id is a no-op. With duplicate ids, only the first match flips.
        selections.firstOrNull { it.rowId == index }?.let { it.selected = !it.selected }
    }

    override fun toggleSelection(rowIndex: Int, sectionSubIndex: Int) {
        logIllegalMethodCall()
    }

    /**
     * Unlike the other methods, these are list positions, not ids. They must match the indices
     * used in GeneralNoteSectionAdapter.onRowMove.
     */
    override fun moveRowInSelection(fromPosition: Int, toPosition: Int) {
        val selection = selections.removeAt(fromPosition)
        selections.add(toPosition, selection)
    }
}
