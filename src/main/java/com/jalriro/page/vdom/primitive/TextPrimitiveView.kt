package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalriro.R
import com.jalriro.page.vdom.PrimitiveLayerArtist
import com.jalriro.page.vdom.PrimitiveLayersConfig

internal class TextPrimitiveView(
    context: Context
) : TextView(context) {
    private val primitiveLayerArtist = PrimitiveLayerArtist.blank(this)

    var onValueChange: (Boolean) -> Unit = {}

    internal var height: Int? = null
        set(value) {
            field = value
            requestLayout()
        }
    internal var width: Int? = null
        set(value) {
            field = value
            requestLayout()
        }

    init {
        setTextColor(ContextCompat.getColor(context, R.color.enBlack))
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width =
            width?.let { MeasureSpec.makeMeasureSpec(it, MeasureSpec.EXACTLY) } ?: widthMeasureSpec
        val height =
            height?.let { MeasureSpec.makeMeasureSpec(it, MeasureSpec.EXACTLY) }
                ?: heightMeasureSpec
        super.onMeasure(width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        primitiveLayerArtist.setBounds(0, 0, right - left, bottom - top)

        if (changed && layout.lineCount > 0) {
            val lineCount: Int = layout.lineCount
            val maxLine: Int = maxLines

            // Text is truncated if we have more lines than allowed.
            // OR the last line is ellipsized.
            val isTextEllipsized: Boolean = (maxLine in 0 until lineCount)
                || layout.getEllipsisCount(layout.lineCount - 1) > 0
            onValueChange.invoke(isTextEllipsized)
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        primitiveLayerArtist.draw(canvas)
        super.draw(canvas)
        primitiveLayerArtist.drawForeground(canvas)
        canvas.restore()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val consumed = primitiveLayerArtist.handleTouchEvent(event)
        return super.dispatchTouchEvent(event) || consumed
    }

    fun updateBackground(config: PrimitiveLayersConfig) {
        primitiveLayerArtist.updateConfig(config)
    }
}
