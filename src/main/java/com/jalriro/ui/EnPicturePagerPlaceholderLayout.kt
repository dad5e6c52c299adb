package com.jalriro.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.jalriro.R

/**
 * Shows two labels and an arrow pointing at the active section
 */
class EnPicturePagerPlaceholderLayout(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs) {
    // Horizontal margin between the content and the edges of this View
    private val xoffset: Float
    /**
     * Together with padding, this is the space kept below the arrow tip.
     */
    private val yoffset: Float
    // Padding between the label text and the arrow line
    private val padding: Float
    // Height of the arrowhead
    private val arrow_height: Float

    // Filled in by getTarget
    private val target = PointF()

    /**
     * Both stay null until setSection is called; until then getTarget leaves target unchanged.
     */
    private var active_section: Int? = null
    private var num_sections: Int? = null

    // Set in onLayout
    private var arrow_start_y = 0f

    // foreground drawable used to draw arrow
    private val enPicturePagerPlaceholderLayoutDrawable: EnPicturePagerPlaceholderLayoutDrawable

    init {
        val a = context.obtainStyledAttributes(attrs,
                R.styleable.EnPicturePagerPlaceholderLayout)
        xoffset = a.getDimension(6, 0f)
        yoffset = a.getDimension(7, 0f)
        padding = a.getDimension(4, 0f)
        val fg_color = a.getColor(3, Color.WHITE)
        val stroke_width = a.getDimension(5, 0f)
        val arrow_width = a.getDimension(1, 0f)
        arrow_height = a.getDimension(0, 0f)

        // The layout preview shows three sections, with the active one taken from the attribute.
        if (isInEditMode) {
            setSection(a.getInt(2, 0), 3)
        }
        a.recycle()

        enPicturePagerPlaceholderLayoutDrawable = EnPicturePagerPlaceholderLayoutDrawable(fg_color, stroke_width, arrow_width)
        setForeground(enPicturePagerPlaceholderLayoutDrawable)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = childCount
        // Children are measured at most the width minus both margins, so each label can fit
        // between them.
        val childW = MeasureSpec.getSize(widthMeasureSpec) - (2 * xoffset)
        val mw = MeasureSpec.makeMeasureSpec(Math.round(childW), MeasureSpec.AT_MOST)
        val mh = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                MeasureSpec.AT_MOST)
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                child.measure(mw, mh)
            }
        }
        // This view's own size does not depend on its children.
        setMeasuredDimension(
                resolveSize(suggestedMinimumWidth, widthMeasureSpec),
                resolveSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val w = right - left
        val h = bottom - top
        val ml_xoffset = xoffset
        val mr_xoffset = w - xoffset
        // Force text to the center if it's not too close to the edge
        getTarget(w.toFloat(), h.toFloat(), target)
        // Label edges when centered on the target
        val c = getChildAt(0) as EnTextView
        // c is the label above the boundary t and d the label below it.
        val clx_xoffset = target.x - c.measuredWidth / 2.0f
        val crx_xoffset = target.x + c.measuredWidth / 2.0f
        val d = getChildAt(1) as EnTextView
        val dlx_xoffset_ = target.x - d.measuredWidth / 2.0f
        val drx_xoffset_ = target.x + d.measuredWidth / 2.0f

        // Boundary between the two labels, half way down the space above the bottom offset
        var t = (h - yoffset) / 2
        arrow_start_y = t + d.measuredHeight + padding

        // Raise the labels if the arrow line would be too short
        if (target.y - arrow_start_y < 2f * padding) {
            arrow_start_y = target.y - 2f * padding
            t = arrow_start_y - padding - d.measuredHeight
        }

        // Keep the labels inside the horizontal margins
        val m_xoffset: Float
        val r_xoffset: Float
        val dx__xoffset: Float
        val dr_xoffset: Float
        val gravity: Int
        val min_xoffset = Math.min(clx_xoffset, dlx_xoffset_)
        val max_xoffset = Math.max(crx_xoffset, drx_xoffset_)
        // If the labels overflow both margins, left alignment wins.
        if (min_xoffset < ml_xoffset) {
            m_xoffset = ml_xoffset // left aligned
            r_xoffset = ml_xoffset + c.measuredWidth
            dx__xoffset = ml_xoffset
            dr_xoffset = ml_xoffset + d.measuredWidth
            gravity = Gravity.LEFT
        } else if (max_xoffset > mr_xoffset) {
            m_xoffset = mr_xoffset - c.measuredWidth
            r_xoffset = mr_xoffset
            dx__xoffset = mr_xoffset - d.measuredWidth
            dr_xoffset = mr_xoffset
            gravity = Gravity.RIGHT
        } else {
            m_xoffset = clx_xoffset
            r_xoffset = crx_xoffset
            dx__xoffset = dlx_xoffset_
            dr_xoffset = drx_xoffset_
            gravity = Gravity.CENTER
        }
        c.gravity = gravity
        c.layout(Math.round(m_xoffset), Math.round(t - c.measuredHeight),
                Math.round(r_xoffset), Math.round(t))
        d.gravity = gravity
        d.layout(Math.round(dx__xoffset), Math.round(t), Math.round(dr_xoffset),
                Math.round(t + d.measuredHeight))
        // The path depends on target and arrow_start_y, so it is rebuilt after they are computed.
        enPicturePagerPlaceholderLayoutDrawable.adjustPath()
    }

    /**
     * Requests a layout, in which the target, labels and arrow path are recomputed, and a redraw.
     */
    fun setSection(current: Int, total: Int) {
        active_section = current
        num_sections = total

        requestLayout()
        invalidate()
    }

    /**
     * Get the coordinates of the thing we're pointing at.
     */
    private fun getTarget(width: Float, height: Float, out: PointF) {
        val current = active_section
        val total = num_sections
        if (current != null && total != null) {
            // For example, with width 1000, xoffset 20, total 3 and current 1: the panel is 960,
            // the step is 320, x is 320 + 160 = 480, and target.x is 500.
            val panelWidth = width - xoffset * 2f
            val panelWidthStep = panelWidth / total

            val x = (current * panelWidthStep) +
                    (panelWidthStep / 2f)
            // y is the base of the arrowhead. The tip sits yoffset + padding above the bottom, and
            // the base sits arrow_height above the tip.
            out.set(xoffset + x,
                    height - yoffset - padding - arrow_height)
        }
    }

    /**
     * Drawable which draws the arrow: a line from [EnPicturePagerPlaceholderLayout.arrow_start_y]
     * down to the target and a triangle tip pointing down below it.
     */
    inner class EnPicturePagerPlaceholderLayoutDrawable
    /**
     * @param fg_color     Color to draw arrow
     * @param stroke_width linewidth of the shaft of arrow
     * @param arrow_width  width at end of arrow
     */
    (fg_color: Int, stroke_width: Float,
     // Width of the arrow
     private val arrow_width: Float) : Drawable() {
        private val stroke = Path()
        private val arrow = Path()

        private val fg_stroke: Paint
        private val fg_fill: Paint

        init {
            this.fg_stroke = Paint()
            this.fg_stroke.style = Paint.Style.STROKE
            this.fg_stroke.strokeWidth = stroke_width
            this.fg_stroke.color = fg_color
            this.fg_fill = Paint()
            this.fg_fill.style = Paint.Style.FILL
            this.fg_fill.color = fg_color
        }

        override fun draw(canvas: Canvas) {
            // Don't draw until the target has been set
            if (!this@EnPicturePagerPlaceholderLayout.target.equals(0f, 0f)) {
                canvas.drawPath(stroke, fg_stroke)
                canvas.drawPath(arrow, fg_fill)
            }
        }

        fun adjustPath() {
            stroke.rewind()
            arrow.rewind()

            stroke.moveTo(this@EnPicturePagerPlaceholderLayout.target.x,
                    this@EnPicturePagerPlaceholderLayout.arrow_start_y)
            stroke.lineTo(this@EnPicturePagerPlaceholderLayout.target.x,
                    this@EnPicturePagerPlaceholderLayout.target.y)

            arrow.moveTo(
                    this@EnPicturePagerPlaceholderLayout.target.x,
                    this@EnPicturePagerPlaceholderLayout.measuredHeight - yoffset - padding)
            // The triangle's base lies at target.y, where the stroke ends, so the line and the
            // head meet.
            arrow.rLineTo(-arrow_width / 2, -arrow_height)
            arrow.rLineTo(arrow_width, 0f)
            arrow.close()
        }

        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            adjustPath()
        }

        // Alpha and color filters are ignored; both paints keep fg_color.
        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(cf: ColorFilter?) {}

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }
}
