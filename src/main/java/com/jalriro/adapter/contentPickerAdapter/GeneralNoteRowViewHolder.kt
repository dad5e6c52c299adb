package com.jalriro.adapter.contentPickerAdapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.jalriro.R
import com.jalriro.jsenv.JsEnv
import org.json.JSONObject

/**
 * Implementation of a [RecyclerView.ViewHolder] subclass responsible for rendering a row
 * corresponding to a single general note in the content picker.
 *
 * @param adapter The inner adapter responsible for supplying the relevant data to the RecyclerView. We use it to handle
 * the row select callback.
 */
internal class GeneralNoteRowViewHolder private constructor(itemView: View, val adapter: GeneralNoteSectionAdapter)
    : RecyclerView.ViewHolder(itemView) {

    /**
     * Constructor for the [GeneralNoteRowViewHolder]. This creates the view, and returns the [RecyclerView.ViewHolder].
     *
     * @param parent The parent view group for this view.
     * @param adapter The inner adapter responsible for supplying the relevant data to the RecyclerView. We use it to
     * handle the row select callback.
     */
    constructor(parent: ViewGroup, adapter: GeneralNoteSectionAdapter)
            : this(LayoutInflater.from(parent.context).inflate(R.layout.content_picker_general_note_row, parent, false), adapter)

    companion object {
        // Static so it can restyle any row view. When unselected, the checkbox is tinted the same
        // colour as its background, which hides the check glyph. When selected, it shows white on
        // orange.
        private fun toggleSelected(rowView: View, isSelected: Boolean) {
            val checkbox: AppCompatImageView = rowView.findViewById(R.id.content_picker_general_note_row_checkbox)
            val card = rowView.findViewById<View>(R.id.content_picker_general_note_card)

            val res = rowView.resources

            // Set selected or not based on which state is associated with this row. We use a combination of background
            // colours and drawables to achieve this effect
            if (isSelected) {
                card.setBackgroundResource(R.drawable.content_picker_general_note_selected_background)
                checkbox.setBackgroundColor(res.getColor(R.color.enOrange))
                checkbox.setColorFilter(Color.WHITE)
            } else {
                val borderColor = res.getColor(R.color.generalNoteCheckboxBackground)
                card.setBackgroundResource(R.drawable.content_picker_general_note_unselected_background)
                checkbox.setBackgroundColor(borderColor)
                checkbox.setColorFilter(borderColor)
            }
        }
    }

    /**
     * Binds this [RecyclerView.ViewHolder] to the data supplied by the given [note], and whether or not this is the
     * last item in the RecyclerView, or not.
     *
     * @param note The [JSONObject] representing the note metadata and content.
     * @param isLastItem A boolean specifying whether this is the last item in the list or not.
     */
    fun bind(note: JSONObject, isLastItem: Boolean) {
        val context = itemView.context
        val padding = context.resources.getDimensionPixelSize(R.dimen.skipMedium)

        // optInt gives 0 when "id" is missing or not numeric, so every such note shares row id 0
        // for selection lookups.
        val rowId = note.optInt("id")

        // Update padding as necessary. We pad the bottom for the last item
        itemView.setPadding(padding, padding, padding, if (isLastItem) { padding } else { 0 })

        // Get view references
        val titleView: TextView = itemView.findViewById(R.id.content_picker_general_note_row_title)
        val bodyView: TextView = itemView.findViewById(R.id.content_picker_general_note_row_body)

        titleView.text = JsEnv.nonNullString(note, "title")
        bodyView.text = JsEnv.nonNullString(note, "body")

        // Update the view's selected state.
        val selected = adapter.isRowSelected(rowId)
        // Run on every bind, because a recycled holder still shows the previous note's selection
        // styling.
        toggleSelected(itemView, selected)

        // Set up select callback
        itemView.setOnClickListener {
            adapter.toggleRowSelection(rowId)
            // Read the state back from the adapter instead of negating locally. The view then
            // matches whatever the selection actually holds, even if the toggle changed nothing.
            val newSelected = adapter.isRowSelected(rowId)
            toggleSelected(itemView, newSelected)
            // Rebinds every row of the nested list, not only this one.
            adapter.notifyDataSetChanged()
        }
    }
}
