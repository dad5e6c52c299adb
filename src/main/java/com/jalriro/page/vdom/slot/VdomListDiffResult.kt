/*
 * Runs DiffUtil once on construction and records its updates as a list of inserts, removes and
 * moves, which can be replayed later through a VdomListUpdateCallback. A mirror of the old list
 * tracks where each inserted item ends up, so every insert carries its final index.
 */
package com.jalriro.page.vdom.slot

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

class VdomListDiffResult(diffUtilCallback: DiffUtil.Callback) {
  private val diffResult = DiffUtil.calculateDiff(diffUtilCallback)

  sealed class DiffResultReconciliation {
    data class Insert(val position: Int, var newIndex: Int?): DiffResultReconciliation()
    data class Remove(val position: Int, val count: Int): DiffResultReconciliation()
    data class Move(val fromPosition: Int, val toPosition: Int): DiffResultReconciliation()
  }

  private val changes: List<DiffResultReconciliation>

  init {
    val changes = mutableListOf<DiffResultReconciliation>()
    // Mirror of the list as updates are applied: old items are null, and inserted items are their
    // Insert records.
    val pseudoNewItems = MutableList<DiffResultReconciliation.Insert?>(diffUtilCallback.oldListSize) { null }

    diffResult.dispatchUpdatesTo(object: ListUpdateCallback {
      override fun onInserted(position: Int, count: Int) {
        (position until position + count).forEach {
          val update = DiffResultReconciliation.Insert(it, null)
          changes.add(update)
          // Inserting into the mirror keeps later positions aligned with DiffUtil's dispatch
          // order.
          pseudoNewItems.add(it, update)
        }
      }

      override fun onChanged(position: Int, count: Int, payload: Any?) {}

      override fun onMoved(fromPosition: Int, toPosition: Int) {
        changes.add(DiffResultReconciliation.Move(fromPosition, toPosition))
        val item = pseudoNewItems.removeAt(fromPosition)
        pseudoNewItems.add(toPosition, item)
      }

      override fun onRemoved(position: Int, count: Int) {
        changes.add(DiffResultReconciliation.Remove(position, count))
        (0 until count).forEach { pseudoNewItems.removeAt(position) }
      }

    })

    // After all updates the mirror matches the new list, so each Insert's index there is its final
    // position. E.g. old [A], new [B,A]: an insert at 0 gives [Insert,null], so newIndex is 0.
    pseudoNewItems.forEachIndexed { index, item ->
      item?.let { it.newIndex = index }
    }
    this.changes = changes
  }

  fun dispatchUpdatesTo(callback: VdomListUpdateCallback) {
    changes.forEach {
      when (it) {
        is DiffResultReconciliation.Move -> callback.onMoved(it.fromPosition, it.toPosition)
        is DiffResultReconciliation.Insert -> callback.onInserted(it.position, it.newIndex!!)
        is DiffResultReconciliation.Remove -> callback.onRemoved(it.position, it.count)
      }
    } }

  fun convertNewPositionToOld(pos: Int) = diffResult.convertNewPositionToOld(pos)
}
