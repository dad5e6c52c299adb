/*
 * Tracks which pictures of one note are selected, as a set of positions in its "pictures" array.
 * The set is read from each entry's "selected" flag at construction. The toggles change only the
 * set; mergeIntoJSON writes it back onto a JSON note of the same layout and also sets the note's
 * own "selected" flag.
 */
package com.jalriro.adapter.contentPickerAdapter

import com.jalriro.util.JSONArrayIterable
import org.json.JSONException
import org.json.JSONObject

class PictureNoteSelection(obj: JSONObject) {

    private val selectedIndices: HashSet<Int>
    /**
     * This is the number of pictures seen at construction. toggleAll(true) fills 0 until this
     * count, and isAllSelected compares against it.
     */
    private val indexCount: Int

    init {
        selectedIndices = HashSet()
        var count = 0
        val array = obj.optJSONArray("pictures")
        JSONArrayIterable(array).forEach {
            if (it.optBoolean("selected")) {
                selectedIndices.add(count)
            }
            ++count
        }
        indexCount = count
    }

    /**
     * Positions are matched by order, and every picture entry is rewritten as true or false. The
     * note itself is marked selected when at least one of its pictures is.
     */
    fun mergeIntoJSON(obj: JSONObject) {
        val array = obj.optJSONArray("pictures")
        var i = 0
        for (pictureObj in JSONArrayIterable(array)) {
            val inSet = selectedIndices.contains(i++)
            try {
                pictureObj.put("selected", inSet)
            } catch (e: JSONException) {
                ContentPickerAdapter.handleJSONException(e)
            }
        }

        try {
            obj.put("selected", isAnySelected())
        } catch (e: JSONException) {
            ContentPickerAdapter.handleJSONException(e)
        }
    }

    fun deselect() {
        selectedIndices.clear()
    }

    /**
     * Clears the note but keeps exception if it was already selected; it never adds exception.
     */
    fun deselect(exception: Int) {
        val wasSelected = selectedIndices.contains(exception)
        selectedIndices.clear()
        if (wasSelected) {
            selectedIndices.add(exception)
        }
    }

    fun toggleAll(select: Boolean) {
        selectedIndices.clear()
        if (select) {
            for (i in 0 until indexCount) {
                selectedIndices.add(i)
            }
        }
    }

    fun toggleSelection(index: Int) {
        if (selectedIndices.contains(index)) {
            selectedIndices.remove(index)
        } else {
            selectedIndices.add(index)
        }
    }

    fun isSelected(index: Int): Boolean =
            selectedIndices.contains(index)

    private fun isAnySelected(): Boolean =
            selectedIndices.size > 0

    /**
     * A note with no pictures counts as all selected, because both sizes are zero.
     */
    fun isAllSelected(): Boolean =
            selectedIndices.size == indexCount

}
