/*
 * Builds one TextNoteRow per item of the section's content array, in order, and forwards row
 * creation and binding to it by position. Every row reports the RowType named by render_type.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.view.View
import android.view.ViewGroup
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.internal.BasePage
import com.jalriro.util.JSONArrayIterable
import org.json.JSONObject

internal class TextNoteSection(data: JSONObject, sectionId: Int) : ContentPickerSection(JsEnv.nonNullString(data, "title"), sectionId) {
  private val rowType: ContentPickerAdapter.RowType
  private val rows: List<TextNoteRow>

  override fun getHeaderStyle(): ContentPickerSection.Companion.HeaderStyle =
    ContentPickerSection.Companion.HeaderStyle.Small

  init {
    val textNoteSection = ArrayList<TextNoteRow>()
    val items = JSONArrayIterable.JSONArrayIterator(data.optJSONArray("content"))
    // valueOf throws IllegalArgumentException when render_type names no RowType, so a bad value
    // fails construction.
    rowType = ContentPickerAdapter.RowType.valueOf(JsEnv.nonNullString(data, "render_type"))

    var index = 0
    while (items.hasNext()) {
      val textBlock = items.next()
      // The row id is the item's position, which the adapter uses as the selection index, so it
      // must follow array order.
      textNoteSection.add(TextNoteRow(textBlock, index))
      index++
    }

    rows = textNoteSection
  }

  override fun rowCount(): Int = rows.size

  override fun getRowType(row: Int): ContentPickerAdapter.RowType = rowType

  override fun createRow(parent: ViewGroup, aspect: Float, padding: Int, row: Int): View {
    return rows[row].createRow(parent, aspect, padding)
  }

  override fun convertRow(row: Int, convert: View, parent: ViewGroup, rowSection: ContentPickerSection, adapter: ContentPickerAdapter, page: BasePage): View {
    return rows[row].convertRow(convert, parent, rowSection, adapter, page)
  }
}
