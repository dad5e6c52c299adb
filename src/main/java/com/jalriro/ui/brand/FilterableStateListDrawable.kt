package com.jalriro.ui.brand

import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.SparseArray

/**
 * A StateListDrawable that supports different filters for each state.
 */
class FilterableStateListDrawable : StateListDrawable() {

    private val filterMap = SparseArray<ColorFilter>()
    private var childrenCount = 0

    override fun addState(stateSet: IntArray, drawable: Drawable?) {
        // mutate() keeps the colour filter set on this drawable from reaching other drawables that
        // share its constant state.
        super.addState(stateSet, drawable?.mutate())
        childrenCount++
    }

    override fun selectDrawable(index: Int): Boolean {
        val superResult = super.selectDrawable(index)
        // The superclass constructor can select a drawable before filterMap is initialized.
        colorFilter = filterMap?.get(index)
        return superResult
    }

    /**
     * The index is read before addState because addState increments childrenCount; filters are
     * keyed by the position the drawable takes in this list.
     */
    fun addState(stateSet: IntArray, drawable: Drawable?, colorFilter: ColorFilter?) {
        val thisIndex = childrenCount
        addState(stateSet, drawable)
        filterMap?.put(thisIndex, colorFilter)
    }
}
