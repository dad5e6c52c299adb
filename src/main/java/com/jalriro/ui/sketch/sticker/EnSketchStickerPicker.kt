/*
 * Hosts a sliding grid of sticker cells and a trash-bin row over the sketch, and turns a drag out
 * of a grid cell into a sticker move on the sketch. onInterceptTouchEvent records the touch-down
 * point. Once a move passes the threshold over a cell, it gives the sketch's
 * MoistureMapMoveHandler a new sticker, slides the picker away and claims the gesture.
 * onTouchEvent then forwards events to the sketch, replaying the first one as ACTION_DOWN, and
 * draw paints the moving sticker above the children. The handler is read fresh from the sketch
 * history each time, so each of these steps does nothing while another handler type is current.
 */
package com.jalriro.ui.sketch.sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import com.jalriro.R
import com.jalriro.model.sketch.SketchDeviceConfig
import com.jalriro.model.sketch.shape.ImmutableSticker
import com.jalriro.model.sketch.state.MoistureMapMoveHandler
import com.jalriro.ui.EnButton2
import com.jalriro.ui.sketch.EnSketchView
import com.jalriro.ui.sketch.MoistureMapTrashBin
import com.jalriro.ui.sketch.sticker.SketchStickerData.StickerIcon
import com.jalriro.util.EnDrawUtil
import kotlin.math.pow
import kotlin.math.sqrt

class EnSketchStickerPicker(
    context: Context,
    val sketch: EnSketchView,
    stickerTypes: List<StickerIcon>,
) : FrameLayout(context) {

    companion object {
        /**
         * Minimum finger travel in dp from the down point before a move counts as a drag; it is
         * converted to pixels once, in draggingThreshold.
         */
        const val DRAGGING_THRESHOLD_DP = 15f
        const val ANIMATION_DURATION = 200L
    }

    private val pickerRoot: View
    /**
     * Scratch objects reused on every qualifying move, so hit-testing and point conversion
     * allocate nothing per event.
     */
    private val reusableRectContainer: Rect
    private val reusablePointContainer: Point
    private var downX = 0f
    private var downY = 0f
    private val draggingThreshold = EnDrawUtil.dpToPx(context.resources.displayMetrics, DRAGGING_THRESHOLD_DP)
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent and cleared by the first onTouchEvent call;
     * while it is true, it also gates reachThreshold.
     */
    private var down = false

    private val moistureMapTrashBin: MoistureMapTrashBin

    private val grid: StickerGrid
    private val stickerContainers: List<StickerContainer>

    /**
     * Null whenever the current handler in the sketch history is not a MoistureMapMoveHandler.
     */
    private val moveStickerHandler: MoistureMapMoveHandler?
        get() = sketch.drawable.history.state.handler as? MoistureMapMoveHandler

    val isDragging: Boolean
        get() = moveStickerHandler?.isDragging ?: false

    init {
        val inflater = LayoutInflater.from(context)
        moistureMapTrashBin = MoistureMapTrashBin(inflater)
        val trashBinRow = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        addView(moistureMapTrashBin.root, trashBinRow)
        pickerRoot = FrameLayout.inflate(
            context,
            R.layout.sketch_toolbar_moisture_sticker_picker,
            null,
        )
        addView(pickerRoot, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        stickerContainers = stickerTypes.map { StickerContainer(context, it) }
        val stickerGrid = pickerRoot.findViewById<StickerGrid>(R.id.sketch_toolbar_moisture_sticker_picker_grid)
        stickerContainers.forEach { stickerGrid.addView(it) }
        grid = stickerGrid
        // The picker slides out first, and onCancel runs only when the animation ends, receiving
        // the button as its view.
        pickerRoot.findViewById<EnButton2>(R.id.sketch_toolbar_moisture_sticker_picker_cancel_button).setOnClickListener {
            animateClosePicker { onCancel?.onClick(it) }
        }
        // FrameLayout skips its own drawing by default; clearing the flag lets draw run so the
        // dragged sticker gets painted.
        setWillNotDraw(false)
        reusableRectContainer = Rect()
        reusablePointContainer = Point()
    }

    var onCancel: View.OnClickListener? = null

    /**
     * Re-renders the trash bin from the move handler's state; does nothing when no move handler is
     * current.
     */
    fun invalidateDragging() {
        moveStickerHandler?.let { moistureMapTrashBin.render(it) }
    }

    val config: SketchDeviceConfig
        get() = sketch.drawable.config

    /**
     * The first call after the intercept still sees down set, so that event is copied with its
     * action changed to ACTION_DOWN. For example, a MOVE at (120, 300) reaches the sketch as a
     * DOWN at (120, 300), so the sketch starts its own gesture under the finger. Later events pass
     * through unchanged.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val isFirst = down
        if (isFirst) {
            down = false
        }
        val compensatedMotionEvent = if (isFirst) {
            // Trigger down
            MotionEvent.obtain(event).apply {
                action = MotionEvent.ACTION_DOWN
            }
        } else {
            event
        }
        sketch.dispatchTouchEvent(compensatedMotionEvent)
        // Only the copy obtained above is recycled; the incoming event is left alone.
        if (isFirst) {
            compensatedMotionEvent?.recycle()
        }
        // Lifting the finger ends the drag and reports it through onCancel with this view.
        if (event!!.action == MotionEvent.ACTION_UP) {
            onCancel?.onClick(this)
        }
        // Requests a redraw so draw paints the sticker at its new position.
        invalidate()
        return false
    }

    private fun reachThreshold(x: Float, y: Float): Boolean {
        // Euclidean distance from the down point, which must be strictly greater than the
        // threshold. For example, a down at (100, 100) and a move to (109, 112) give exactly 15
        // px. The result is always false when no down is pending.
        return down && sqrt((x - downX).toDouble().pow(2) + (y - downY).toDouble().pow(2)) > draggingThreshold
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                down = true
                downX = event.x
                downY = event.y
                // Not intercepting DOWN leaves the grid cells their normal touch handling, such as
                // the click bounce, until a drag is detected.
                return false
            }
            if (event.action == MotionEvent.ACTION_MOVE && reachThreshold(event.x, event.y)) {
                reusableRectContainer.set(0, 0, 0, 0)
                // Scan the offset from the sticker grid against the possible parent
                offsetDescendantRectToMyCoords(grid, reusableRectContainer)
                // Subtracting the grid's offset puts the event in grid coordinates; for example, a
                // grid at top 900 turns the event (150, 950) into (150, 50).
                val realEventX = event.x - reusableRectContainer.left
                val realEventY = event.y - reusableRectContainer.top
                val hitStickerIndex = grid.getHitCellIndex(realEventX.toInt(), realEventY.toInt())
                // A null index, meaning the finger is over no cell, leaves the gesture with the
                // children, and false is returned below.
                hitStickerIndex?.let { index ->
                    val iconType = stickerContainers[index].stickerIcon
                    stickerContainers[index].isCutout = true
                    reusablePointContainer.set(event.x.toInt(), event.y.toInt())
                    // Converts the view point in place into sketch coordinates, so the sticker
                    // starts under the finger.
                    sketch.drawable.convertPoint(reusablePointContainer)
                    moveStickerHandler?.let {
                        // The new sticker has no model id, an empty label and status none, and
                        // reuses the sketch's last sticker scale factor.
                        val sticker = ImmutableSticker(
                            config,
                            SketchStickerData(
                                data = StickerModelId.Null,
                                x = reusablePointContainer.x,
                                y = reusablePointContainer.y,
                                rotation = 0f,
                                scaleFactor = sketch.drawable.history.lastStickerScaleFactor,
                                iconType = iconType,
                                label = "",
                                status = SketchStickerData.StickerStatus.none,
                            ),
                        )
                        it.currentMoving = sticker
                    }
                    animateClosePicker()
                    return true
                }
                return false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Painted after the children, using the sketch container's matrix, so the moving sticker
        // appears above the picker and the trash bin.
        moveStickerHandler?.draw(canvas, sketch.drawable.container.matrix, null)
    }

    private fun animateClosePicker(onEnd: () -> Unit = {}) {
        // Moves the picker down by its own height, past the bottom edge; onEnd runs once the slide
        // finishes.
        pickerRoot.animate()
            .translationYBy(pickerRoot.height.toFloat())
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction { onEnd() }
            .start()
    }

    private fun animateOpenPicker() {
        pickerRoot.animate()
            .translationY(0f)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(AccelerateInterpolator())
            .start()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs only on the first layout with a non-zero height: the picker starts one full view
        // height lower and then slides up into place.
        if (oldh == 0 && h != 0) {
            pickerRoot.translationY = h.toFloat()
            animateOpenPicker()
        }
    }
}
