/*
 * A FrameLayout that places its eight children by fixed child index rather than by gravity. The
 * layout must declare them in the order the index constants give. onMeasure sizes the sketch to
 * the full container, gives the toolbar at least toolbarHeight, and fits the layer selector into
 * the width left between the back and done buttons. onLayout puts those three in a top row shifted
 * down by topMargin, sets undo and redo just above the bottom toolbar, and spreads the backdrop
 * over the whole view. redoUndoVisibility and the backdrop listener share state: while a backdrop
 * listener is set, undo and redo stay GONE, and the stored visibility comes back once the listener
 * is cleared.
 */
package com.jalriro.ui.sketch

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.jalriro.R
import com.jalriro.jsenv.EventLoop
import com.jalriro.ui.EnToggleBar

class EnSketchContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), SketchSkin {

    /**
     * Indices into the child list used with getChildAt. A layout whose children are in a different
     * order puts the wrong views in each slot, and the casts for SKETCH and LAYER_SELECTOR then
     * fail at runtime.
     */
    companion object {
        private const val SKETCH = 0
        private const val BACK = 1
        private const val LAYER_SELECTOR = 2
        private const val DONE = 3
        private const val UNDO = 4
        private const val REDO = 5
        private const val BACKDROP = 6
        private const val TOOLBAR = 7
    }

    /**
     * Minimum toolbar height enforced in onMeasure; when the attribute is absent it is 0, so no
     * minimum applies.
     */
    private val toolbarHeight: Int
    /**
     * Gap around the top-row buttons. It is also subtracted four times from the width given to the
     * layer selector.
     */
    private val buttonMargin: Int

    // Restored on undo and redo when the backdrop is cleared.
    override var redoUndoVisibility: Int = View.VISIBLE
        set(value) {
            // The value is always stored but reaches the views only while no backdrop listener is
            // set; otherwise undo and redo stay GONE until setOnBackdropClick(null) reapplies it.
            field = value
            if (backdropClick == null) {
                undo.visibility = value
                redo.visibility = value
            }
        }

    /**
     * Non-null exactly while the backdrop is showing. The redoUndoVisibility setter reads it to
     * decide whether undo and redo may be shown.
     */
    private var backdropClick: OnClickListener? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.EnSketchContainer)
        toolbarHeight = a.getDimensionPixelSize(R.styleable.EnSketchContainer_toolbarHeight, 0)
        buttonMargin =
            a.getDimensionPixelOffset(R.styleable.EnSketchContainer_enSketchContainerButtonMargin, 0)
        // Typed arrays are pooled, so recycle must follow the last read.
        a.recycle()
    }

    /**
     * Each access looks the child up again by index, so these getters follow whatever view
     * currently sits at that index.
     */
    override val sketch: EnSketchView
        get() = getChildAt(SKETCH) as EnSketchView
    override val undo: View
        get() = getChildAt(UNDO)
    override val redo: View
        get() = getChildAt(REDO)

    override fun changeTitle(title: String) {

    }

    private val layerSelector: EnToggleBar
        get() = getChildAt(LAYER_SELECTOR) as EnToggleBar

    /**
     * The backdrop's visibility, click handling and undo/redo visibility change only when the
     * listener differs from the current one by equals. The background colour is applied on every
     * call: Light makes it transparent, Dark makes it translucent black, and any other mode leaves
     * the current colour.
     */
    override fun setOnBackdropClick(listener: OnClickListener?, backdropMode: SketchSkin.BackdropMode) {
        if (listener != backdropClick) {
            backdropClick = listener
            getChildAt(BACKDROP).run {
                setOnClickListener(listener)
                visibility = if (listener == null) View.GONE else View.VISIBLE
            }
            if (listener == null) {
                undo.visibility = redoUndoVisibility
                redo.visibility = redoUndoVisibility
            }
            else {
                undo.visibility = View.GONE
                redo.visibility = View.GONE
            }
        }

        when(backdropMode) {
            SketchSkin.BackdropMode.Light ->
                getChildAt(BACKDROP).setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))

            SketchSkin.BackdropMode.Dark ->
                getChildAt(BACKDROP).setBackgroundColor(ContextCompat.getColor(context, R.color.enTransparentBlack))
            else ->
                return
        }
    }

    private var topMargin = 0
    override var fullScreen = false

    /**
     * The top value becomes topMargin, which pushes the top button row down in onLayout. The
     * assignment and requestLayout both run inside the block passed to EventLoop.runOnUiThread.
     */
    fun setInsets(left: Int, top: Int, right: Int, bottom: Int) {
        EventLoop.runOnUiThread {
            topMargin = top
            requestLayout()
        }
    }

    /**
     * Children are measured in dependency order. editBar comes first because its measured height
     * becomes the exact height of the done button and the layer selector. Both button widths then
     * set the selector's width: with a width of 1080, an editBar of 150, a done button of 200 and
     * a margin of 16, the selector gets 1080 - 150 - 200 - 64 = 666.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val editBar = getChildAt(BACK)
        val doneButton = getChildAt(DONE)
        val backdrop = getChildAt(BACKDROP)
        val toolbar = getChildAt(TOOLBAR)

        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        val fullWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val atMostWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST)
        val atMostHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)

        measureChild(sketch, fullWidthSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        measureChild(toolbar, fullWidthSpec, atMostHeightSpec)

        // The toolbar is first measured AT_MOST. If it reports, say, 120 against a toolbarHeight
        // of 168, it is measured again EXACTLY at 168; a taller toolbar keeps its own height.
        if (toolbar.measuredHeight < toolbarHeight) {
            measureChild(toolbar, fullWidthSpec, MeasureSpec.makeMeasureSpec(toolbarHeight, MeasureSpec.EXACTLY))
        }

        measureChild(editBar, atMostWidthSpec, atMostHeightSpec)

        val exactButtonSize = MeasureSpec.makeMeasureSpec(
                editBar.measuredHeight, MeasureSpec.EXACTLY)

        measureChild(doneButton, atMostWidthSpec, exactButtonSize)
        measureChild(layerSelector, MeasureSpec.makeMeasureSpec(
                width - editBar.measuredWidth
                        - doneButton.measuredWidth - (buttonMargin * 4),
                MeasureSpec.EXACTLY), exactButtonSize)

        // Views that are GONE are skipped here, and onLayout applies the same checks, so they keep
        // no stale bounds in use.
        if (undo.visibility != View.GONE) measureChild(undo, atMostWidthSpec, atMostHeightSpec)
        if (redo.visibility != View.GONE) measureChild(redo, atMostWidthSpec, atMostHeightSpec)
        if (backdrop.visibility != View.GONE) measureChild(backdrop, fullWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))


        // The container's own size comes from its suggested minimum resolved against the specs,
        // not from its children; under EXACTLY specs it takes the given size.
        setMeasuredDimension(
                resolveSize(suggestedMinimumWidth, widthMeasureSpec),
                resolveSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        // The container's height. The sketch, backdrop, toolbar and undo/redo positions are all
        // measured up from it.
        val safeBottom = bottom - top

        val editBar = getChildAt(BACK)
        val doneButton = getChildAt(DONE)
        val backdrop = getChildAt(BACKDROP)
        val toolbar = getChildAt(TOOLBAR)


        sketch.layout(left, 0, right, safeBottom)

        // All three top-row views share the top edge buttonMargin + topMargin and use editBar's
        // measured height. With a margin of 16, a topMargin of 48 and an editBar height of 120,
        // each spans 64 to 184.
        editBar.layout(
                left + buttonMargin,
                buttonMargin + topMargin,
                left + buttonMargin + editBar.measuredWidth,
                buttonMargin + editBar.measuredHeight + topMargin)

        doneButton.layout(
                right - buttonMargin - doneButton.measuredWidth,
                buttonMargin + topMargin,
                right - buttonMargin,
                buttonMargin + editBar.measuredHeight + topMargin)

        // The selector fills the gap from editBar's right edge plus one margin to the done
        // button's left edge minus one margin.
        layerSelector.layout(
                left + editBar.measuredWidth + buttonMargin * 2,
                buttonMargin + topMargin,
                right - doneButton.measuredWidth - buttonMargin * 2,
                buttonMargin + editBar.measuredHeight + topMargin)

        val undoRedoInset = resources.getDimensionPixelSize(R.dimen.skipMedium)

        // Undo and redo sit undoRedoInset above the toolbar. For example, a height of 1920, a 200
        // toolbar and a 32 inset put their bottom edge at 1688.
        val bottomInset = safeBottom - toolbar.measuredHeight - undoRedoInset
        val leftInset = left + undoRedoInset
        val rightInset = right - undoRedoInset

        if(undo.visibility != View.GONE) {
            undo.layout(leftInset, bottomInset - undo.measuredHeight,
                    leftInset + undo.measuredWidth, bottomInset)
        }

        if(redo.visibility != View.GONE) {
            redo.layout(rightInset - redo.measuredWidth,
                    bottomInset - redo.measuredHeight, rightInset, bottomInset)
        }

        if(backdrop.visibility != View.GONE) {
            backdrop.layout(left, 0, right, safeBottom)
        }

        // The toolbar is pinned to the bottom edge at its measured height, which is the same
        // height used to lift undo and redo.
        toolbar.layout(left, safeBottom - toolbar.measuredHeight, right, safeBottom)
    }
}
