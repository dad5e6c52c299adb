/*
 * Lays out a full-size sketch view with overlay controls: undo and redo buttons above a bottom
 * edit toolbar, a gradient title bar with a close button at the top, and a backdrop over the rest.
 * Children are built in init, measured in onMeasure and placed by hand in onLayout, so the order
 * they are added in sets the drawing order. redoUndoVisibility, fullScreen and setOnBackdropClick
 * all write the undo and redo visibility, so the last call wins, but the redoUndoVisibility setter
 * leaves the buttons alone while the backdrop shows. setTopInset makes the title bar taller by a
 * top inset.
 */
package com.jalriro.ui.sketch

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalriro.R
import com.jalriro.jsenv.EventLoop
import com.jalriro.ui.sketch.SketchSkin.BackdropMode

class EnMoistureMapContainer(context: Context, attributes: AttributeSet?) : FrameLayout(context, attributes), SketchSkin {

    private val undoRedoSize : Int
    private val closeSize : Int
    /**
     * Extra title bar height added in onMeasure, set by setTopInset; starts at 0.
     */
    private var topMargin : Int = 0
    private val titleBarHeight : Int
    /**
     * Read by TitleBarShaderFactory as the middle gradient stop.
     */
    internal val titleBarMiddlePosition : Float
    override val undo : ImageView
    override val redo : ImageView
    private val buttonMargin : Int
    val close : ImageView
    private val backdrop: View
    private val titleBar : TextView
    override val sketch : EnSketchView
    val toolbar : EnSketchEditToolbar

    override fun changeTitle(title: String) {
        titleBar.text = title
    }

    init {
        undoRedoSize = context.resources.getDimensionPixelSize(R.dimen.moistureMapToolbarRedoUndoSize)
        closeSize = context.resources.getDimensionPixelSize(R.dimen.moistureMapToolbarCloseSize)
        titleBarHeight = context.resources.getDimensionPixelSize(R.dimen.moistureMapTitleBarHeight)
        // Divides as floats, so the stop is a fraction of the bar height without the inset: a 24px
        // midpoint over a 48px bar gives 0.5, which the shader then spreads over the full bar,
        // inset included.
        titleBarMiddlePosition = (context.resources.getDimensionPixelSize(R.dimen.moistureMapTitleBarGradientMidPoint).toFloat() / titleBarHeight)
        buttonMargin = context.resources.getDimensionPixelSize(R.dimen.skipMedium)
        undo = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            setImageResource(R.drawable.moisture_map_undo)
            background = ContextCompat.getDrawable(context, R.drawable.sketch_circle_button)
            setColorFilter(Color.WHITE)

        }
        redo = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            setImageResource(R.drawable.moisture_map_redo)
            background = ContextCompat.getDrawable(context, R.drawable.sketch_circle_button)
            setColorFilter(Color.WHITE)
        }
        close = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            setImageResource(R.drawable.ic_close_cancel)
        }
        backdrop = View(context).apply {
            // Starts hidden, so the redoUndoVisibility setter applies changes at once until a
            // backdrop listener is set.
            visibility = GONE
            setBackgroundColor(ContextCompat.getColor(context, R.color.enTransparentBlack))
        }
        titleBar = TextView(context).apply{
            textSize = 16f
            gravity = Gravity.CENTER
            background = PaintDrawable().apply {
                shape = RectShape()
                // Given this container, the factory reads titleBarMiddlePosition, which is already
                // set above, each time the drawable is resized.
                shaderFactory = TitleBarShaderFactory(context, this@EnMoistureMapContainer)
            }
        }
        sketch = EnSketchView(context, null)
        toolbar = EnSketchEditToolbar(context)
        // Add order is drawing order: the sketch is lowest, then the buttons and title bar, then
        // the backdrop, and the toolbar is drawn above the backdrop.
        addView(sketch)
        addView(undo)
        addView(redo)
        addView(titleBar)
        addView(close)
        addView(backdrop)
        addView(toolbar)
    }

    /**
     * Stored requested visibility for undo and redo; it is applied at once only while the backdrop
     * is gone, and otherwise is kept for when fullScreen or a null backdrop listener reads it.
     */
    override var redoUndoVisibility : Int = VISIBLE
        set(value) {
            field = value
            if (backdrop.visibility == GONE) {
                undo.visibility = field
                redo.visibility = field
            }
        }

    override var fullScreen : Boolean = false
        set(value) {
            // Leaving full screen restores the stored redoUndoVisibility instead of forcing
            // VISIBLE.
            val smallButtonVisibility = if (value) GONE else redoUndoVisibility
            undo.visibility = smallButtonVisibility
            redo.visibility = smallButtonVisibility
            field = value
            if (field) {
                titleBar.visibility = GONE
                close.visibility = GONE
            } else {
                titleBar.visibility = VISIBLE
                close.visibility = VISIBLE
            }

        }

    fun setTopInset(top: Int){
        // Runs through EventLoop.runOnUiThread, and requestLayout makes onMeasure rebuild the
        // title bar spec with the new inset.
        EventLoop.runOnUiThread{
            topMargin = top
            requestLayout() //re-measure with the new inset
        }
    }

    /**
     * Measures each child with its own spec: the sketch exactly fills the space, the toolbar may
     * use at most the full height, and the buttons get fixed square sizes. resolveSize then gives
     * the spec size for EXACTLY, or the smaller of the suggested minimum and the limit for
     * AT_MOST.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        val exactlyWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val exactlyHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        val maxHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)

        val undoRedoSpec = MeasureSpec.makeMeasureSpec(undoRedoSize, MeasureSpec.EXACTLY)
        val closeSpec = MeasureSpec.makeMeasureSpec(closeSize, MeasureSpec.EXACTLY)
        measureChild(sketch, exactlyWidthSpec, exactlyHeightSpec)
        measureChild(toolbar, exactlyWidthSpec, maxHeightSpec)
        measureChild(redo, undoRedoSpec, undoRedoSpec)
        measureChild(undo, undoRedoSpec, undoRedoSpec)
        measureChild(close, closeSpec, closeSpec)

        // The bar grows by the top inset; for example, a 56px bar with a 24px inset is measured
        // 80px tall.
        val titleSpec = MeasureSpec.makeMeasureSpec(titleBarHeight + topMargin, MeasureSpec.EXACTLY)
        measureChild(titleBar, exactlyWidthSpec, titleSpec)

        setMeasuredDimension(
            resolveSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(suggestedMinimumHeight, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val height = bottom - top
        val width = right - left

        sketch.layout(
            0, 0,
            width, height
        )

        val margin = resources.getDimensionPixelSize(R.dimen.skipMedium)
        // Undo/redo sit one margin above the toolbar. For example, height 1000, toolbar 120 and
        // margin 16 give a button bottom of 864.
        val buttonBottom = height - toolbar.measuredHeight - margin
        val undoLeft = margin
        val redoRight = width - margin
        // Gone buttons are skipped, so they keep whatever bounds they had before.
        if(undo.visibility != GONE)
            undo.layout(undoLeft, buttonBottom - undo.measuredHeight, undoLeft + undo.measuredWidth, buttonBottom)
        if(redo.visibility != GONE)
            redo.layout(redoRight - redo.measuredWidth, buttonBottom - redo.measuredHeight, redoRight, buttonBottom)

        // The backdrop covers the whole container only while it is shown.
        if(backdrop.visibility != GONE) backdrop.layout(0, 0, width, height)

        // Centers close in the title bar's full height, inset included. For example, an 80px bar
        // and a 40px button give 20.
        val closeTop = (titleBar.measuredHeight - close.measuredHeight) / 2
        if (close.visibility != GONE) close.layout(
            buttonMargin, closeTop,
            buttonMargin + close.measuredWidth, closeTop + close.measuredHeight
        )
        // Placed from y 0 at its inset-including height, so the inset area is part of the bar and
        // its gradient.
        titleBar.layout(
            0, 0,
            width, titleBar.measuredHeight
        )

        // Pinned to the bottom at its measured height, which the undo and redo positions above are
        // computed from.
        toolbar.layout(
            0, height-toolbar.measuredHeight,
            width, height
        )
    }

    /**
     * A non-null listener shows the backdrop and hides close, undo and redo; null hides the
     * backdrop, shows close and restores the stored redoUndoVisibility. Dark and Light only pick
     * the backdrop tint, and any other mode keeps the current color.
     */
    override fun setOnBackdropClick(listener: OnClickListener?, backdropMode: BackdropMode){
        backdrop.setOnClickListener(listener)
        backdrop.visibility = if (listener != null) VISIBLE else GONE
        close.visibility = if (listener != null) GONE else VISIBLE
        val smallButtonVisibility = if (listener != null) GONE else redoUndoVisibility
        undo.visibility = smallButtonVisibility
        redo.visibility = smallButtonVisibility
        when (backdropMode){
            BackdropMode.Dark -> {
                backdrop.setBackgroundColor(ContextCompat.getColor(context,R.color.enTransparentBlack))
            }
            BackdropMode.Light -> {
                backdrop.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent))
            }
            else -> {
                //do nothing
            }
        }
    }
}
