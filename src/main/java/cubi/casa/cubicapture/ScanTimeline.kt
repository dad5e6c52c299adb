/*
 * Draws a thick horizontal bar that shows scan events over the length of a scan. drawChapters
 * stores the events and frame count, loads the three paint colours and requests a redraw. onDraw
 * then paints a full-width background line and, on top of it, one segment per event placed
 * proportionally by frame. Nothing is drawn until drawChapters has supplied a nonzero frame count.
 */
package cubi.casa.cubicapture

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class ScanTimeline : View {
    private val backgroundPaint = Paint()
    private val warningPaint = Paint()
    private val roomLabelPaint = Paint()
    /**
     * The stroke is 8 dp converted with the system density, for example 24 px at density 3; half
     * of it also sets the line's vertical centre.
     */
    private val strokeWidth = Resources.getSystem().displayMetrics.density * 8f
    private var totalFrames = 0
    private var events: List<ScanEvent> = emptyList()

    constructor(context: Context?) : super(context!!) {
        backgroundPaint.strokeWidth = strokeWidth
        warningPaint.strokeWidth = strokeWidth
        roomLabelPaint.strokeWidth = strokeWidth
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        backgroundPaint.strokeWidth = strokeWidth
        warningPaint.strokeWidth = strokeWidth
        roomLabelPaint.strokeWidth = strokeWidth
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle) {
        backgroundPaint.strokeWidth = strokeWidth
        warningPaint.strokeWidth = strokeWidth
        roomLabelPaint.strokeWidth = strokeWidth
    }

    fun drawChapters(events: List<ScanEvent>, totalFrames: Int, appContext: Context) {
        this.events = events
        this.totalFrames = totalFrames
        backgroundPaint.color = appContext.getColor(R.color.ccTimelineBackgroundColor)
        warningPaint.color = appContext.getColor(R.color.ccTimelineWarningColor)
        roomLabelPaint.color = appContext.getColor(R.color.ccTimelineSpaceLabelColor)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Skips drawing until a frame count is set, which avoids dividing by zero in
        // widthPerFrame.
        if(totalFrames == 0) return
        // Centres the line half a stroke down, so the thick stroke starts at the view's top edge.
        val centeredY = strokeWidth / 2
        val timelineWidth = width.toFloat()
        // Gives pixels per frame: a 1000 px wide view with 500 frames gives 2, so an event from
        // frame 100 to 150 spans x 200 to 300.
        val widthPerFrame = timelineWidth / totalFrames

        /**
         * Draw Timeline background
         */
        canvas.drawLine(
            0f,
            centeredY,
            timelineWidth,
            centeredY,
            backgroundPaint
        )

        /**
         * Draw the events sorted by their playback type, so later types are drawn on top.
         */
        events = events.sortedWith(ScanEventPlaybackTypeComparator())
        for(event in events) {
            canvas.drawLine(
                widthPerFrame * event.startFrame,
                centeredY,
                widthPerFrame * event.endFrame,
                centeredY,
                // Warning paint for warnings, the room label paint for the rest
                if(event.playbackEventType == PlaybackEventType.WARNING)
                    warningPaint
                else
                    roomLabelPaint
            )
        }
    }
}
