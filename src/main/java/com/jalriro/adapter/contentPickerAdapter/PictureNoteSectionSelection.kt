/*
 * Holds the selection state of a picture-notes section as one PictureNoteSelection per note, in
 * "content" order. A note index therefore equals that note's position in the JSON. Calls that name
 * a note and an index are forwarded to that note. The flat single-index calls and
 * moveRowInSelection only log through ContentSelection, and isSelected(index) then returns false.
 */
package com.jalriro.adapter.contentPickerAdapter

import com.jalriro.util.JSONArrayIterable
import org.json.JSONObject

class PictureNoteSectionSelection(obj: JSONObject): SectionSelection {
    private val pictureNotes = ArrayList<PictureNoteSelection>()

    companion object {
        private const val TAG = "PictureNoteSelection"

        private fun logIllegalMethodCall() {
            ContentSelection.logIllegalMethodCall(TAG)
        }
    }

    init {
        val array = obj.optJSONArray("content")
        JSONArrayIterable(array).forEach {
            pictureNotes += PictureNoteSelection(it)
        }
    }

    override fun isControlSection(): Boolean = false

    /**
     * Notes and selections are paired by position. If the two differ in length, the extra entries
     * on either side are left untouched.
     */
    override fun mergeIntoJSON(obj: JSONObject) {
        val array = obj.optJSONArray("content")
        val noteIterator = JSONArrayIterable.JSONArrayIterator(array)
        val selectionIterator = pictureNotes.iterator()
        while (noteIterator.hasNext() && selectionIterator.hasNext()) {
            val noteJSON = noteIterator.next()
            selectionIterator.next().mergeIntoJSON(noteJSON)
        }
    }

    override fun deselect() {
        for (pictureSelection in pictureNotes) {
            pictureSelection.deselect()
        }
    }

    override fun deselect(index: Int) = logIllegalMethodCall()

    override fun toggleSelection(index: Int) = logIllegalMethodCall()

    override fun isSelected(index: Int): Boolean {
        logIllegalMethodCall()
        return false
    }

    /**
     * n++ is compared before it increments, so only the note at position note keeps index, and
     * only if it was already selected. Every other note is cleared; for example, note 1 with index
     * 2 leaves at most picture 2 of note 1 selected.
     */
    override fun deselect(note: Int, index: Int) {
        var n = 0
        val i = pictureNotes.iterator()
        while (i.hasNext()) {
            val sel = i.next()
            when (note) {
                n++ -> sel.deselect(index)
                else -> sel.deselect()
            }
        }
    }

    override fun toggleAll(select: Boolean) {
        for (pictureSelection in pictureNotes) {
            pictureSelection.toggleAll(select)
        }
    }

    /**
     * note is used directly as a list index, so it must lie in 0 until the number of notes.
     */
    override fun toggleAll(select: Boolean, note: Int) {
        pictureNotes[note].toggleAll(select)
    }

    override fun isSelected(note: Int, index: Int): Boolean =
            pictureNotes[note].isSelected(index)

    override fun toggleSelection(note: Int, index: Int) {
        pictureNotes[note].toggleSelection(index)
    }

    /**
     * An empty section counts as all selected, because the loop finds nothing to reject.
     */
    override fun isAllSelected(): Boolean {
        for (pictureSelection in pictureNotes) {
            if (!pictureSelection.isAllSelected()) {
                return false
            }
        }
        return true
    }

    override fun isAllSelected(note: Int): Boolean = pictureNotes[note].isAllSelected()

    override fun moveRowInSelection(from: Int, to: Int) {
        logIllegalMethodCall()
    }
}
