/*
 * Shows one text note as a row with a title, a description and a faded green overlay that marks
 * selection. Tapping the row toggles its selection through the adapter.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalriro.R
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.internal.BasePage
import org.json.JSONObject

internal class TextNoteRow(private val textNoteData: JSONObject, private val rowId: Int) : ContentPickerSectionRow {
  override fun createRow(parent: ViewGroup, aspect: Float, padding: Int): View {
      return LayoutInflater.from(parent.context).inflate(R.layout.content_picker_textnote_row, parent, false)

  }

  override fun convertRow(convert: View, parent: ViewGroup, rowSection: ContentPickerSection, adapter: ContentPickerAdapter, page: BasePage): View {
    // The cast requires the root of content_picker_textnote_row to be a RelativeLayout; otherwise
    // it throws ClassCastException.
    val result = convert as RelativeLayout

    val titleView = result.findViewById<TextView>(R.id.content_picker_textnote_row_title)
    val descriptionView = result.findViewById<TextView>(R.id.content_picker_textnote_row_description)
    val overlayView = result.findViewById<RelativeLayout>(R.id.content_picker_textnote_row_overlay)

    titleView.text = JsEnv.nonNullString(textNoteData, "title")
    descriptionView.text = JsEnv.nonNullString(textNoteData, "description")

    // Selection is keyed by section id and this row's position, the same index TextNoteSection
    // assigns from content order.
    val selected = adapter.isSelected(rowSection.sectionId, rowId)
    overlayView.setBackgroundColor(ContentPickerAdapter.fade(parent.resources.getColor(R.color.enGreen)))
    overlayView.visibility = if (selected) View.VISIBLE else View.INVISIBLE

    // The listener is set again on every bind, so a recycled view toggles the row it currently
    // shows. The overlay updates at once, and notifyDataSetChanged redraws the other rows.
    result.setOnClickListener {
      adapter.toggleSelection(rowSection.sectionId, rowId)
      overlayView.visibility = if (adapter.isSelected(rowSection.sectionId, rowId)) { View.VISIBLE } else { View.INVISIBLE }
      adapter.notifyDataSetChanged()
    }

    return result
  }
}
