/*
 * Shows a list of TabBarChild entries as tabs, each with an inflated custom view for its title and
 * an optional badge and icon, and reports selection back by child key. Assigning children compares
 * the new list with the old one: a change in count rebuilds every tab, otherwise only changed
 * positions are rebound in place. Assigning style repaints the background drawable, the indicator
 * and each tab's colors, and the bold state is refreshed after every rebuild, selection or
 * restyle. The selection listener is attached 100 ms after construction, so selection changes
 * before then never reach onChildSelected.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import com.jalriro.JalriroApp
import com.jalriro.R
import com.jalriro.page.vdom.render.CallbackHandle
import com.jalriro.util.EnDrawUtil
import com.jalriro.util.addFeatureId
import com.google.android.material.tabs.TabLayout

internal class TabBarView(context: Context) : TabLayout(context) {

    /**
     * onMeasure forces this exact height, so the bar measures zero pixels tall until it is set.
     */
    var heightPx: Float = 0f
        set(value) {
            field = value
            // The measure spec is based on heightPx, so re-measure when it changes.
            requestLayout()
        }

    /**
     * The setter runs updateTabs on every assignment; an equal list changes nothing because each
     * position compares equal.
     */
    var children = listOf<TabBarChild>()
        set(value) {
            val previousValue = field
            field = value

            updateTabs(previousValue)
        }

    /**
     * Tabs that already exist are recolored through applyStyle; tabs built later pick up the
     * current style in buildTabView.
     */
    var style = TabBarStyle.default
        set(value) {
            field = value
            applyStyle()

        }

    /**
     * onChildSelected gets the key of a newly selected tab; onSelectionClick runs when the already
     * selected tab is tapped again.
     */
    var onChildSelected: ((key: String) -> Unit)? = null
    var onSelectionClick: CallbackHandle? = null

    private val tabSelectionListener: OnTabSelectedListener by lazy {
        object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) {
                // Indexing children by tab position relies on tabs being kept in the same order as
                // children, which loadTabs and updateTabs both do.
                onChildSelected?.invoke(children[tab.position].key)
                invalidateSelectionBold()
            }

            override fun onTabUnselected(tab: Tab) {}

            override fun onTabReselected(tab: Tab) {
                onSelectionClick?.call()
            }
        }
    }

    private fun getTextColorList(): ColorStateList {
        // ColorStateList takes the first matching state set, so the empty catch-all entry must
        // stay last or selected tabs would get textColor.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val colors = intArrayOf(
            style.selectedColor,
            style.textColor
        )
        return ColorStateList(states, colors)
    }

    private fun applyStyle(){
        backgroundDrawable.backgroundColor = style.backgroundColor
        backgroundDrawable.unselectedTrackColor = style.unselectedColor

        setSelectedTabIndicatorColor(style.selectedColor)

        // Tabs without a custom view are skipped.
        for(tabPosition in 0 until tabCount){
            val tab = getTabAt(tabPosition)
            val tabView = tab?.customView

            tabView?.let{ applyStyleToTab(it)}
        }

        invalidateSelectionBold()
    }

    /**
     * Set as the view background in init; it paints the fill and the bottom track line.
     */
    private val backgroundDrawable = TabBarViewBackgroundDrawable()

    private fun loadTabs() {
        // The key is captured before removeAllTabs clears the selection, and the rebuilt tab with
        // the same key is selected again. With no selection, selectedTabPosition is -1 and
        // getTabAt gives null.
        val selectedKey = getTabAt(selectedTabPosition)?.tag as? String
        removeAllTabs()

        // Each tab's tag holds its child key, which is what lets the next rebuild find the
        // previous selection.
        children.forEach { konfigurationTabStripChild ->
            val tab = newTab()
            tab.tag = konfigurationTabStripChild.key
            val tabView = buildTabView()
            tab.customView = tabView

            bindTabView(tabView, konfigurationTabStripChild)

            addTab(tab, konfigurationTabStripChild.key == selectedKey)
        }

        invalidateSelectionBold()
    }

    /**
     * Example: old [a, b, c] and new [a, x, c] rebinds only position 1; new [a, b] rebuilds all. A
     * same-size reorder rebinds in place, so the selection stays at its position rather than
     * following its key.
     */
    private fun updateTabs(oldChildren: List<TabBarChild>) {
        if(oldChildren.size != this.children.size){
            // The child count changed, so rebuild all tabs.
            loadTabs()
        } else{
            for (i in this.children.indices){
                val oldChild = oldChildren[i]
                val child = this.children[i]

                if(oldChild != child){
                    val tab = getTabAt(i)
                    // The tag is kept in step with the child so a later loadTabs restores
                    // selection by the right key.
                    tab?.tag = child.key
                    val tabView = tab?.customView

                    if(tabView != null){
                        bindTabView(tabView, child)
                    } else{
                        JalriroApp.singleton.telemetry.logError(
                            tag = "TabBarPrimitive",
                            message = "Tab child: $child",
                            throwable = IllegalStateException("Tab should already have a custom view")
                        )

                        // The rebuild binds every child from the current list; the loop then keeps
                        // going over the new tabs.
                        loadTabs()
                    }
                }
            }
        }
    }

    init {
        background = backgroundDrawable
        tabMode = MODE_SCROLLABLE
        tabIndicatorAnimationMode = INDICATOR_ANIMATION_MODE_LINEAR

        // Converted once to pixels; the same value sets the indicator height and the track stroke
        // width so both cover the same bottom strip.
        val updatedVal = EnDrawUtil.dpToPxSize(
            context.resources.displayMetrics,
            TAB_BAR_INDICATOR_HEIGHT
        )

        backgroundDrawable.selectedIndicatorHeightDP = updatedVal

        // The indicator height is controlled by the intrinsic height of the indicator drawable.
        val indicator = ShapeDrawable(RectShape())
        indicator.intrinsicHeight = updatedVal

        setSelectedTabIndicator(indicator)

        // The property initializers skip their setters, so the initial empty list and default
        // style are applied here by hand.
        loadTabs()
        applyStyle()

        // Delay the initial tab selection and the listener registration.
        val handler = Handler(Looper.getMainLooper())
        lateinit var selectedTabSetRunnable: Runnable

        selectedTabSetRunnable = Runnable {
            // This runs before the listener is added, so re-selecting the current tab does not
            // call onChildSelected; with no selection, position -1 gives null and nothing is
            // selected.
            getTabAt(selectedTabPosition)?.select()
            addOnTabSelectedListener(tabSelectionListener)
        }

        handler.postDelayed(selectedTabSetRunnable, 100)
    }

    /**
     * The index comes from children, which matches tab positions; bold state is refreshed here
     * directly as well.
     */
    fun selectTab(key: String) {
        val index = children.indexOfFirst { it.key == key }
        selectTab(getTabAt(index))

        invalidateSelectionBold()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Always measure with exactly heightPx as the height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightPx.toInt(), MeasureSpec.EXACTLY))
    }

    private fun buildTabView(): View {
        // Not attached to the parent here, because TabLayout adds it itself through
        // tab.customView.
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.vdom_tabbar_primitive_child, this, false)

        applyStyleToTab(view)

        return view
    }

    private fun bindTabView(view: View, child: TabBarChild) {
        val titleText = view.findViewById<AppCompatTextView>(R.id.vdom_tabbar_primitive_child__title)
        titleText.text = child.title

        val badge = view.findViewById<AppCompatTextView>(R.id.vdom_tabbar_primitive_child__badge)
        val icon = view.findViewById<IllustrationPrimitive.IllustrationImageView>(R.id.vdom_tabbar_primitive_child__icon)

        val badgeAndIcon = child.badgeAndIcon
        if(badgeAndIcon != null){
            val badgeText = badgeAndIcon.badge
            val unselectedIcon = badgeAndIcon.icon
            val selectedIcon = badgeAndIcon.selectedIcon

            icon.visibility = View.VISIBLE

            val stateListDrawable = StateListDrawable()
            // Without a selectedIcon both states use the unselected drawable.
            val selectedDrawable = AppCompatResources.getDrawable(context, (selectedIcon ?: unselectedIcon).drawableRes)
            val unselectedDrawable = AppCompatResources.getDrawable(context,unselectedIcon.drawableRes)

            stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable);
            stateListDrawable.addState(intArrayOf(), unselectedDrawable);
            icon.setImageDrawable(stateListDrawable)

            // The badge shows only when it has text, and the icon whenever badgeAndIcon is
            // present.
            badge.visibility = if(badgeText != null) View.VISIBLE else View.GONE
            badge.text = badgeText
        } else{
            badge.visibility = View.GONE
            icon.visibility = View.GONE
        }

        view.addFeatureId(child.featureID)
    }

    private fun applyStyleToTab(view: View) {
        val badge = view.findViewById<AppCompatTextView>(R.id.vdom_tabbar_primitive_child__badge)
        val titleText = view.findViewById<AppCompatTextView>(R.id.vdom_tabbar_primitive_child__title)

        // The badge background is tinted with the same selected/unselected colors as the title
        // text.
        badge.backgroundTintList = getTextColorList()
        titleText.setTextColor(getTextColorList())
    }

    /**
     * Only tabs with a custom view are changed; bold is used only when style.boldSelected is on
     * and the tab is selected.
     */
    internal fun invalidateSelectionBold(){
        for(i in children.indices){
            val child = children[i]

            val tab = getTabAt(i) ?: continue
            val isSelected = tab.isSelected

            val tabView = tab.customView
            if(tabView != null){
                val titleText = tabView.findViewById<AppCompatTextView>(R.id.vdom_tabbar_primitive_child__title)
                titleText.setTypeface(null, if(style.boldSelected && isSelected){
                    Typeface.BOLD
                } else{
                    Typeface.NORMAL
                })
            }
        }
    }

    private companion object {
        /**
         * In dp; converted to pixels in init.
         */
        const val TAB_BAR_INDICATOR_HEIGHT = 5f
    }
}
