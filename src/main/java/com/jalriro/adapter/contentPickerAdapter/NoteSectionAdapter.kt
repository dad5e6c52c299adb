package com.jalriro.adapter.contentPickerAdapter

import android.view.ViewGroup
import com.jalriro.adapter.internal.EnBaseRecyclerViewAdapter
import com.jalriro.util.JSONArrayIterable
import org.json.JSONObject

internal class NoteSectionAdapter(private val section: NoteSection, private val contentPickerAdapter: ContentPickerAdapter) :
        EnBaseRecyclerViewAdapter<JSONObject, NoteRowViewHolder>() {
    private val rows = mutableListOf<JSONObject>()

    override fun setData(data: JSONObject) {
        rows.clear()
        val content = data.optJSONArray("content")
        val iter = JSONArrayIterable.JSONArrayIterator(content)
        while (iter.hasNext()) {
            rows.add(iter.next())
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteRowViewHolder {
        return NoteRowViewHolder(parent, this)
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun onBindViewHolder(holder: NoteRowViewHolder, position: Int) {
        // The last flag controls that row's bottom padding.
        holder.bind(rows[position], position == rows.size - 1)
    }

    public fun isRowSelected(id: Int): Boolean {
        return contentPickerAdapter.isSelected(section.sectionId, id)
    }

    public fun toggleRowSelection(id: Int) {
        contentPickerAdapter.toggleSelection(section.sectionId, id)
    }

    /**
     * Called while a row is dragged and always returns true. The row list and the section's
     * selection list must stay index-aligned, so both are moved together.
     */
    public fun onRowMove(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition == toPosition) {
            return true;
        }

        val row = rows.removeAt(fromPosition)
        rows.add(toPosition, row)

        notifyItemMoved(fromPosition, toPosition)

        // Example: in 3 rows, moving 0 to 2 makes position 2 last, so positions 2 and 1 are
        // re-bound.
        if (toPosition == rows!!.size - 1) {
            // Row moved to the end, re-bind it and the previous last row since only the last row has bottom padding
            notifyItemChanged(toPosition)
            notifyItemChanged(toPosition - 1)
        } else if (fromPosition == rows!!.size - 1) {
            // The last row moved up, re-bind it and the new last row since only the last row has bottom padding
            notifyItemChanged(toPosition)
            notifyItemChanged(fromPosition)
        }

        // Update the selection positions for selected rows
        contentPickerAdapter.moveRowInSelection(section.sectionId, fromPosition, toPosition)
        return true
    }
}
