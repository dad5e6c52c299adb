/*
 * Shows a sticker filter picker that slides up from the bottom, with a toggle-all tile followed by
 * one tile for each sticker type currently presented. Every tile change is written straight into
 * toolbar.history.filter, so the sketch's filter is live while the picker is open. The filter
 * captured at construction is restored on cancel and kept on done, and both buttons slide the
 * panel out before calling onClose. Property initializers and init blocks run in declaration
 * order, so the tiles must exist before the second init block adds them.
 */
package com.jalriro.ui.sketch.sticker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.jalriro.R
import com.jalriro.ui.sketch.EnSketchEditToolbar
import com.jalriro.util.EnDrawUtil

/**
 * Hosts the inflated panel and keeps the toggle-all tile in step with the per-icon tiles.
 */
class StickerFilterContainer(context: Context, val toolbar: EnSketchEditToolbar, onClose: View.OnClickListener) : FrameLayout(context) {

    companion object {
        private val animationDuration = 200L
        private val filterIconSizeDP = 70f
        private val filterIconPaddingRightDP = 10f
    }

    private val filterIconSize = EnDrawUtil.dpToPxSize(context.resources.displayMetrics, filterIconSizeDP)
    private val filterIconPaddingRight = EnDrawUtil.dpToPxSize(context.resources.displayMetrics, filterIconPaddingRightDP)

    /**
     * Reads and writes go to the toolbar history, so every toggle changes the shared filter at
     * once.
     */
    private var filter: StickerFilter
        get() = toolbar.history.filter
        set(value) {
            toolbar.history.filter = value
        }

    private val root = LayoutInflater.from(context).inflate(R.layout.moisture_map_filter_root, this, false) as FrameLayout
    private val cancel = root.findViewById<TextView>(R.id.moisture_map_filter_cancel)
    private val done = root.findViewById<TextView>(R.id.moisture_map_filter_done)
    private val options = root.findViewById<LinearLayout>(R.id.moisture_map_filter_options)
    /**
     * Snapshot taken once when the picker is built; cancel writes it back.
     */
    private val startFilter = toolbar.history.filter
    private val currentlyPresentedIconTypes = toolbar.history.currentlyPresentedStickerTypes

    init {
        addView(root)
        // Cancelling puts back the filter that was active when the picker opened
        cancel.setOnClickListener {
            animateClosePicker { toolbar.history.filter = startFilter; onClose.onClick(cancel) }
        }
        done.setOnClickListener {
            animateClosePicker { onClose.onClick(cancel) }
        }
    }

    /**
     * Keeps the order of SketchStickerData.allIcons and drops types not currently presented. Each
     * tile starts in the state the starting filter gives it.
     */
    private val optionArray: List<StickerFilterIconContainer> =
        SketchStickerData.allIcons.filter({ currentlyPresentedIconTypes.contains(it) }).map { icon ->
            StickerFilterIconContainer(
                context,
                StickerFilterIconContainer.StickerFilterIconConfiguration.Icon(icon),
                initState = startFilter.shouldShow(icon)
            ) {
                // After an icon flips, the toggle-all tile is brought back in line with the new
                // filter.
                filter = filter.toggle(icon, it)
                invalidateToggleAll()
            }
        }

    /**
     * Setting each option's on only repaints that tile, because the on setter never calls the
     * tile's callback, so the filter is not toggled twice.
     */
    private val toggleAll = StickerFilterIconContainer(
        context,
        StickerFilterIconContainer.StickerFilterIconConfiguration.ToggleAll,
        initState = startFilter.allIsShown(currentlyPresentedIconTypes)
    ) {
        val on = it
        filter = if (on) StickerFilter.showAll() else StickerFilter.hideAll()
        optionArray.forEach { it.on = on }
    }

    /**
     * Changes toggleAll only when every presented type agrees; a mixed selection leaves it as it
     * was.
     */
    private fun invalidateToggleAll() {
        if (filter.allIsShown(currentlyPresentedIconTypes)) {
            toggleAll.on = true
        }
        if (filter.allIsHidden(currentlyPresentedIconTypes)) {
            toggleAll.on = false
        }
    }

    /**
     * Every tile except the last gets a right gap. With three icons, toggleAll and the first two
     * get the gap and the third does not.
     */
    private fun makeLayoutParams(isLast: Boolean): ViewGroup.LayoutParams {
        return LayoutParams(filterIconSize, filterIconSize).apply {
            setMargins(0, 0, if (!isLast) filterIconPaddingRight else 0, 0)
        }
    }

    init {
        // With no presented icons, toggleAll is the last tile and gets no gap.
        options.addView(toggleAll, makeLayoutParams(isLast = optionArray.isEmpty()))
        optionArray.forEachIndexed { index, it ->
            options.addView(it, makeLayoutParams(index == optionArray.size - 1))
        }
    }

    private fun animateClosePicker(onEnd: () -> Unit = {}) {
        // Moves the panel down by its own height from where it is now, and runs onEnd only after
        // the slide ends.
        root.animate().translationYBy(root.height.toFloat()).setDuration(animationDuration).setInterpolator(
            AccelerateInterpolator()
        ).withEndAction { onEnd() }.start()
    }

    private fun animateOpenPicker() {
        root.animate().translationY(0f).setDuration(animationDuration).setInterpolator(AccelerateInterpolator()).start()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs only on the first real layout. It moves the panel down by the container height and
        // then slides it up to 0.
        if (oldh == 0 && h != 0) {
            root.translationY = h.toFloat()
            animateOpenPicker()
        }
    }

}
