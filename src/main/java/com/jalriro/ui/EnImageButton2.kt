/*
 * An image button whose background is an EnButton2.EnButtonDrawable made for it, optionally
 * coloured and marked depressed from XML attributes. Its real padding is a base padding from
 * setPadding plus an adjustment from setPaddingAdjust, so either can change without losing the
 * other.
 */
package com.jalriro.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.ViewCompat
import com.jalriro.R

class EnImageButton2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageButton(context, attrs), EnButtonInterface {

    /**
     * Base padding as last passed to setPadding, before the adjustment is added.
     */
    internal var paddingLeft = 0
    internal var paddingTop = 0
    internal var paddingRight = 0
    internal var paddingBottom = 0

    /**
     * Extra padding from setPaddingAdjust, added on top of the base values.
     */
    private var paddingLeftAdjust = 0
    private var paddingTopAdjust = 0
    private var paddingRightAdjust = 0
    private var paddingBottomAdjust = 0

    internal val drawable: EnButton2.EnButtonDrawable

    private var depressed = false

    init {
        val color = if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.EnImageButton2)

            // Index 1 holds the depressed flag and index 0 the colour index; when attrs exist but
            // no colour is set, index 0 picks VALUES[0].
            depressed = a.getBoolean(1, false)
            val color_index = a.getInt(0, 0)

            a.recycle()

            EnButton2.Button2Color.VALUES[color_index]
        } else {
            null
        }

        drawable = initDrawable()

        // setColor forwards to drawable, so it must run after drawable is assigned; with no attrs
        // it is not called.
        if (color != null) {
            setColor(color)
        }
    }

    @SuppressLint("RestrictedApi")
    private fun initDrawable(): EnButton2.EnButtonDrawable {
        val drawable = EnButton2.EnButtonDrawable(this)

        ViewCompat.setBackground(this, drawable)

        return drawable
    }

    override fun isDepressed(): Boolean = depressed

    fun setColor(color: EnButton2.Button2Color) {
        drawable.setColor(color)
    }

    /**
     * For example, base left 8 plus adjust 4 gives a left padding of 12.
     */
    private fun updatePadding() {
        super.setPadding(paddingLeft + paddingLeftAdjust, paddingTop + paddingTopAdjust, paddingRight + paddingRightAdjust, paddingBottom + paddingBottomAdjust)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        paddingLeft = left
        paddingTop = top
        paddingRight = right
        paddingBottom = bottom

        updatePadding()
    }

    override fun setPaddingAdjust(left: Int, top: Int, right: Int, bottom: Int) {
        paddingLeftAdjust = left
        paddingTopAdjust = top
        paddingRightAdjust = right
        paddingBottomAdjust = bottom

        updatePadding()
    }
}
