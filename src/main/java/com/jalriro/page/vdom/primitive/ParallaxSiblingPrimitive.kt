/*
 * Inflates a layout with a collapsible app bar that holds two toolbars and a content frame, and
 * mounts child views from the virtual DOM into them. Each render hands the next vdom JSON to a
 * composite of three named slot reconciliations plus a value reconciliation. The value ties the
 * bar's expanded state to visible or invisible in both directions: vdom changes expand or collapse
 * the bar, and native scrolling reports back through the offset listener.
 */
package com.jalriro.page.vdom.primitive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.jalriro.R
import com.jalriro.page.vdom.primitive.VerticalRecyclerPrimitive.FixedSizeSwipeRefreshLayout
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation
import com.jalriro.page.vdom.ui.VdomVisibility
import com.google.android.material.appbar.AppBarLayout
import org.json.JSONObject
import kotlin.math.abs

class ParallaxSiblingPrimitive(orchestrator: Orchestrator) : Primitive() {
	override val rootView = orchestrator.context.let { context ->
		LayoutInflater.from(context).inflate(R.layout.parallax_sibling, null, false)
	}

	val parallaxSiblingsBar: AppBarLayout = rootView.findViewById(R.id.parallaxSiblingsBar)
	val staticSiblingToolbar: Toolbar = rootView.findViewById(R.id.staticParallaxSiblingToolbar)
	val toggleableSiblingToolbar: Toolbar = rootView.findViewById(R.id.toggleParallaxSiblingToolbar)
	var contentViewFrameLayout: FrameLayout = rootView.findViewById(R.id.parallaxSiblingsContents)

	var toggleableSibling: View? = null
	var staticSibling: View? = null
	var contentView: View? = null

	private val valueRecon =
		OnValueChangeReconciliation("value", "onValueChange", VdomVisibility.codec, VdomVisibility.visible) {
			// A visible value expands the bar and any other value collapses it; the default passed
			// above is visible.
			parallaxSiblingsBar.setExpanded(it == VdomVisibility.visible)
		}

	init {
		// A fully collapsed bar reports the siblings as invisible
		parallaxSiblingsBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
			if (abs(verticalOffset) == appBarLayout.totalScrollRange) {
				valueRecon.updateFromNative(VdomVisibility.invisible)
			} else {
				valueRecon.updateFromNative(VdomVisibility.visible)
			}
		}
	}

	private val reconciliations = CompositeReconciliation(
		SlotReconciliation("toggleableSibling") { newItem ->
			toggleableSiblingToolbar.removeView(toggleableSibling)

			toggleableSibling = newItem

			if (newItem != null) {
				toggleableSiblingToolbar.addView(newItem, ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
			}
		},

		SlotReconciliation("staticSibling") { newItem ->
			staticSiblingToolbar.removeView(staticSibling)

			staticSibling = newItem

			if (newItem != null) {
				staticSiblingToolbar.addView(newItem, ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
			}
		},

		SlotReconciliation("contents") { newItem ->
			contentViewFrameLayout.removeView(contentView)

			newItem?.let {
				// The contents slot must hold a FixedSizeSwipeRefreshLayout, otherwise this cast
				// throws; its rootView, not the item itself, is mounted.
				contentView = (it as FixedSizeSwipeRefreshLayout).rootView
				contentViewFrameLayout.addView(contentView, ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
			}
		},

		valueRecon
	)

	override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
		// Only next is passed on; prev is not used here.
		reconciliations.render(renderPass, next)
	}

	override fun destroy(vdom: JSONObject) {
		// Recycling the composite also recycles valueRecon, since it is one of the composite's
		// members.
		reconciliations.recycle()
	}
}
