/*
 * Draws one row of up to two picture thumbnails that belong to a single note, reusing the cell
 * layout and selection handling of ItemRow. Selection queries and toggles go to the adapter with
 * this row's note id added, so the same cell id in different notes refers to different pictures.
 * Binding goes into a nested thumbnail container inside the row layout, not into the whole row.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalriro.R
import com.jalriro.model.picture.Picture
import com.jalriro.page.internal.BasePage
import com.jalriro.ui.EnThumbnail
import org.json.JSONObject

internal class PictureNoteRow(cells: List<JSONObject>, isLast: Boolean, private val noteId: Int, rowId: Int) : ItemRow(cells, isLast, rowId) {
    /**
     * The three-argument adapter call carries the note id, so the toggle lands in this note's
     * selection and not in a flat section index.
     */
    override fun toggleSelection(sectionId: Int, cellId: Int, adapter: ContentPickerAdapter) {
        adapter.toggleSelection(sectionId, noteId, cellId)
    }

    override fun isSelected(sectionId: Int, cellId: Int, adapter: ContentPickerAdapter): Boolean =
            adapter.isSelected(sectionId, noteId, cellId)

    override fun cellLayoutId(): Int = R.layout.grid_adapter_cell_photonote

    override fun cellOverlayId(): Int = R.id.grid_adapter_cell_photonote_overlay
    override fun cellBackdropId(): Int = R.id.grid_adapter_cell_photonote_backdrop

    override fun createRow(parent: ViewGroup, aspect: Float, padding: Int): View =
        LayoutInflater.from(parent.context).inflate(R.layout.content_picker_photonote_row, parent, false)

    /**
     * The outer row layout wraps the cells, so ItemRow binds into the thumbnail container. The
     * value returned is whatever ItemRow returns for that container.
     */
    override fun convertRow(convert: View, parent: ViewGroup, rowSection: ContentPickerSection, adapter: ContentPickerAdapter, page: BasePage): View {
        val view = convert.findViewById<View>(R.id.content_picker_photonote_row_thumbnail_container)
        return super.convertRow(view, parent, rowSection, adapter, page)
    }

    override fun convertCell(cell: View, json: JSONObject, selected: Boolean, page: BasePage) {
        // The base class binds the cell first, and the thumbnail is then filled in on top of that.
        super.convertCell(cell, json, selected, page)
        val pictureJSON = json.optJSONObject("picture")
        val thumbnail = cell.findViewById<EnThumbnail>(R.id.grid_adapter_cell_photonote_thumbnail)
        // isNull is true for a missing or null key, so this runs only when a placeholder is given.
        // The placeholder name is read from the cell itself, so no "picture" object is needed for it.
        if (!json.isNull("placeholder")) {
            val placeholder = ContentPickerAdapter.SubordinatePlaceholder.from(json)
            thumbnail.setPlaceholder(placeholder.resourceId)
        }
        // When a placeholder is set, it is applied before the picture.
        thumbnail.setPicture(Picture.fromJSON(pictureJSON))
    }
}
