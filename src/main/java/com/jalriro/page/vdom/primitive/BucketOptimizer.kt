/*
 * Matches a new list of Buckets against the drawables built for the previous list, so matching
 * buckets keep their BucketDrawable and only the rest get new ones. DiffUtil runs with
 * whole-bucket equality as identity, and then each new position is mapped back to an old one. A
 * hit reuses that old drawable, while a miss builds a fresh drawable and records it in the
 * invalidated set. The result lists drawables in the order of buckets and names those created in
 * this call.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

import com.jalriro.page.vdom.primitive.WeeklyProgressBarViewPrimitive.BucketDrawable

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
         * Indexed by new positions, and the loop below assigns every slot.
         */
        val consolidatedDrawables = arrayOfNulls<BucketDrawable>(buckets.size)
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Identity is full data-class equality, so a bucket with any changed field counts
                // as removed and inserted.
                return oldDrawables[oldItemPosition].bucket == buckets[newItemPosition]
            }

            override fun getOldListSize(): Int {
                return oldDrawables.size
            }

            override fun getNewListSize(): Int {
                return buckets.size
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return true
            }
        })
        val updateCallback = object : ListUpdateCallback {
            // Collects the drawables created during this call, which the result reports as
            // invalidated.
            val invalidated = hashSetOf<BucketDrawable>()
            // Inserted slots are filled after dispatch, using positions in the new list.
            override fun onInserted(position: Int, count: Int) {
            }

            override fun onRemoved(position: Int, count: Int) {
            }

            // Moved slots are filled after dispatch, using positions in the new list.
            override fun onMoved(fromPosition: Int, toPosition: Int) {
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                for (i in position until position + count) {
                    consolidatedDrawables[i] = BucketDrawable(context, buckets[i]).also { itemDrawable -> invalidated.add(itemDrawable) }
                }
            }

        }
        diff.dispatchUpdatesTo(updateCallback)
        for (i in buckets.indices) {
            // NO_POSITION means no old drawable held an equal bucket. For old [A, B] and new [B,
            // C], B maps to old position 1 and is reused, while C is created and added to
            // invalidated.
            val oldPosition = diff.convertNewPositionToOld(i)
            consolidatedDrawables[i] = if (oldPosition == DiffUtil.DiffResult.NO_POSITION) {
                BucketDrawable(context, buckets[i]).also { itemDrawable -> updateCallback.invalidated.add(itemDrawable) }
            } else {
                oldDrawables[oldPosition]
            }
        }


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
