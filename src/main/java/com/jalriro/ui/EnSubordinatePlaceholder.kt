/*
 * A text view whose background is an EnSubordinatePlaceholderDrawable, built once at construction
 * from the EnSubordinatePlaceholder styled attributes (dimensions default to 0, color to white)
 * and the view's top padding.
 */
package com.jalriro.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.jalriro.R

class EnSubordinatePlaceholder(context: Context, attrs: AttributeSet?) : EnTextView(context, attrs) {
	init {
		val styles = context.obtainStyledAttributes(attrs, R.styleable.EnSubordinatePlaceholder)
		val padding = styles.getDimension(3, 0f)
		val aw = styles.getDimension(1, 0f)
		val ah = styles.getDimension(0, 0f)
		val sw = styles.getDimension(4, 0f)
		val c = styles.getColor(2, Color.WHITE)
		styles.recycle()

		// The top padding, read after the superclass has applied its attributes, becomes the
		// drawable's height, where its vertical line ends.
		background = EnSubordinatePlaceholderDrawable(padding, aw, ah, sw, c, paddingTop.toFloat())
	}
}
