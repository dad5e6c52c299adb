/*
 * Shows one section at a time from a JSON array of sections. A toggle bar lists the sections by
 * their "title" and "disabled" fields. A pager shows the current section's "data" list through an
 * adapter supplied from outside, or a placeholder with "empty_line1"/"empty_line2" text when that
 * list is empty. The section and page positions live in a mutable State that setState hands in and
 * onDestroy hands back, so a caller can carry them across view re-creation. Page swipes and toggle
 * taps are reported as named events through the Trigger. Loading is skipped while no adapter is
 * set, so setAdapter must run before setState or setSectionData for those calls to fill the pager.
 */
package com.jalriro.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.jalriro.R
import com.jalriro.adapter.PicturePagerRecyclerAdapter
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.internal.Trigger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Layout wrapping a picture pager that adds a row of buttons to the top for
 * selecting between different sections of data.
 */
class EnSectionPagerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EnAspectLayout(context, attrs) {

	/**
	 * sectionIndex picks an entry of sectionData and pagerIndex is the page within that entry; the
	 * fields are var because the view mutates the instance it was given.
	 */
	data class State(var sectionData:JSONArray = JSONArray(), var sectionIndex: Int =0, var pagerIndex:Int =0) {
		fun hasSections() = sectionData.length() != 0
	}

	init {
		// The child views must exist before they are looked up below
		EnAspectLayout.inflate(context, R.layout.section_pager_view, this)
	}

	/**
	 * Kotlin runs property initializers and init blocks in declaration order, which is what places
	 * these lookups after the inflate.
	 */
	private val pager = findViewById<EnRecyclerView>(R.id.section_pager_viewpager)
	private val placeholder = findViewById<EnPicturePagerPlaceholderLayout>(R.id.section_pager_placeholder)
	private val toggleBar = findViewById<EnToggleBar>(R.id.section_pager_changer)
	private val placeholderLineOne = placeholder.findViewById<EnTextView>(R.id.section_pager_placeholder_line1)
	private val placeholderLineTwo = placeholder.findViewById<EnTextView>(R.id.section_pager_placeholder_line2)

	private var trigger:Trigger? = null
	private var adapter:PicturePagerRecyclerAdapter? = null
	private var state = State()

	init {
		// The direction comes from comparing the new position with the stored pagerIndex: moving
		// from 2 to 3 fires "carousel-next", moving from 3 to 2 fires "carousel-prev", and
		// reporting 3 again fires nothing; the current section index goes with either event.
		pager.addOnItemChangeListener {idx ->
			if(state.pagerIndex < idx) trigger?.trigger("carousel-next", state.sectionIndex)
			else if(state.pagerIndex > idx) trigger?.trigger("carousel-prev", state.sectionIndex)
			// Stored after the comparison, so the next change is measured against this position.
			state.pagerIndex = idx
		}
		pager.setPagerButtons(
			findViewById(R.id.section_pager_viewpager_prev),
			findViewById(R.id.section_pager_viewpager_next)
		)

		// Tapping the selected section, or a disabled one, fires that section's own "event"
		// instead of switching; only an enabled, different section changes the pager.
		toggleBar.setListener { idx, spec ->
			val disabled = spec.optBoolean("disabled", false)
			if(state.sectionIndex == idx) sectionTapped(spec)
			else if(disabled) sectionTapped(spec)
			else sectionChanged(idx)
		}
	}

	/**
	 * An empty state replaces the stored one but refreshes nothing, so the toggle bar and pager
	 * keep showing their previous content.
	 */
	fun setState(newState: State) {
		state = newState
		if(state.hasSections()) {
			setSectionData(state.sectionData)
		}
	}
	/**
	 * Restores the saved page position on the new adapter but does not load any section data into
	 * it.
	 */
	fun setAdapter(pagerAdapter: PicturePagerRecyclerAdapter) {
		adapter = pagerAdapter
		pager.setAdapter(pagerAdapter)
		pager.setCurrentItem(state.pagerIndex)
	}
	fun setTrigger(trigger: Trigger) {
		this.trigger = trigger
	}

	/** Set the list of sections to be displayed and refresh the toggle bar and pager **/
	fun setSectionData(data: JSONArray) {
		state.sectionData = data
		updateToggleBar()
		updatePagerWithNewData()
	}

	/**
	 * Clears the listener, adapter and trigger so no more events fire, and returns the live State
	 * for a later setState.
	 */
	fun onDestroy(): State {
		toggleBar.listener = null
		adapter = null
		trigger = null
		return state
	}

	private fun sectionTapped(spec: JSONObject) {
		trigger?.trigger(JsEnv.nonNullString(spec, "event"))
	}
	/**
	 * A section switch always restarts at page 0, and the state is updated before the event fires
	 * and the pager reloads.
	 */
	private fun sectionChanged(newIndex: Int) {
		state.sectionIndex = newIndex
		state.pagerIndex = 0
		trigger?.trigger("pager-section-changed", newIndex)
		updatePagerWithNewData()
	}
	private fun updateToggleBar() {
		if(!state.hasSections()) return
		toggleBar.setButtons(state.sectionData, "title", "disabled", state.sectionIndex)
	}
	/**
	 * Returns without changes when there is no adapter or when sectionIndex is outside sectionData
	 * (optJSONObject gives null), leaving the old content on screen; a missing "data" array counts
	 * as empty.
	 */
	private fun updatePagerWithNewData() {
		if(adapter == null) return
		val sectionSpec = state.sectionData.optJSONObject(state.sectionIndex) ?: return
		val imageList = sectionSpec.optJSONArray("data") ?: JSONArray()

		if(imageList.length() <= 0) {
			// No pager items to show, display placeholder instead
			showPlaceholder(sectionSpec)
		} else {
			adapter!!.setData(imageList)
			// Set after setData so that the restored or reset index refers to the new list.
			pager.setCurrentItem(state.pagerIndex)
			showPagerAndHidePlaceholder()
		}
	}
	private fun showPlaceholder(section: JSONObject) {
		pager.visibility = View.GONE
		placeholder.setSection(state.sectionIndex, state.sectionData.length())
		placeholderLineOne.text = JsEnv.nonNullString(section,"empty_line1")
		placeholderLineTwo.text = JsEnv.nonNullString(section,"empty_line2")
		placeholder.visibility = View.VISIBLE
	}
	private fun showPagerAndHidePlaceholder() {
		pager.visibility = View.VISIBLE
		placeholder.visibility = View.GONE
	}
}
