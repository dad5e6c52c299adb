package com.jalriro.adapter.contentPickerAdapter

import android.view.ViewGroup
import com.jalriro.adapter.internal.EnBaseRecyclerViewAdapter
import com.jalriro.util.JSONArrayIterable
import org.json.JSONObject

/**
 * Class responsible for handling the data supplied to the [GeneralNoteSection]'s nested RecyclerView
 *
 * @param section The section this adapter supplies rows for.
 * @param contentPickerAdapter The content picker adapter holding the selection state.
 */
internal class GeneralNoteSectionAdapter(private val section: GeneralNoteSection, private val contentPickerAdapter: ContentPickerAdapter)
    : EnBaseRecyclerViewAdapter<JSONObject, GeneralNoteRowViewHolder>() {

    private val internalRows = mutableListOf<JSONObject>()

    override fun setData(data: JSONObject) {
        // Clear first so a repeated setData replaces the notes instead of appending to them.
        internalRows.clear()

        // Pull out note specific data
        for (note in JSONArrayIterable.JSONArrayIterator(data.optJSONArray("content"))) {
            internalRows.add(note)
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeneralNoteRowViewHolder {
        return GeneralNoteRowViewHolder(parent, this)
    }

    /**
     * With 3 notes, only position 2 is last and gets the bottom padding.
     */
    override fun onBindViewHolder(holder: GeneralNoteRowViewHolder, position: Int) {
        /*  Work out if this view holder is the last in our set of internal items (for styling the card) */
        val lastItem = position == internalRows.size - 1

        /*  Bind the holder against the data */
        holder.bind(internalRows[position], lastItem)
    }

    override fun getItemCount(): Int {
        return internalRows.size
    }

    /**
     * Helper method to determine whether or not the row with the specified [rowId] is selected.
     *
     * @param rowId The ID of the row to check.
     * @return True if the row is selected, otherwise false.
     */
    fun isRowSelected(rowId: Int): Boolean {
        return contentPickerAdapter.isSelected(section.sectionId, rowId)
    }

    /**
     * Helper method to toggle the selection state for a given [rowId].
     *
     * @param rowId The ID of the row to toggle the selection state for.
     */
    fun toggleRowSelection(rowId: Int) {
        contentPickerAdapter.toggleSelection(section.sectionId, rowId)
    }

    /**
     * Handle general notes being shifted about in the recycler view. This method shifts the note in the current
     * data set.
     *
     * @param fromPosition The [Int] representing the current position of the note before the move.
     * @param toPosition The [Int] representing the position the relevant note needs to move to.
     */
    fun onRowMove(fromPosition: Int, toPosition: Int): Boolean {
        // Reports the move as handled without notifying, because nothing changed.
        if (fromPosition == toPosition) {
            return true
        }

        // shift the note to the new position
        val note = internalRows.removeAt(fromPosition)
        internalRows.add(toPosition, note)

        notifyItemMoved(fromPosition, toPosition)

        // Last-item status changes for two rows after such a move, so both are rebound for their
        // bottom padding. toPosition - 1 is never negative here, because a move needs at least two
        // rows.
        if (toPosition == internalRows.size - 1) {
            // Dropped on the last item.  Update both items to account for the card styling.
            notifyItemChanged(toPosition)
            notifyItemChanged(toPosition - 1)
        } else if (fromPosition == internalRows.size - 1) {
            // Dropped on the middle of the list from the last item.  Update both items to account for the card styling.
            notifyItemChanged(toPosition)
            notifyItemChanged(fromPosition)
        }

        // The selection list must be reordered with the same indices. mergeIntoJSON writes notes
        // back in selection order, so both lists have to stay index-aligned.
        contentPickerAdapter.moveRowInSelection(section.sectionId, fromPosition, toPosition)

        return true
    }
}
