/*
 * Builds a section's rows from its JSON, putting up to two content items in each row. render_type
 * chooses the SimpleSectionType that builds the rows and is also the one RowType reported for
 * every row. All rows are built once in init. After that, rowCount, createRow and convertRow index
 * into the fixed list, and each row inflates and binds its own views.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.view.View
import android.view.ViewGroup
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.internal.BasePage
import com.jalriro.util.JSONArrayIterable
import org.json.JSONObject

internal class SimpleSection(data: JSONObject, sectionId: Int) : ContentPickerSection(JsEnv.nonNullString(data, "title"), sectionId) {
  private val rows: List<ContentPickerSectionRow>
  private val rowType: ContentPickerAdapter.RowType

  override fun getHeaderStyle(): ContentPickerSection.Companion.HeaderStyle =
    ContentPickerSection.Companion.HeaderStyle.Small

  init {
    val rows = ArrayList<ContentPickerSectionRow>()
    val items = JSONArrayIterable.JSONArrayIterator(data.optJSONArray("content"))
    // valueOf throws IllegalArgumentException if render_type matches no constant, and the same
    // string must also name a RowType on the next line.
    val simpleSectionType = SimpleSectionType.valueOf(JsEnv.nonNullString(data, "render_type"))
    rowType = ContentPickerAdapter.RowType.valueOf(JsEnv.nonNullString(data, "render_type"))

    // Cells are grouped two per row
    var cellsRaw: MutableList<JSONObject> = ArrayList()
    var rowId = 0
    while (items.hasNext()) {
      val blockType = items.next()
      cellsRaw.add(blockType)

      if (cellsRaw.size >= 2) {

        val cells = cellsRaw
        val next = items.hasNext()
        // isLast is true only when this pair takes the final item. With 4 items, the second pair
        // (rowId 1) is marked last.
        rows.add(simpleSectionType.buildRow(cells = cells, isLast = !next, rowId = rowId))
        cellsRaw = ArrayList()
        rowId++
      }
    }

    // An odd item count leaves one cell over. For example, 5 items give rows 0 and 1 with two
    // cells each, and row 2 with one cell, marked last.
    if (cellsRaw.size > 0) {
      rows.add(simpleSectionType.buildRow(cellsRaw, !items.hasNext(), rowId))
    }

    this.rows = rows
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
