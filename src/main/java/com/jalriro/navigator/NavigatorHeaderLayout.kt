/*
 * Lays out a navigation header with a button container pinned to each horizontal edge and a title
 * centred between them. onFinishInflate looks up the three children by id, so it has to run before
 * measuring or layout touches any of them. onMeasure reserves twice the width of the wider visible
 * container, which leaves equal gutters on both sides for the title. onLayout then uses that same
 * widest width as an inset on both edges, so the title stays centred even when one side holds
 * fewer buttons.
 */
package com.jalriro.navigator

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jalriro.R

class NavigatorHeaderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                     defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private lateinit var mLeftButtonsContainer:ViewGroup
    private lateinit var mRightButtonsContainer:ViewGroup
    private lateinit var mTitleView:TextView
    /**
     * Left and right containers, grouped so that onMeasure can measure both of them in one loop.
     */
    private lateinit var mContainers: Array<ViewGroup>
    
    override fun onFinishInflate() {
        super.onFinishInflate()

        mLeftButtonsContainer = findViewById<ViewGroup>(R.id.navigator_left_buttons)
        mRightButtonsContainer = findViewById<ViewGroup>(R.id.navigator_right_buttons)
        mTitleView = findViewById<TextView>(R.id.navigator_header_title)
        mContainers = arrayOf(mLeftButtonsContainer, mRightButtonsContainer)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        var childState = 0
        var maxWidth = 0
        var maxHeight = 0
        for (container in mContainers) {
            if (container.visibility != View.GONE) {
                // Each container is measured against the full parent spec, not against the space
                // the other side has already used.
                measureChild(container, widthMeasureSpec, heightMeasureSpec)
                maxWidth = kotlin.math.max(maxWidth, container.measuredWidth)
                maxHeight = kotlin.math.max(maxHeight, container.measuredHeight)
                childState = combineMeasuredStates(childState, container.measuredState)
            }
        }
        // Both sides reserve the width of the wider button container
        var totalWidth = maxWidth * 2

        // Measure title
        if (mTitleView.visibility != View.GONE) {
            val lp: LayoutParams = mTitleView.layoutParams
            // For a match or wrap content title, the available width is the parent width minus
            // padding and both gutters; for example, a 400 px exact spec with 16 px padding on
            // each side and a 60 px wider container leaves 400 - 32 - 120 = 248 px.
            val widthSpec: Int = getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight + totalWidth,
                    lp.width)
            val heightSpec: Int = getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom,
                    lp.height)
            mTitleView.measure(widthSpec, heightSpec)
            // The desired width becomes both gutters plus the title, so a 60 px container and a
            // 200 px title ask for 320 px.
            totalWidth += mTitleView.measuredWidth
            maxHeight = kotlin.math.max(maxHeight, mTitleView.measuredHeight)
            childState = View.combineMeasuredStates(childState, mTitleView.measuredState)
        }

        val finalWidth: Int = kotlin.math.max(totalWidth, suggestedMinimumWidth)
        val finalHeight: Int = kotlin.math.max(maxHeight, suggestedMinimumHeight)
        // The height state is shifted so that resolveSizeAndState stores it in the height state
        // bits rather than the width bits.
        setMeasuredDimension(View.resolveSizeAndState(finalWidth, widthMeasureSpec, childState),
                View.resolveSizeAndState(finalHeight, heightMeasureSpec,
                        childState shl View.MEASURED_HEIGHT_STATE_SHIFT))
    }

    /**
     * Scratch rectangles that are reused on every layout pass instead of being allocated per call.
     */
    private val mTmpContainerRect = Rect()
    private val mTmpChildRect = Rect()

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int,
                          bottom: Int
    ) {
        val ll = paddingLeft
        // The right edge is in this view's own coordinates, because onLayout receives bounds
        // relative to the parent.
        val rl = right - left - paddingRight
        var t = paddingTop
        // Here `height` is still the view's own height property, because the local with the same
        // name is declared below.
        var b = height - paddingBottom

        var width: Int
        var height: Int
        // Widest side container; the title is inset by it on both edges to stay centred
        var sideWidth = 0
        // Layout left button
        if (mLeftButtonsContainer.visibility != View.GONE) {
            width = mLeftButtonsContainer.measuredWidth
            height = mLeftButtonsContainer.measuredHeight
            mTmpContainerRect.left = ll
            mTmpContainerRect.right = ll + width
            mTmpContainerRect.top = t
            mTmpContainerRect.bottom = b
            sideWidth = kotlin.math.max(sideWidth, mTmpContainerRect.width())
            // The slot is exactly as wide as the container, so centring only moves it vertically
            // between the top and bottom padding.
            Gravity.apply(Gravity.CENTER, width, height,
                    mTmpContainerRect, mTmpChildRect)
            mLeftButtonsContainer.layout(mTmpChildRect.left, mTmpChildRect.top,
                    mTmpChildRect.right, mTmpChildRect.bottom)
        }
        if (mRightButtonsContainer.visibility != View.GONE){
            width = mRightButtonsContainer.measuredWidth
            height = mRightButtonsContainer.measuredHeight
            // The right container is anchored to the right padding edge and extends leftwards by
            // its measured width.
            mTmpContainerRect.right = rl
            mTmpContainerRect.left = rl - width
            mTmpContainerRect.top = t
            mTmpContainerRect.bottom = b
            sideWidth = kotlin.math.max(sideWidth, mTmpContainerRect.width())
            Gravity.apply(Gravity.CENTER, width, height,
                    mTmpContainerRect, mTmpChildRect)
            mRightButtonsContainer.layout(mTmpChildRect.left, mTmpChildRect.top,
                    mTmpChildRect.right, mTmpChildRect.bottom)
        }
        if (mTitleView.visibility != GONE) {
            width = mTitleView.measuredWidth
            height = mTitleView.measuredHeight
            // The title slot is inset by the widest side on both edges; with a 60 px left and a
            // 100 px right container, the slot spans ll+100 to rl-100 and the title is centred
            // within it.
            mTmpContainerRect.left = ll + sideWidth
            mTmpContainerRect.right = rl - sideWidth
            mTmpContainerRect.top = t
            mTmpContainerRect.bottom = b
            Gravity.apply(Gravity.CENTER, width, height,
                    mTmpContainerRect, mTmpChildRect)
            mTitleView.layout(mTmpChildRect.left, mTmpChildRect.top,
                    mTmpChildRect.right, mTmpChildRect.bottom)
        }

    }
}
