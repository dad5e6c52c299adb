/*
 * An immutable set of the sticker icons to show; toggle returns a new filter and leaves this one
 * unchanged, and showAll starts from every icon in SketchStickerData.allIcons.
 */
package com.jalriro.ui.sketch.sticker

import com.jalriro.ui.sketch.sticker.SketchStickerData.StickerIcon

class StickerFilter(
    val lookup: Set<StickerIcon>,
) {
    companion object {
        fun showAll() = StickerFilter(SketchStickerData.allIcons.toSet())
        fun hideAll() = StickerFilter(emptySet())
    }

    fun toggle(stickerIcon: StickerIcon, on: Boolean): StickerFilter {
        val newFilterSet = if (on) {
            lookup.plus(stickerIcon)
        } else {
            lookup.minus(stickerIcon)
        }
        return StickerFilter(newFilterSet)
    }

    fun shouldShow(stickerIcon: StickerIcon) = lookup.contains(stickerIcon)

    /**
     * For an empty options collection, allIsShown and allIsHidden both return true.
     */
    fun allIsShown(options: Collection<StickerIcon>) = options.all(::shouldShow)

    fun allIsHidden(options: Collection<StickerIcon>) = options.none(::shouldShow)
}
