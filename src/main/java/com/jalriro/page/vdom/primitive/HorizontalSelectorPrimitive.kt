/*
 * Shows a horizontally scrolling list of script-described children that snaps one item into place,
 * and treats that item's index as a two-way "position" value. A composite reconciliation routes
 * the style into the frame's background artist, a sizing view into the list's measurement,
 * children into the shared adapter, and incoming positions into smooth snap scrolls. Going the
 * other way, a scroll listener reports the snapped index while a drag-driven scroll runs and calls
 * onFinishPositionChange once the list comes to rest. Each render replaces the callback handle
 * first and then reconciles.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.core.graphics.withSave
import androidx.core.graphics.withTranslation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.jalriro.jsenv.EventLoop
import com.jalriro.page.vdom.PrimitiveLayerArtist
import com.jalriro.page.vdom.PrimitiveLayersConfig
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CallbackHandle
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.Reconciliation
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.intJsonCodec

import org.json.JSONArray
import org.json.JSONObject

class HorizontalSelectorPrimitive(orchestrator: Orchestrator): Primitive() {
    private companion object {
        const val SIZING_VIEW_KEY = "sizingView"
        const val FINISH_POSITION_CHANGE_KEY = "onFinishPositionChange"
    }

    override val rootView: View

    private var onFinishPositionChange: CallbackHandle? = null

    private val reconciliation: CompositeReconciliation

    init {
        val adapter = HorizontalRecyclerPrimitive.Adapter(orchestrator)
        val view = SelectionFrame(orchestrator.context)
        rootView = view
        val selector = SelectionRecyclerView(orchestrator.context)
        val layoutManager = LinearLayoutManager(orchestrator.context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        selector.layoutManager = layoutManager
        selector.adapter = adapter
        val snapHelper = SelectorSnapHelper()
        snapHelper.attachToRecyclerView(selector)
        view.addView(selector)
        // True while a user drag and the scroll that follows it are in progress
        var firstPass = true
        // Binds the int "position" prop with a default of -1; the lambda runs with each new value,
        // and updateFromNative pushes user-chosen indexes back through "onPositionChange".
        val onValueChange = OnValueChangeReconciliation("position",
            "onPositionChange",
            intJsonCodec,
            -1) {
            // Clamps the target into the adapter's range before a snap-aware smooth scroll: with
            // 10 items, -1 becomes 0 and 15 becomes 9; with 0 items nothing scrolls.
            fun scrollTo() {
                val itemCount = layoutManager.itemCount
                if (itemCount - 1 >= 0) {
                    val position = (it).coerceIn(0, itemCount - 1)
                    snapHelper.smoothScrollToPosition(layoutManager, position)
                }
            }
            // Before layout, or while one is pending, item count and child positions are not
            // settled, so the scroll waits for the next layout pass.
            if (selector.isLaidOut && !selector.isLayoutRequested) {
               scrollTo()
            } else {
                selector.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removing itself makes the listener one-shot, so later relayouts do not
                        // scroll back to this value.
                        selector.removeOnLayoutChangeListener(this)
                        scrollTo()
                    }
                })
            }
        }
        selector.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Starts true, so the first scroll after creation also reports and fires the
                // finish callback even without a drag; after that, only scrolls that begin with a
                // drag report.
                if (firstPass) {
                    // The snap view is the child the snap helper would settle on, so mid-scroll
                    // the reported index follows whichever item is currently nearest the snap
                    // point.
                    val snapView = snapHelper.findSnapView(layoutManager) ?: return
                    val approx = layoutManager.getPosition(snapView)
                    if (approx != RecyclerView.NO_POSITION) {
                        onValueChange.updateFromNative(approx)
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reaching idle ends the pass and fires the finish callback once; a new drag
                // reopens reporting.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstPass) {
                    firstPass = false
                    onFinishPositionChange?.call()
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    firstPass = true
                }
            }
        })
        reconciliation =
            CompositeReconciliation(
                ImperativeReconciliation(
                    AtKeyReconciler(
                        "primitiveStyle",
                        ValueReconciler(
                            PrimitiveLayersConfig.decoder(orchestrator.context.resources.displayMetrics),
                            PrimitiveLayersConfig.BLANK,
                        )
                    ),
                    view::updateBackground
                ),
                SlotReconciliation(SIZING_VIEW_KEY) {
                    // A null slot keeps the previous sizing view rather than reverting to the
                    // blank default.
                    if (it != null) {
                        selector.sizingView = it
                    }
                },
                object : Reconciliation {
                    override fun render(renderPass: RenderPass, next: Any?) {
                        // Reads "children" from the whole props object; a missing array makes
                        // getJSONArray throw.
                        val json = (next as JSONObject)
                        val children = json.getJSONArray("children")
                        adapter.setChildren(children)
                    }

                    override fun recycle() {
                        // Emptying the adapter on recycle releases the child views it holds.
                        adapter.setChildren(JSONArray())
                    }
                },
                onValueChange
            )
    }

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        // The handle is rebuilt from the latest props on each render, so the idle callback always
        // calls the most recently rendered function.
        onFinishPositionChange = CallbackHandle.from(renderPass, next, FINISH_POSITION_CHANGE_KEY, EventLoop.ThunkMode.INCLUSIVE)
        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        // Dropping the handle stops a scroll that settles after destruction from calling into
        // script.
        onFinishPositionChange = null
        reconciliation.recycle()
    }

    private class SelectionRecyclerView(context: Context): RecyclerView(context) {
        init {
            // Lets items draw into the half-width side padding set in onMeasure instead of being
            // clipped at it.
            clipToPadding = false
        }

        private var horizontalOffset = 0f
        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            super.onScrollChanged(l, t, oldl, oldt)
            // The foreground is drawn translated by the last reported horizontal scroll offset.
            horizontalOffset = l.toFloat()
        }

        override fun onDrawForeground(canvas: Canvas) {
            canvas.withTranslation(horizontalOffset, 0f) {
                super.onDrawForeground(this)
            }
        }

        var sizingView: View = View(context)
            set(value) {
                field = value
                // The new view affects only measurement, so a layout request is enough to apply
                // it.
                requestLayout()
            }

        /**
         * The height comes from measuring sizingView with the same specs, not from the items: a
         * sizing view measuring 48 px gives a desired height of 48 plus vertical padding, resolved
         * against heightSpec. A zero height falls back to the spec's size. The width is always the
         * spec's size.
         */
        override fun onMeasure(widthSpec: Int, heightSpec: Int) {
            with(sizingView) {
                measure(widthSpec, heightSpec)

                val mHeight = if (measuredHeight > 0) {
                    measuredHeight
                } else {
                    0
                }

                val desiredWidth = android.view.View.MeasureSpec.getSize(widthSpec)
                val desiredHeight = run {
                    val height = mHeight
                    if (height == 0) {
                        return@run android.view.View.MeasureSpec.getSize(heightSpec)
                    } else {
                        // The vertical padding is reset to 0 below, so after the first measure
                        // this adds nothing.
                        return@run height + this@SelectionRecyclerView.paddingTop + this@SelectionRecyclerView.paddingBottom
                    }
                }
                this@SelectionRecyclerView.setMeasuredDimension(
                    resolveSizeAndState(
                        desiredWidth,
                        widthSpec,
                        0
                    ),
                    resolveSizeAndState(desiredHeight, heightSpec, 0)
                )
                // Half-width side padding lets the first and last items reach the center
                this@SelectionRecyclerView.setPadding(
                    this@SelectionRecyclerView.measuredWidth / 2,
                    0,
                    this@SelectionRecyclerView.measuredWidth / 2,
                    0
                )

            }
        }
    }

    private class SelectorSnapHelper: LinearSnapHelper() {
        fun smoothScrollToPosition(layoutManager: RecyclerView.LayoutManager, position: Int) {
            // SnapHelper's scroller adjusts its final distance so the target settles in the
            // snapped position; a null scroller means no scroll happens.
            val smooth = createScroller(layoutManager) ?: return
            smooth.targetPosition = position
            layoutManager.startSmoothScroll(smooth)
        }
    }

    private class SelectionFrame(context: Context): FrameLayout(context) {
        /**
         * The artist paints the configured layers behind and in front of the children and reacts
         * to touch and focus.
         */
        private val artist = PrimitiveLayerArtist.blank(this)

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            // Bounds are in the frame's own coordinates, so the layers cover exactly the frame.
            artist.setBounds(0, 0, right - left, bottom - top)
        }

        override fun draw(canvas: Canvas) {
            canvas.withSave {
                // The background layer is painted before super.draw so the children appear on top
                // of it.
                artist.draw(this)
                super.draw(this)
            }
        }

        override fun onDrawForeground(canvas: Canvas) {
            canvas.withSave {
                artist.drawForeground(this)
                super.onDrawForeground(this)
            }
        }

        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            // The artist sees every touch first; the event counts as handled if either the artist
            // or the children consume it.
            val handled = artist.handleTouchEvent(ev)
            return super.dispatchTouchEvent(ev) || handled
        }

        override fun clearChildFocus(child: View?) {
            super.clearChildFocus(child)
            // Focus state mirrors whether any descendant holds focus, so the artist can draw a
            // focused look.
            artist.setFocus(false)
        }

        override fun requestChildFocus(child: View?, focused: View?) {
            super.requestChildFocus(child, focused)
            artist.setFocus(true)
        }

        /**
         * Target of the "primitiveStyle" reconciliation.
         */
        fun updateBackground(config: PrimitiveLayersConfig) {
            artist.updateConfig(config)
        }
    }
}
