package com.jalriro.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * LinearLayout replacement that distributes horizontal space evenly between
 * child views. If a view asks for more width than the current share, it
 * gets it, and the excess is taken from the share of the remaining views.
 * Every other view gets the current share.
 */
class EnTabberLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0)
	:ViewGroup(context, attrs, defStyleAttr) {

	/**
	 * Children go left to right in child order, not sorted order, each at its measured width and
	 * the full height.
	 */
	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		var current = 0
		for(i in 0 until childCount) {
			val child = getChildAt(i)
			val next = current + child.measuredWidth
			child.layout(current, 0, next, b - t)
			current = next
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val size = MeasureSpec.getSize(widthMeasureSpec)
		var state = 0

		// Measure all the child views.
		var width = size
		if(childCount > 0) {
			measureChildren(widthMeasureSpec, heightMeasureSpec)
			val avg = size / childCount
			var count = childCount

			// Visit the views from widest to narrowest so the views asking
			// for more than the share are handled first.
			val sorted = (0 until childCount).sortedWith { lhs, rhs ->
				val l = getChildAt(lhs)
				val r = getChildAt(rhs)
				compareValues(r.measuredWidth, l.measuredWidth)
			}.toIntArray()

			var lower_size = avg
			var lower_width = 0
			for(index in sorted) {
				val view = getChildAt(index)
				var pref_width = view.measuredWidth
				// Once the share has dropped to zero, the remaining views keep their first
				// measurement.
				if(lower_size > 0) {
					if(pref_width > lower_size) {
						// The view keeps its width; shrink the share of the remaining views
						count -= 1
						// Size 300 with three children gives a share of 100; a first view wanting
						// 160 leaves count 2 and a share of 100 - 60/2 = 70, so 160 + 70 + 70 =
						// 300.
						if(count > 0) lower_size -= (pref_width - lower_size) / count
					} else {
						pref_width = lower_size
					}
					view.measure(
						getChildMeasureSpec(widthMeasureSpec, 0, pref_width),
						getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, view.layoutParams.height)
					)
				}

				state = combineMeasuredStates(state, view.measuredState)
				lower_width += pref_width
			}

			width = lower_width
		}
		// Never narrower than the available width, but can be wider when the wide views need more.
		width = width.coerceAtLeast(size)
		val height = MeasureSpec.getSize(heightMeasureSpec)

		setMeasuredDimension(
			resolveSizeAndState(width, widthMeasureSpec, state),
			resolveSizeAndState(height, heightMeasureSpec, state shl MEASURED_HEIGHT_STATE_SHIFT)
		)
	}
}
