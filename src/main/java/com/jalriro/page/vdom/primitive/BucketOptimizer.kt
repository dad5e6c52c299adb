package com.jalriro.page.vdom.primitive

import android.content.Context

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

import com.jalriro.page.vdom.primitive.WeeklyProgressBarViewPrimitive.BucketDrawable

/**
 * Reuses drawables of buckets still present in the new list, creates drawables for the rest, and
 * reports which are new.
 */
object BucketOptimizer {

    data class DiffResult(
        val consolidatedDrawables: List<BucketDrawable>,
        val invalidatedDrawables: Set<BucketDrawable>
    )

    @JvmStatic
    fun calculateDiff(
        context: Context,
        oldDrawables: List<BucketDrawable>,
        buckets: List<Bucket>
    ): DiffResult {
        /**
         * Sized to the new list; slots the callback leaves null are filled afterwards.
         */
        val consolidatedDrawables = arrayOfNulls<BucketDrawable>(buckets.size)
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Data class equality, so any field change makes a new item.
                return oldDrawables[oldItemPosition].bucket == buckets[newItemPosition]
            }

            override fun getOldListSize(): Int {
                return oldDrawables.size
            }

            override fun getNewListSize(): Int {
                return buckets.size
            }

            // Equal buckets count as unchanged, so a matched drawable is kept as is.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return true
            }
        })
        val updateCallback = object : ListUpdateCallback {
            val invalidated = hashSetOf<BucketDrawable>()
            override fun onInserted(position: Int, count: Int) {
                for (i in position until position + count) {
                    // New drawables go into invalidated so the result lists them as fresh.
                    consolidatedDrawables[i] = BucketDrawable(context, buckets[i]).also { itemDrawable -> invalidated.add(itemDrawable) }
                }
            }

            // Drawables of removed buckets are left out of the result.
            override fun onRemoved(position: Int, count: Int) {
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                consolidatedDrawables[toPosition] = oldDrawables[fromPosition]
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                for (i in position until position + count) {
                    consolidatedDrawables[i] = BucketDrawable(context, buckets[i]).also { itemDrawable -> invalidated.add(itemDrawable) }
                }
            }

        }
        diff.dispatchUpdatesTo(updateCallback)


        val fnKeepBucketDrawableOrCreate = useExistingIfNotSet(oldDrawables)

        return DiffResult(
            consolidatedDrawables = consolidatedDrawables.mapIndexed(fnKeepBucketDrawableOrCreate),
            invalidatedDrawables = updateCallback.invalidated
        )
    }

    // Slots the diff left empty fall back to the old drawable at the same index
    private fun useExistingIfNotSet(oldDrawables: List<BucketDrawable>): (Int, BucketDrawable?) -> BucketDrawable {
        return { index, item -> item ?: oldDrawables[index] }
    }
}
