/*
 * Tracks which items of a simple section are selected, as a set of positions in its content array.
 * The set starts from each item's "selected" flag and is written back in the same order by
 * mergeIntoJSON. Overloads that take a note number are not supported here. They only log, and the
 * ones returning Boolean give false.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.util.Log
import com.jalriro.util.JSONArrayIterable
import org.json.JSONException
import org.json.JSONObject

internal class SimpleSectionSelection(obj: JSONObject): SectionSelection {
  /**
   * Number of content items at construction, used as the upper bound by toggleAll and
   * isAllSelected.
   */
  private val indexCount: Int
  private val selectedIndices: MutableSet<Int> = HashSet()

  override fun isControlSection(): Boolean = false

  override fun deselect(note: Int, index: Int) {
    logIllegalMethodCall()
  }
  /**
   * Clears every selection except this index, which stays only if it was already selected. From
   * {0, 2, 3}, deselect(2) leaves {2} and deselect(1) leaves {}.
   */
  override fun deselect(index: Int) {
    val selected = selectedIndices.contains(index)
    selectedIndices.clear()
    if (selected) {
      selectedIndices.add(index)
    }
  }
  override fun deselect() = this.selectedIndices.clear()

  override fun toggleSelection(note: Int, index: Int) {
    logIllegalMethodCall()
  }
  override fun toggleSelection(index: Int) {
    if (selectedIndices.contains(index)) {
      selectedIndices.remove(index)
    } else {
      selectedIndices.add(index)
    }
  }

  override fun toggleAll(select: Boolean, note: Int) {
    Log.e(TAG, "Invalid State")
  }
  override fun toggleAll(select: Boolean) {
    selectedIndices.clear()
    if (select) {
      for (i in 0 until indexCount) {
        selectedIndices.add(i)
      }
    }
  }

  override fun isAllSelected(note: Int): Boolean {
    logIllegalMethodCall()
    return false
  }
  /**
   * With no content items both sides are 0, so this reports true.
   */
  override fun isAllSelected(): Boolean = selectedIndices.size == indexCount

  override fun isSelected(note: Int, index: Int): Boolean {
    logIllegalMethodCall()
    return false
  }
  override fun isSelected(index: Int): Boolean = selectedIndices.contains(index)

  /**
   * Positions are paired with the content array by order, so the array must hold the same items in
   * the same order as when this object was built.
   */
  override fun mergeIntoJSON(obj:JSONObject) {
    var i = 0
    val content = obj.optJSONArray("content")
    for(json in JSONArrayIterable(content)) {
      val selected = selectedIndices.contains(i)
      try {
        json.put("selected", selected)
      } catch(e: JSONException) {
        ContentPickerAdapter.handleJSONException(e)
      }
      i += 1
    }
  }

  override fun moveRowInSelection(from: Int, to: Int) {
    logIllegalMethodCall()
  }

  companion object {
    private const val TAG = "SimpleSectionSelection"

    private fun logIllegalMethodCall() { ContentSelection.logIllegalMethodCall(TAG) }
  }

  /**
   * Counts every element, selected or not, so indexCount equals the content array's length.
   */
  init {
    var i = 0
    for (json in JSONArrayIterable(obj.optJSONArray("content"))) {
      val selected = json.optBoolean("selected")
      if (selected) {
        selectedIndices.add(i)
      }
      i += 1
    }

    indexCount = i
  }
}
