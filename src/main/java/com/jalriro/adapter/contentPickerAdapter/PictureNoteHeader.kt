/*
 * Builds the title row that opens each picture note group. It shows the note's name and, in
 * multi-selection mode, a button that selects or clears every picture of that note. The two
 * private helpers only forward to the adapter, adding this row's note id so the call reaches that
 * one note.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalriro.R
import com.jalriro.page.internal.BasePage
import com.jalriro.ui.EnButton2
import com.jalriro.ui.EnTextView

internal class PictureNoteHeader(val headerName: String,
                                 val noteId: Int): ContentPickerSectionRow {

    private fun isAllSelected(sectionId: Int, noteId: Int, adapter: ContentPickerAdapter): Boolean =
            adapter.isAllSelected(sectionId, noteId)

    private fun toggleAll(select: Boolean, sectionId: Int, noteId: Int, adapter: ContentPickerAdapter) {
        adapter.toggleAll(select, sectionId, noteId)
    }

    override fun createRow(parent: ViewGroup, aspect: Float, padding: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.content_picker_photonote_header, parent, false)
    }

    override fun convertRow(convert: View, parent: ViewGroup, rowSection: ContentPickerSection, adapter: ContentPickerAdapter, page: BasePage): View {
        val titleView = convert.findViewById<EnTextView>(R.id.content_picker_photonote_header_title)
        val button = convert.findViewById<EnButton2>(R.id.content_picker_photonote_header_button)

        titleView.text = headerName

        // The button's visibility is set in both branches because a recycled view may arrive in
        // either state.
        if (adapter.singleSelection) {
            button.visibility = View.GONE
        } else {
            val allSelected = isAllSelected(rowSection.sectionId, noteId, adapter)

            button.visibility = View.VISIBLE
            button.setText(if (allSelected) R.string.action_deselect_all else R.string.action_select_all)

            // The listener captures allSelected as it was when the row was bound, and a click
            // applies the opposite. notifyDataSetChanged then rebinds the rows, so the button
            // label and the note's cells show the new state.
            button.setOnClickListener {
                toggleAll(!allSelected, rowSection.sectionId, noteId, adapter)
                adapter.notifyDataSetChanged()
            }
        }

        return convert
    }
}
