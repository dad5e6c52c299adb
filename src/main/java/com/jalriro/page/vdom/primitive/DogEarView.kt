/*
 * Square view that paints itself through a DogEarDrawable background and forwards each styling
 * property except size to it. size sets both measured dimensions exactly, ignoring the parent's
 * specs, and requests a new layout.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.view.View

class DogEarView(context: Context) : View(context) {
    /**
     * As the background, the drawable takes its bounds from the view size, which fires
     * onBoundsChange and rebuilds the path.
     */
    private val dogEarDrawable = DogEarDrawable().also {
        background = it
    }
    var size: Int = 0
        set(value) {
            field = value
            requestLayout()
        }
    var fontSize
        get() = dogEarDrawable.fontSize
        set(value) {
            dogEarDrawable.fontSize = value
        }
    var color
        get() = dogEarDrawable.color
        set(value) {
            dogEarDrawable.color = value
        }
    var fontColor
        get() = dogEarDrawable.fontColor
        set(value) {
            dogEarDrawable.fontColor = value
        }
    var text
        get() = dogEarDrawable.text
        set(value) {
            dogEarDrawable.text = value
        }
    var cornerRadius
        get() = dogEarDrawable.cornerRadius
        set(value) {
            dogEarDrawable.cornerRadius = value
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        )
    }
}
