/*
 * Drives an ItemTouchHelper over the general-note list. Each step of a drag goes to the adapter's
 * onRowMove with the dragged and target positions, and its Boolean result tells the helper whether
 * the move happened.
 */
package com.jalriro.adapter.contentPickerAdapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Long-press drag to reorder general notes. Rows are never swiped away.
 */
internal class GeneralNoteRowCallback(private val adapter: GeneralNoteSectionAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
        adapter.onRowMove(viewHolder.adapterPosition, target.adapterPosition)

    /**
     * The swipe flags passed to makeMovementFlags are 0, so this is left empty.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
}
