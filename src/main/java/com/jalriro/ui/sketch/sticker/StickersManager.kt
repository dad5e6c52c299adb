/*
 * Holds a sticker list and the subset the current filter shows. The subset is recomputed eagerly
 * whenever the filter or the list is replaced.
 */
package com.jalriro.ui.sketch.sticker

import com.jalriro.model.sketch.shape.ImmutableSticker

import org.pcollections.PVector
import org.pcollections.TreePVector

internal class StickersManager(
    currentFilter: StickerFilter,
    currentStickers: PVector<ImmutableSticker>
) {
    var filter: StickerFilter = currentFilter
        set(value) {
            field = value
            result = invalidatedFilterResult()
        }

    var unfilteredStickers: PVector<ImmutableSticker> = currentStickers
        set(value) {
            field = value
            result = invalidatedFilterResult()
        }

    val filteredStickers: PVector<ImmutableSticker>
        get() = result

    /**
     * Keeps the original order. If the filter hides A's icon type, [A, B] yields [B].
     */
    private fun invalidatedFilterResult(): PVector<ImmutableSticker> =
        TreePVector.from(
            mutableListOf<ImmutableSticker>().apply {
                unfilteredStickers.forEach {
                    if (filter.shouldShow(it.iconType))
                        add(it)
                }
            }
        )

    /**
     * Declared last so that filter and unfilteredStickers are already set for the first
     * computation.
     */
    private var result: PVector<ImmutableSticker> =
        invalidatedFilterResult()
}
