/*
 * Displays one note as a card row with a title, subtitle, body, media counts and a checkbox. bind
 * fills the texts from JSON, adds a bottom margin only on the last row and paints the selection
 * state. It reads that state through NoteSectionAdapter, which forwards by note id to the content
 * picker's selection. A click toggles the selection through the same adapter, repaints the row at
 * once with toggleSelected and then notifies for a rebind.
 */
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

internal class NoteRowViewHolder private constructor(itemView: View, val adapter: NoteSectionAdapter) : RecyclerView.ViewHolder(itemView) {
    /**
     * The row is inflated without being attached to parent, because RecyclerView attaches it
     * itself.
     */
    constructor (parent: ViewGroup, adapter: NoteSectionAdapter) : this(LayoutInflater.from(parent.context).inflate(R.layout.content_picker_note_row, parent, false), adapter)

    fun bind(note: JSONObject, isLast: Boolean) {
        val resources = itemView.context.resources
        val margin = resources.getDimensionPixelSize(R.dimen.skipMedium)
        // optInt yields 0 when "id" is missing, so such notes share selection id 0.
        val id = note.optInt("id")
        itemView.run {
            setPadding(margin, margin, margin, if (isLast) margin else 0)
            val title = findViewById<TextView>(R.id.content_picker_note_row_title)
            val subtitle = findViewById<TextView>(R.id.content_picker_note_row_subtitle)
            val body = findViewById<TextView>(R.id.content_picker_note_row_body)
            val mediaCounts = findViewById<TextView>(R.id.content_picker_note_row_media_counts)

            title.text = JsEnv.nonNullString(note, "title")
            subtitle.text = JsEnv.nonNullString(note, "subtitle")
            body.text = JsEnv.nonNullString(note, "body")
            mediaCounts.text = JsEnv.nonNullString(note, "mediaCounts")

            // Views are recycled, so the selection look is repainted on every bind, not only on
            // clicks.
            toggleSelected(this, adapter.isRowSelected(id))

            setOnClickListener {
                adapter.toggleRowSelection(id)
                val isSelected = adapter.isRowSelected(id)
                toggleSelected(it, isSelected)

                adapter.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * When selected, the checkbox gets an orange background with a white tint. When
         * unselected, both background and tint are grey, so the glyph blends in. The card switches
         * between its selected and unselected drawables.
         */
        private fun toggleSelected(rowView: View, isSelected: Boolean) {
            val checkbox = rowView.findViewById<AppCompatImageView>(R.id.content_picker_note_row_checkbox)
            val cardView = rowView.findViewById<View>(R.id.content_picker_note_card)
            val resources = rowView.resources
            val orange = resources.getColor(R.color.enOrange)
            val grey = resources.getColor(R.color.noteCheckboxBackground)
            if (isSelected) {
                cardView.setBackgroundResource(R.drawable.content_picker_note_selected_background)
                checkbox.setBackgroundColor(orange)
                checkbox.setColorFilter(Color.WHITE)
            } else {
                cardView.setBackgroundResource(R.drawable.content_picker_note_unselected_background)
                checkbox.setBackgroundColor(grey)
                checkbox.setColorFilter(grey)
            }
        }
    }

}
