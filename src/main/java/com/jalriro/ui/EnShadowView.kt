/*
 * Paints its background as a linear gradient from a shadow color down to the same color at zero
 * alpha, pointing down, left or right. The color and direction come from the EnShadowView styled
 * attributes when present; otherwise the enShadow color resource and DOWN are used.
 */
package com.jalriro.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import com.jalriro.R

class EnShadowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
	: View(context, attrs, defStyleAttr) {

	/**
	 * Each gradient starts at the opaque end; DOWN runs top to bottom, so the shadow is darkest at
	 * the top edge.
	 */
	enum class Direction(val orientation: GradientDrawable.Orientation) {
		DOWN(GradientDrawable.Orientation.TOP_BOTTOM),
		LEFT(GradientDrawable.Orientation.RIGHT_LEFT),
		RIGHT(GradientDrawable.Orientation.LEFT_RIGHT)
	}

	init {
		var color = ResourcesCompat.getColor(resources, R.color.enShadow, null);
		var direction = Direction.DOWN

		if(attrs != null) {
			val styles = context.obtainStyledAttributes(attrs, R.styleable.EnShadowView)
			color = styles.getColor(1, color)
			// The integer attribute is used as an ordinal into Direction, so its values follow the
			// declared order DOWN, LEFT, RIGHT.
			direction = Direction.values()[styles.getInt(0,0)]
			styles.recycle()
		}

		// Fade from the shadow color to fully transparent
		val colors = intArrayOf(color, ColorUtils.setAlphaComponent(color, 0))
		background = GradientDrawable(direction.orientation, colors)
	}
}
