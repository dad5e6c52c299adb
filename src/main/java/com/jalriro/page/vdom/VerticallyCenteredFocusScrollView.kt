package com.jalriro.page.vdom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView
import androidx.core.view.ViewCompat
import com.jalriro.JalriroApp
import kotlin.math.max
import kotlin.math.min

private const val TAG = "VerticallyCenteredFocusScrollView"

/**
 * ScrollView that scrolls a newly focused descendant so that it ends up roughly vertically centered.
 *
 * Also draws primitive layers, keeping the foreground layers affixed to the visible area when scrolling.
 */
class VerticallyCenteredFocusScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Reused by the delayed centering callback to avoid an allocation per focus change. Each run
     * overwrites it.
     */
    private val tmpDrawingRect = Rect()

    /**
     * Draws nothing until updateDrawnLayers supplies a config.
     */
    private var artist: PrimitiveLayerArtist = PrimitiveLayerArtist.blank(this)

    /**
     * Mirrors scrollY so foreground layers can be shifted to the visible area.
     */
    private var verticalOffset = 0f

    override fun draw(canvas: Canvas) {
        // artist.draw runs after super.draw, so its layers paint over the content. save/restore
        // keeps its canvas changes from leaking.
        canvas.save()
        super.draw(canvas)
        artist.draw(canvas)
        canvas.restore()
    }

    override fun onDrawForeground(canvas: Canvas) {
        canvas.save()
        // The canvas origin here is the content top. With scrollY 300, a layer drawn at y=0 lands
        // at content y=300, the top of the visible area.
        canvas.translate(0f, verticalOffset)
        artist.drawForeground(canvas)

        // Called after the artist, so the view's own foreground paints above the artist's
        // foreground layers.
        super.onDrawForeground(canvas)
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Bounds match the view's own size, not the scrolled content height.
        artist.setBounds(0, 0, r - l, b - t)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        verticalOffset = t.toFloat()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Non-short-circuit `or` makes the artist see every event, even ones super already
        // consumed.
        return super.dispatchTouchEvent(ev) or (artist.handleTouchEvent(ev))
    }

    override fun clearChildFocus(child: View) {
        super.clearChildFocus(child)
        artist.setFocus(false)
    }

    override fun requestChildFocus(child: View, focused: View?) {
        super.requestChildFocus(child, focused)
        // Centering is skipped before the first layout and while default resize scrolling is
        // requested.
        if (null != focused
            && ViewCompat.isLaidOut(this)
            && !defaultResizeScroll) {
            // Give the keyboard time to lay out before centering the focused view
            handler.postDelayed(
                {
                    // The rect is measured when the callback runs, after the delay, not when focus
                    // changed.
                    focused.getDrawingRect(tmpDrawingRect)
                    try {
                        // This throws IllegalArgumentException if focused is no longer a
                        // descendant, for example after being removed during the delay. The error
                        // is logged instead of crashing.
                        offsetDescendantRectToMyCoords(focused, tmpDrawingRect)
                        doScrollY(deltaToGetChildVerticallyCentered(tmpDrawingRect))
                    } catch (e: IllegalArgumentException) {
                        JalriroApp.singleton.telemetry.logError( TAG, e )
                    }
                }, KEYBOARD_LAYOUT_DELAY
            )
        }
    }

    fun updateDrawnLayers( config: PrimitiveLayersConfig ) {
        artist.updateConfig(config)
    }

    // When set, focus changes don't trigger the centering scroll
    private var defaultResizeScroll = false
    fun setDefaultResizeScroll(shouldScrollDefault:Boolean){
        defaultResizeScroll = shouldScrollDefault
    }

    /**
     * Returns a scroll delta in pixels. Positive scrolls down.
     */
    private fun deltaToGetChildVerticallyCentered(rect: Rect): Int {
        // With no child there is no content to scroll.
        if (childCount == 0) return 0
        val height = height
        val screenTop = scrollY
        val screenBottom = screenTop + height
        val fadingEdge = verticalFadingEdgeLength

        // leave room for top fading edge as long as rect isn't at very top
        val slopTop = when {
            rect.top > 0 -> screenTop + fadingEdge
            else -> screenTop
        }
        // leave room for bottom fading edge as long as rect isn't at very bottom
        val slopBottom = when {
            rect.bottom < getChildAt(0).height -> screenBottom - fadingEdge
            else -> screenBottom
        }
        // Integer halves. With height 1000 and a 101-pixel rect, these are 500 and 50.
        val halfHeight = height / 2
        val halfRectHeight = rect.height() / 2
        val delta = when {
            (rect.bottom > slopBottom && rect.top > slopTop) -> {
                // need to move down to get it in view: move down just enough so
                // that the entire rectangle is in view (or at least the first
                // screen size chunk).
                val deltaScroll = when {
                    // just enough to get screen size chunk on
                    rect.height() > height -> rect.top - slopTop
                    // get rect to be roughly centered
                    else -> rect.bottom - slopBottom + (halfHeight - halfRectHeight)
                }

                // make sure we aren't scrolling beyond the end of our content
                val distanceToBottom = getChildAt(0).bottom - slopBottom

                // Clamped so the scroll never passes the bottom of the content.
                min(deltaScroll, distanceToBottom)
            }
            (rect.top < slopTop && rect.bottom < slopBottom) -> {
                // need to move up to get it in view: move up just enough so that
                // entire rectangle is in view (or at least the first screen
                // size chunk of it).
                val deltaScroll = when {
                    // just enough to get screen size chunk on
                    rect.height() > height -> 0 - (slopBottom - rect.bottom)
                    // get rect to be roughly centered
                    else -> 0 - (slopTop - rect.top + (halfHeight - halfRectHeight))
                }

                // make sure we aren't scrolling any further than the top our content
                max(deltaScroll, -scrollY)
            }
            else -> {
                // With scrollY 0, no fading edge, height 1000 and a 100-pixel rect, centeredY is
                // 550. A rect ending there spans 450–550, which is centered.
                val centeredY = slopTop + halfHeight + halfRectHeight
                when {
                    (rect.bottom > centeredY) ->
                        // need to move down just enough to get it centered
                        rect.bottom - centeredY
                    (rect.bottom < centeredY) ->
                        // need to move up just enough to get it centered
                        0 - (centeredY - rect.bottom)
                    else -> 0
                }

            }
        }
        return delta
    }

    /**
     * Scrolls vertically by [delta], smoothly when smooth scrolling is enabled.
     */
    private fun doScrollY(delta: Int) {
        if (delta != 0) {
            if (isSmoothScrollingEnabled) {
                smoothScrollBy(0, delta)
            } else {
                scrollBy(0, delta)
            }
        }
    }

    private companion object {
        /**
         * Milliseconds to wait for the keyboard to resize the window before centering.
         */
        const val KEYBOARD_LAYOUT_DELAY: Long = 250
    }

}
