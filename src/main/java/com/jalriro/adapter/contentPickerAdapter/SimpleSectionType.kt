/*
 * Maps a section's render_type name to the row class it builds, so the constant names must match
 * the strings in the data exactly.
 */
package com.jalriro.adapter.contentPickerAdapter

import org.json.JSONObject

internal enum class SimpleSectionType {
  asset {
    override fun buildRow(cells: List<JSONObject>, isLast: Boolean, rowId: Int): ContentPickerSectionRow =
      AssetRow(cells, isLast, rowId)
  },
  sketch {
    override fun buildRow(cells: List<JSONObject>, isLast: Boolean, rowId: Int): ContentPickerSectionRow =
      SketchRow(cells, isLast, rowId)
  };

  abstract fun buildRow(cells: List<JSONObject>, isLast: Boolean, rowId: Int): ContentPickerSectionRow
}
