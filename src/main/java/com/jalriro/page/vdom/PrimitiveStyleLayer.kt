/*
 * Turns JSON style descriptions into drawable layers for a box: a stroked border that can carry a
 * text or icon label on its top and bottom edges, a solid fill, linear and radial gradient fills,
 * and a fading shadow band. Each config class has a companion JsonDecoder, several of which take
 * DisplayMetrics so sizes are scaled through PixelDecoder, and the decoded config is passed to the
 * matching layer class. A layer is used in two steps: setBounds computes size-dependent state
 * (paths, shaders, label and icon boxes, the stroke rectangle) and caches it in fields, then draw
 * paints from that cached state. So setBounds has to run before the first draw and again whenever
 * the size changes. The border outline is built by walking the four corners clockwise through
 * BorderApproach so that missing edges become gaps, and label areas are clipped out of the stroke
 * before the labels are drawn on top.
 */
package com.jalriro.page.vdom

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.DisplayMetrics

import androidx.annotation.ColorInt

import com.jalriro.jsenv.EventLoop
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.PixelDecoder
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec
import com.jalriro.page.vdom.ui.MonochromeIcon
import com.jalriro.util.EnDrawUtil

import org.json.JSONObject

import kotlin.math.pow
import kotlin.math.sqrt

sealed class PrimitiveStyleLayer {

    abstract fun setBounds(bounds: Rect)
    abstract fun draw(canvas: Canvas)

    data class BorderEdgesConfig(
        val left: Boolean,
        val top: Boolean,
        val right: Boolean,
        val bottom: Boolean) {

        companion object {
            /**
             * Used by setBorderPathWithEdgesAndRadii to detect the fully closed outline by
             * data-class equality, which compares all four flags.
             */
            val all = BorderEdgesConfig(left = true, top = true, right = true, bottom = true)

            val decoder: JsonDecoder<BorderEdgesConfig> = object: JsonDecoder<BorderEdgesConfig> {
                override fun decode(value: Any?): BorderEdgesConfig {
                    // The cast throws ClassCastException for anything other than a JSONObject.
                    // optBoolean yields false for a missing key, so an absent edge is not drawn;
                    // for example {"top":true} gives only a top edge.
                    value as JSONObject

                    return BorderEdgesConfig(
                        left = booleanJsonCodec.decode(value.optBoolean("left")),
                        top = booleanJsonCodec.decode(value.optBoolean("top")),
                        right = booleanJsonCodec.decode(value.optBoolean("right")),
                        bottom = booleanJsonCodec.decode(value.optBoolean("bottom")))
                }
            }
        }
    }

    sealed class LabelType {

        data class Text(val label: String): LabelType()
        data class Icon(val icon: MonochromeIcon): LabelType()

        companion object {
            val decoder: JsonDecoder<LabelType> = object: JsonDecoder<LabelType> {
                override fun decode(value: Any?): LabelType {
                    value as JSONObject

                    // getString throws JSONException if labelType, or the field it selects, is
                    // missing. Any value other than text or icon is rejected with an exception
                    // that names the whole object.
                    return when (value.getString("labelType")) {
                        "text" -> {
                            val label = value.getString("text")
                            LabelType.Text(label)
                        }
                        "icon" -> {
                            val icon = MonochromeIcon.decoder.decode(value.getString("icon"))
                            Icon(icon)
                        }
                        else -> throw RuntimeException("Unknown LabelType: $value")
                    }
                }
            }
        }
    }

    /**
     * Decoded border style. When it is built by the decoder, at most one of topLabel and topIcon
     * is non-null, and the same holds for bottomLabel and bottomIcon, because only the field that
     * matches the decoded label type is filled.
     */
    data class BorderConfig(
        val radii: PrimitiveStyleBorderRadiiConfig,

        val borderWidth: Float,
        @ColorInt val borderColor: Int,
        val edges: BorderEdgesConfig,

        val topLabel: String?,
        val bottomLabel: String?,

        val topIcon: MonochromeIcon?,
        val bottomIcon: MonochromeIcon?
    ) {
        companion object {
            /**
             * radii is supplied by the caller rather than read from the JSON object, so every
             * config produced by one decoder shares the same corner radii.
             */
            fun decoder(metrics: DisplayMetrics, radii: PrimitiveStyleBorderRadiiConfig): JsonDecoder<BorderConfig> {
                val pixelDecoder = PixelDecoder(metrics)

                return object: JsonDecoder<BorderConfig> {
                    override fun decode(value: Any?): BorderConfig {
                        value as JSONObject

                        var topLabel: String? = null
                        var topIcon: MonochromeIcon? = null
                        // opt returns null for an absent key. That leaves both the label and the
                        // icon null, and the top edge is then stroked without a gap.
                        value.opt("topLabel")?.let {
                            val topL = LabelType.decoder.decode(it)

                            if (topL is LabelType.Text) {
                                topLabel = topL.label
                            } else if (topL is LabelType.Icon) {
                                topIcon = topL.icon
                            }
                        }

                        var bottomLabel: String? = null
                        var bottomIcon: MonochromeIcon? = null
                        value.opt("bottomLabel")?.let {
                            val bottomL = LabelType.decoder.decode(it)

                            if (bottomL is LabelType.Text) {
                                bottomLabel = bottomL.label
                            } else if (bottomL is LabelType.Icon) {
                                bottomIcon = bottomL.icon
                            }
                        }


                        return BorderConfig(
                            radii = radii,
                            borderWidth = pixelDecoder.decode(value.getInt("borderWidth")),
                            borderColor = rgbaColorJsonCodec.decode(value.getString("borderColor")).toInt(),
                            edges = BorderEdgesConfig.decoder.decode(value.getJSONObject("borderEdges")),

                            topLabel = topLabel,
                            bottomLabel = bottomLabel,
                            topIcon = topIcon,
                            bottomIcon = bottomIcon
                        )
                    }
                }
            }
        }
    }

    /**
     * Strokes the box outline, with optional missing edges and rounded corners, and leaves a gap
     * in the top and bottom edges for a centred label or icon. displayMetrics is used only to
     * convert the label font size and padding to pixels.
     */
    class Border(val config: BorderConfig, displayMetrics: DisplayMetrics): PrimitiveStyleLayer() {

        /**
         * One value per corner, listed clockwise starting at the top right. For each corner, the
         * base edge is the edge the walk arrives along and the target edge is the one it leaves
         * along; for example, TOP_RIGHT arrives along the top and leaves down the right.
         */
        enum class BorderApproach {

            // Going clockwise:
            TOP_RIGHT {
                override val isBaseEdgeHorizontal: Boolean = true
                override fun hasBaseEdge(edges: BorderEdgesConfig): Boolean = edges.top
                override fun hasTargetEdge(edges: BorderEdgesConfig): Boolean = edges.right
                override fun getCornerX(bounds: RectF): Float = bounds.right
                override fun getCornerY(bounds: RectF): Float = bounds.top
                override val centroidVectorX: Float = -1f
                override val centroidVectorY: Float = 1f
                override fun getCornerRadius(radii: PrimitiveStyleBorderRadiiConfig): Float = radii.topRight
            },
            RIGHT_BOTTOM {
                override val isBaseEdgeHorizontal: Boolean = false
                override fun hasBaseEdge(edges: BorderEdgesConfig): Boolean = edges.right
                override fun hasTargetEdge(edges: BorderEdgesConfig): Boolean = edges.bottom
                override fun getCornerX(bounds: RectF): Float = bounds.right
                override fun getCornerY(bounds: RectF): Float = bounds.bottom
                override val centroidVectorX: Float = -1f
                override val centroidVectorY: Float = -1f
                override fun getCornerRadius(radii: PrimitiveStyleBorderRadiiConfig): Float = radii.bottomRight
            },
            BOTTOM_LEFT {
                override val isBaseEdgeHorizontal: Boolean = true
                override fun hasBaseEdge(edges: BorderEdgesConfig): Boolean = edges.bottom
                override fun hasTargetEdge(edges: BorderEdgesConfig): Boolean = edges.left
                override fun getCornerX(bounds: RectF): Float = bounds.left
                override fun getCornerY(bounds: RectF): Float = bounds.bottom
                override val centroidVectorX: Float = 1f
                override val centroidVectorY: Float = -1f
                override fun getCornerRadius(radii: PrimitiveStyleBorderRadiiConfig): Float = radii.bottomLeft
            },
            LEFT_TOP {
                override val isBaseEdgeHorizontal: Boolean = false
                override fun hasBaseEdge(edges: BorderEdgesConfig): Boolean = edges.left
                override fun hasTargetEdge(edges: BorderEdgesConfig): Boolean = edges.top
                override fun getCornerX(bounds: RectF): Float = bounds.left
                override fun getCornerY(bounds: RectF): Float = bounds.top
                override val centroidVectorX: Float = 1f
                override val centroidVectorY: Float = 1f
                override fun getCornerRadius(radii: PrimitiveStyleBorderRadiiConfig): Float = radii.topLeft
            };

            abstract val isBaseEdgeHorizontal: Boolean

            abstract fun hasBaseEdge(edges: BorderEdgesConfig): Boolean
            abstract fun hasTargetEdge(edges: BorderEdgesConfig): Boolean

            abstract fun getCornerX(bounds: RectF): Float
            abstract fun getCornerY(bounds: RectF): Float

            /**
             * Signs pointing from the corner into the rectangle, so the corner plus the radius
             * times these gives the point diagonally inside the corner; for TOP_RIGHT at (100,0)
             * with radius 10 that point is (90,10).
             */
            abstract val centroidVectorX: Float
            abstract val centroidVectorY: Float
            abstract fun getCornerRadius(radii: PrimitiveStyleBorderRadiiConfig): Float

            /**
             * Appends one corner to the path. It adds the end of the base edge, then either the
             * rounded turn or a gap, and leaves the current point at the start of the target edge
             * so the next corner in clockwise order can continue from there. Each call relies on
             * the previous call having left the current point on this corner's base edge.
             */
            fun extendPath(path: Path, trueBounds: RectF, radii: PrimitiveStyleBorderRadiiConfig, edges: BorderEdgesConfig) {
                val cornerX = this.getCornerX(trueBounds)
                val cornerY = this.getCornerY(trueBounds)

                val cornerRadius = this.getCornerRadius(radii)
                val hasBase = this.hasBaseEdge(edges)
                val hasTarget = this.hasTargetEdge(edges)

                // A square corner has no curve, so the path only needs to reach the corner point
                // itself or jump to it.
                if (cornerRadius == 0f) { // Handle 0 radius.
                    if (hasBase && hasTarget) {
                        // Assumption: If hasBase is true, and hasTarget is true,
                        // then we reached this corner by traversing the base edge,
                        // and so our path is where it ought to be.
                        // Simply extend to the corner.
                        path.lineTo(cornerX, cornerY)
                    } else if (hasBase) {
                        if (this.isBaseEdgeHorizontal) {
                            path.lineTo(this.getCornerX(trueBounds), cornerY)
                        } else {
                            path.lineTo(cornerX, this.getCornerY(trueBounds))
                        }
                    } else {
                        // In the case of 0 radius, we can assume an implicit
                        // closure. Often our concern here is that we already
                        // drew an ellipsis (in which case we want to move to the
                        // next corner).
                        if (this.isBaseEdgeHorizontal) {
                            path.moveTo(cornerX, this.getCornerY(trueBounds))
                        } else {
                            path.moveTo(this.getCornerX(trueBounds), cornerY)
                        }
                    }
                    // Returning here keeps the rounded-corner code below from also adding segments
                    // when the radius is zero.
                    return
                }

                // These coordinates mark where the straight edges stop and the curve meets them:
                // arcCenterX lies on the horizontal edge and arcCenterY on the vertical edge.
                // Example: TOP_RIGHT with bounds (0,0,100,50) and radius 10 gives (90,10), so the
                // top edge ends at (90,0) and the curve ends at (100,10).
                val arcCenterX = cornerX + (cornerRadius * this.centroidVectorX)
                val arcCenterY = cornerY + (cornerRadius * this.centroidVectorY)

                // The horizontal and vertical cases mirror each other. They differ only in the
                // order in which the two tangent points are visited.
                if (this.isBaseEdgeHorizontal) {
                    if (hasBase) {
                        path.lineTo(arcCenterX, cornerY) // existing line.
                    } else {
                        path.moveTo(arcCenterX, cornerY) // gap
                    }
                    // A curve is drawn only when both adjoining edges are drawn. The quadratic
                    // uses the corner itself as its control point, so it bends from one tangent
                    // point to the other. When either edge is missing, the corner is skipped with
                    // a move, so a drawn edge stops one radius short of the corner.
                    if (hasBase && hasTarget) {
                        path.quadTo(cornerX, cornerY, cornerX, arcCenterY)
                    } else {
                        path.moveTo(cornerX, arcCenterY)
                    }
                } else {
                    if (hasBase) {
                        path.lineTo(cornerX, arcCenterY) // existing line.
                    } else {
                        path.moveTo(cornerX, arcCenterY) // gap
                    }
                    if (hasBase && hasTarget) {
                        path.quadTo(cornerX, cornerY, arcCenterX, cornerY)
                    } else {
                        path.moveTo(arcCenterX, cornerY)
                    }
                }
            }
        }

        companion object {
            /**
             * Rebuilds borderPath for the given rectangle. It is reset first so repeated setBounds
             * calls replace the outline instead of appending to it. Example with only the top and
             * right edges, zero radii and bounds (0,0,100,50): start at (50,0), TOP_RIGHT draws to
             * (100,0), RIGHT_BOTTOM draws to (100,50), BOTTOM_LEFT moves to (0,50), LEFT_TOP moves
             * to (0,0), and the final line draws to (50,0), giving just the top and right sides.
             */
            fun setBorderPathWithEdgesAndRadii(borderPath: Path, bounds: RectF, edges: BorderEdgesConfig, radii: PrimitiveStyleBorderRadiiConfig) {
                borderPath.reset()

                // The partial-edge walk starts here and its final lineTo returns here, so the top
                // edge is drawn in two halves around this midpoint.
                borderPath.moveTo(bounds.centerX(), bounds.top)

                // if all edges are drawn, all radii equal half the bounds height and the bounds are square then draw a circle
                if (
                    edges.top && edges.bottom && edges.left && edges.right
                    && radii.topLeft == radii.topRight
                    && radii.topLeft == radii.bottomLeft
                    && radii.topLeft == radii.bottomRight
                    && radii.topLeft == bounds.height() / 2
                    && bounds.width() == bounds.height()
                ) {
                    // Example: bounds of 40 by 40 with all radii 20 produce a circle of radius 20
                    // centred at (20,20). Exact float equality is used, so radii that differ only
                    // by rounding fall through to the round-rect branch.
                    borderPath.addCircle(
                        bounds.centerX(),
                        bounds.centerY(),
                        radii.topLeft,
                        Path.Direction.CW)
                    borderPath.moveTo(bounds.centerX(), bounds.top)
                } else {
                    // When every edge is drawn but the radii do not form a circle, the outline is
                    // one closed rounded rectangle. Each corner gets the same x and y radius,
                    // passed clockwise from the top left as addRoundRect expects.
                    if (BorderEdgesConfig.all == edges) {
                        borderPath.addRoundRect(bounds, floatArrayOf(
                            radii.topLeft, radii.topLeft,
                            radii.topRight, radii.topRight,
                            radii.bottomRight, radii.bottomRight,
                            radii.bottomLeft, radii.bottomLeft), Path.Direction.CW)
                    } else {
                        // Some edges are missing, so the corners are walked clockwise from the
                        // starting point and each missing edge becomes a move instead of a line.
                        BorderApproach.TOP_RIGHT.extendPath(borderPath, bounds, radii, edges)
                        BorderApproach.RIGHT_BOTTOM.extendPath(borderPath, bounds, radii, edges)
                        BorderApproach.BOTTOM_LEFT.extendPath(borderPath, bounds, radii, edges)
                        BorderApproach.LEFT_TOP.extendPath(borderPath, bounds, radii, edges)

                        // Draw from the left top corner to here.
                        if (edges.top) {
                            borderPath.lineTo(bounds.centerX(), bounds.top)
                        }
                    }
                }
            }

            /**
             * Label text size in sp, and the horizontal padding in dp that is kept clear of the
             * stroke on both sides of a label or icon. Both are converted to pixels with the
             * display metrics given to the constructor.
             */
            const val labelFontSizeSp = 10.5f
            const val borderLabelPaddingDp = 5f
        }

        /**
         * Outline built by setBounds around strokeBounds and stroked by draw.
         */
        private val borderPath = Path()

        private val trueBounds = RectF()
        /**
         * Rectangle the outline follows. It is the layer bounds moved inward vertically so the top
         * and bottom strokes pass through the middle of a label or icon.
         */
        private val strokeBounds = RectF()

        /**
         * Half the border width. It pulls the bottom of strokeBounds up when a text label is
         * present.
         */
        private val borderInset: Float = config.borderWidth / 2

        private val borderPaint = Paint().apply {
            color = config.borderColor
            isAntiAlias = true
            strokeWidth = (config.borderWidth * 2)
            style = Paint.Style.STROKE
        }

        private val labelPaint = TextPaint().apply {
            color = config.borderColor
            isAntiAlias =  true
            textSize = EnDrawUtil.spToPx(displayMetrics, labelFontSizeSp)
        }

        /**
         * Line height in pixels. The ascent is negative, so descent minus ascent is the full
         * distance from the top of the tallest glyph to the bottom of the lowest; it sets the
         * height of each label box.
         */
        private val fontHeight = (labelPaint.fontMetrics.descent - labelPaint.fontMetrics.ascent)
        private val borderLabelPaddingPx = EnDrawUtil.dpToPx(displayMetrics, borderLabelPaddingDp)

        /**
         * Screen rectangles for the label text, recomputed in every setBounds and left empty for
         * an absent label. The ellipsized strings below stay empty for an absent label, so drawing
         * them paints nothing.
         */
        private val topLabelBox = Rect()
        private val bottomLabelBox = Rect()
        private var ellipsizedTopLabel: String = ""
        private var ellipsizedBottomLabel: String = ""

        /**
         * Drawables loaded for the configured icons in setBounds. They stay null when no icon is
         * configured or when no activity context is available.
         */
        private var topIcon: Drawable? = null
        private var bottomIcon: Drawable? = null

        enum class LabelPosition {
            Top,
            Bottom
        }

        /**
         * Computes the text that fits on the top or bottom edge and stores its centred box in box.
         * The box is one fontHeight tall and flush with the top or the bottom of bounds. The
         * available width removes the padding on both sides and both corner radii of that edge;
         * for example, width 200 with padding 10 px and radii 8 and 8 leaves 200 - 20 - 16 = 164
         * px, and longer text is cut with an ellipsis at the end.
         */
        private fun ellipsizedTextAndInvalidateBox(text: String, box: Rect, bounds: Rect, position: LabelPosition): String {
            val top = if (position == LabelPosition.Top) {
                bounds.top
            } else {
                EnDrawUtil.floatToIntOffset(bounds.bottom - fontHeight)
            }

            val bottom = if (position == LabelPosition.Top) {
                EnDrawUtil.floatToIntOffset(bounds.top + fontHeight)
            } else {
                bounds.bottom
            }

            val edgeRadiusBuffer = if (position == LabelPosition.Top) {
                config.radii.topLeft + config.radii.topRight
            } else {
                config.radii.bottomLeft + config.radii.bottomRight
            }

            val availableWidthForText = bounds.width() - (2 * borderLabelPaddingPx) - edgeRadiusBuffer

            val unsafeText = TextUtils.ellipsize(
                text,
                labelPaint,
                availableWidthForText,
                TextUtils.TruncateAt.END
            ).toString()

            // Measuring the ellipsized string rather than the original keeps the gap in the stroke
            // as narrow as the text actually drawn. For example, a 60 px result in bounds centred
            // at x 100 spans 70 to 130.
            val horizontalOrigin = EnDrawUtil.floatToIntOffset(bounds.centerX() - labelPaint.measureText(unsafeText) / 2.0f)

            box.set(
                horizontalOrigin,
                top,
                EnDrawUtil.floatToIntOffset(horizontalOrigin + labelPaint.measureText(unsafeText)),
                bottom
            )

            return unsafeText
        }

        /**
         * Places the icon as a square whose side is its intrinsic height, centred horizontally and
         * flush with the top or bottom of bounds. Example: an intrinsic height of 24 and a centre
         * x of 100 give left 88 and right 112. With no drawable, nothing happens, because every
         * use is a null-checked call.
         */
        private fun invalidateIconBox(bounds: Rect, position: LabelPosition) {
            if (position == LabelPosition.Top) {
                val drawStartY = bounds.top + (topIcon?.intrinsicHeight ?: 0)
                val horizontalOrigin = EnDrawUtil.floatToIntOffset(bounds.centerX() - ((topIcon?.intrinsicHeight ?: 0) / 2.0f))
                topIcon?.setBounds(
                    horizontalOrigin,
                    bounds.top,
                    horizontalOrigin + (topIcon?.intrinsicHeight ?: 0),
                    drawStartY
                )
                // SRC_ATOP keeps the icon's alpha but replaces its color, so a monochrome icon
                // takes on the border color.
                topIcon?.colorFilter = PorterDuffColorFilter(config.borderColor, PorterDuff.Mode.SRC_ATOP)
            } else {
                val drawStartY = bounds.bottom - (bottomIcon?.intrinsicHeight ?: 0)
                val horizontalOrigin = EnDrawUtil.floatToIntOffset(bounds.centerX() - ((bottomIcon?.intrinsicHeight ?: 0) / 2.0f))
                bottomIcon?.setBounds(
                    horizontalOrigin,
                    drawStartY,
                    horizontalOrigin + (bottomIcon?.intrinsicHeight ?: 0),
                    bounds.bottom
                )
                bottomIcon?.colorFilter = PorterDuffColorFilter(config.borderColor, PorterDuff.Mode.SRC_ATOP)
            }
        }

        /**
         * Recomputes all size-dependent label, icon and stroke geometry for new bounds. The boxes
         * are cleared first so a box left from earlier bounds does not remain when the config has
         * nothing for that side.
         */
        private fun invalidateStrokeAndTextBounds(bounds: Rect) {
            topLabelBox.setEmpty()
            bottomLabelBox.setEmpty()
            topIcon?.bounds?.setEmpty()
            bottomIcon?.bounds?.setEmpty()

            config.topLabel?.let { ellipsizedTopLabel = ellipsizedTextAndInvalidateBox(it, topLabelBox, bounds, LabelPosition.Top) }
            config.bottomLabel?.let { ellipsizedBottomLabel = ellipsizedTextAndInvalidateBox(it,  bottomLabelBox, bounds, LabelPosition.Bottom) }

            // The drawable is loaded again on every setBounds from the current activity's
            // resources. If EventLoop has no activity, the field becomes null and no icon is
            // placed or drawn.
            config.topIcon?.let {
                val context = EventLoop.getActivity()?.window?.context
                topIcon = context?.resources?.getDrawable(it.resourceId)
                invalidateIconBox(bounds, LabelPosition.Top)
            }
            config.bottomIcon?.let {
                val context = EventLoop.getActivity()?.window?.context
                bottomIcon = context?.resources?.getDrawable(it.resourceId)
                invalidateIconBox(bounds, LabelPosition.Bottom)
            }

            // Without text labels, the stroke is pulled in by half of each icon's height so it
            // runs through the icon's middle; a side without an icon falls back to zero. Once any
            // text label exists, the icon heights are ignored. The top and bottom then move in by
            // half the matching label box height, and the bottom is also raised by borderInset, so
            // a side without a label moves only by that inset at the bottom.
            if (config.topLabel == null && config.bottomLabel == null) {
                strokeBounds.set(
                    bounds.left.toFloat(),
                    bounds.top + ((topIcon?.bounds?.height() ?: 0) / 2f),
                    bounds.right.toFloat(),
                    bounds.bottom - ((bottomIcon?.bounds?.height() ?: 0) / 2f))
            } else {
                // Calculate the relative bounds of the stroke.
                strokeBounds.set(
                    bounds.left.toFloat(),
                    bounds.top + (topLabelBox.height() / 2.0f),
                    bounds.right.toFloat(),
                    bounds.bottom - borderInset - (bottomLabelBox.height() / 2.0f))
            }
        }

        /**
         * clipOutRect removes the rectangle from the drawable area until the next restore, so the
         * stroke is not painted behind a label.
         */
        private fun clipCanvasHelper(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
            canvas.clipOutRect(left, top, right, bottom)
        }

        /**
         * Draws from the box's left edge with the baseline raised by the descent, so descenders
         * end at box.bottom.
         */
        private fun drawText(canvas: Canvas, text: String, box: Rect) {
            canvas.drawText(
                text,
                0,
                text.length,
                box.left.toFloat(),
                box.bottom - labelPaint.fontMetrics.descent,
                labelPaint
            )
        }

        private fun drawIcon(canvas: Canvas, icon: Drawable) {
            icon.draw(canvas)
        }

        /**
         * Order matters: the label and icon boxes must be computed before the path, because
         * strokeBounds depends on their heights and the path follows strokeBounds.
         */
        override fun setBounds(bounds: Rect) {
            trueBounds.set(bounds)
            invalidateStrokeAndTextBounds(bounds)
            setBorderPathWithEdgesAndRadii(borderPath, strokeBounds, config.edges, config.radii)
        }

        /**
         * The icon fields are copied into locals so the smart casts after the null checks hold for
         * these mutable fields.
         */
        override fun draw(canvas: Canvas) {
            val topIcon = topIcon
            val bottomIcon = bottomIcon
            // Between save and restore, the areas under the labels or icons, widened by the
            // padding on each side, are clipped out and the outline is stroked. The labels and
            // icons themselves are drawn after restore, without the clip, so they appear inside
            // the gap in the stroke.
            canvas.save()

            // A text label takes precedence over an icon on the same side. The icon area is
            // clipped only when there is no text label and its drawable was loaded.
            if (config.topLabel != null) {
                clipCanvasHelper(
                    canvas,
                    topLabelBox.left.toFloat() - borderLabelPaddingPx,
                    topLabelBox.top.toFloat(),
                    topLabelBox.right.toFloat() + borderLabelPaddingPx,
                    topLabelBox.bottom.toFloat())
            } else if (config.topIcon != null && topIcon != null) {
                clipCanvasHelper(
                    canvas,
                    topIcon.bounds.left.toFloat() - borderLabelPaddingPx,
                    topIcon.bounds.top.toFloat(),
                    topIcon.bounds.right.toFloat() + borderLabelPaddingPx,
                    topIcon.bounds.bottom.toFloat())
            }

            if (config.bottomLabel != null) {
                clipCanvasHelper(
                    canvas,
                    bottomLabelBox.left.toFloat() - borderLabelPaddingPx,
                    bottomLabelBox.top.toFloat(),
                    bottomLabelBox.right.toFloat() + borderLabelPaddingPx,
                    bottomLabelBox.bottom.toFloat())
            } else if (config.bottomIcon != null && bottomIcon != null) {
                clipCanvasHelper(
                    canvas,
                    bottomIcon.bounds.left.toFloat() - borderLabelPaddingPx,
                    bottomIcon.bounds.top.toFloat(),
                    bottomIcon.bounds.right.toFloat() + borderLabelPaddingPx,
                    bottomIcon.bounds.bottom.toFloat())
            }

            canvas.drawPath(borderPath, borderPaint)

            canvas.restore()

            // Called unconditionally, because an absent label is an empty string and paints
            // nothing.
            drawText(canvas, ellipsizedTopLabel, topLabelBox)
            drawText(canvas, ellipsizedBottomLabel, bottomLabelBox)

            if (topIcon != null) {
                drawIcon(canvas, topIcon)
            }

            if (bottomIcon != null) {
                drawIcon(canvas, bottomIcon)
            }
        }
    }

    /**
     * backgroundColor comes from the solidColor key via rgbaColorJsonCodec. A missing key throws
     * from getString.
     */
    data class SolidLayerConfig(
        val backgroundColor: Int
    ) {
        companion object {
            val decoder = object: JsonDecoder<SolidLayerConfig> {
                override fun decode(value: Any?): SolidLayerConfig {
                    value as JSONObject

                    return SolidLayerConfig(
                        backgroundColor = rgbaColorJsonCodec.decode(
                            value.getString("solidColor")).toInt())
                }
            }
        }
    }

    /**
     * Fills the whole bounds with one color. The rectangle is copied in setBounds, so later
     * changes to the caller's Rect do not move the fill.
     */
    class SolidLayer(config: SolidLayerConfig): PrimitiveStyleLayer() {
        private val solidFillPaint = Paint().apply {
            color = config.backgroundColor
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        private val drawBounds = Rect()

        override fun draw(canvas: Canvas) {
            canvas.drawRect(drawBounds, solidFillPaint)
        }

        override fun setBounds(bounds: Rect) {
            drawBounds.set(bounds)
        }
    }

    /**
     * Radial gradient whose centre is startPoint and whose radius is the distance from that centre
     * to endPoint, both resolved against the layer bounds.
     */
    data class RadialGradientConfig (
        val gradient: Gradient,
        val startPoint: PointOnEdge,
        val endPoint: PointOnEdge
    ) {
        fun getCenter(bounds: RectF, out: PointF) {
            startPoint.getPoint(bounds, out)
        }

        fun getEndPoint(bounds: RectF, out: PointF) {
            endPoint.getPoint(bounds, out)
        }

        enum class Edge {
            left,
            top,
            right,
            bottom;

            /**
             * Resolves a location along this edge into out. The edge fixes one coordinate, at 0
             * for left and top or at the bounds' right or bottom for the others, and the location
             * scales the other coordinate over the width or height. Example with bounds
             * (0,0,200,100): top with middle gives (100,0), and right with end gives (200,100).
             */
            fun getPoint(bounds: RectF, location: Location, out: PointF) {
                val x = when (this) {
                    left -> 0f
                    top -> location.getSize(bounds.width())
                    right -> bounds.right
                    bottom -> location.getSize(bounds.width())
                }

                val y = when (this) {
                    left -> location.getSize(bounds.height())
                    top -> 0f
                    right -> location.getSize(bounds.height())
                    bottom -> bounds.bottom
                }

                // Indexed assignment on a PointF calls set(x, y), which writes both coordinates.
                out[x] = y
            }

            companion object {
                val decoder = object: JsonDecoder<Edge> {
                    override fun decode(value: Any?): Edge {
                        // valueOf needs the exact lowercase constant name, such as "left". Any
                        // other string throws IllegalArgumentException.
                        return Edge.valueOf(stringJsonCodec.decode(value))
                    }
                }
            }
        }

        enum class Location {
            start,
            middle,
            end;

            /**
             * Maps the location to a distance along a side of the given length: 0, half of it or
             * all of it, so a length of 100 gives 0, 50 or 100.
             */
            fun getSize(size: Float): Float {
                return when (this) {
                    start -> 0f
                    middle -> size / 2f
                    end -> size
                }
            }

            companion object {
                val decoder = object: JsonDecoder<Location> {
                    override fun decode(value: Any?): Location {
                        return Location.valueOf(stringJsonCodec.decode(value))
                    }
                }
            }
        }

        data class PointOnEdge(
            val location: Location,
            val edge: Edge,
            val offsetX: Float,
            val offsetY: Float
        ) {
            /**
             * The offsets are added after the edge point is resolved, so a point can sit inside or
             * outside the bounds; for example, top middle of a 200-wide box with offsetY 20
             * becomes (100,20).
             */
            fun getPoint(bounds: RectF, out: PointF) {
                edge.getPoint(bounds, location, out)
                out.offset(offsetX, offsetY)
            }

            companion object {
                /**
                 * Each decoder makes its own PixelDecoder. Fields are read with value[...], which
                 * throws JSONException when a key is missing.
                 */
                fun decoder(metrics: DisplayMetrics) = object: JsonDecoder<PointOnEdge> {
                    val pixelDecoder = PixelDecoder(metrics)

                    override fun decode(value: Any?): PointOnEdge {
                        value as JSONObject

                        return PointOnEdge(
                            location = Location.decoder.decode(value["location"]),
                            edge = Edge.decoder.decode(value["edge"]),
                            offsetX = pixelDecoder.decode(value["offsetX"]),
                            offsetY = pixelDecoder.decode(value["offsetY"])
                        )
                    }
                }
            }
        }

        companion object {
            /**
             * Gradient.decoder reads the colors. Both points use the same metrics, so their
             * offsets are scaled the same way.
             */
            fun decoder(metrics: DisplayMetrics) = object: JsonDecoder<RadialGradientConfig> {
                override fun decode(value: Any?): RadialGradientConfig {
                    value as JSONObject

                    return RadialGradientConfig(
                        gradient = Gradient.decoder.decode(value["gradient"]),
                        startPoint = PointOnEdge.decoder(metrics).decode(value["startPoint"]),
                        endPoint = PointOnEdge.decoder(metrics).decode(value["endPoint"])
                    )
                }
            }
        }
    }

    /**
     * Fills the bounds with a linear gradient whose shader is rebuilt from the current bounds in
     * setBounds, so the gradient spans the layer again after each resize.
     */
    class LinearGradientLayer(val config: Gradient): PrimitiveStyleLayer() {
        private val gradientFillPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        private val drawBounds = Rect()

        override fun setBounds(bounds: Rect) {
            drawBounds.set(bounds)
            gradientFillPaint.shader = config.asLinearGradientShader(RectF(bounds))
        }

        override fun draw(canvas: Canvas) {
            canvas.drawRect(drawBounds, gradientFillPaint)
        }
    }

    class RadialGradientLayer(val config: RadialGradientConfig): PrimitiveStyleLayer() {

        private val gradientFillPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        private val drawBounds = Rect()

        private val centerPoint = PointF()
        private val endPoint = PointF()

        /**
         * The centre and end point are resolved against the new bounds, and the radius is their
         * Euclidean distance, computed in double precision. Example: centre (0,0) and end point
         * (30,40) give a radius of 50.
         */
        override fun setBounds(bounds: Rect) {
            drawBounds.set(bounds)

            config.getCenter(RectF(bounds), centerPoint)
            config.getEndPoint(RectF(bounds), endPoint)

            gradientFillPaint.shader = config.gradient.asRadialGradientShader(
                centerPoint.x,
                centerPoint.y,
                sqrt((endPoint.x.toDouble() - centerPoint.x.toDouble()).pow(2.0) + (endPoint.y.toDouble() - centerPoint.y.toDouble()).pow(2.0)).toFloat())
        }

        override fun draw(canvas: Canvas) {
            canvas.drawRect(drawBounds, gradientFillPaint)
        }
    }

    /**
     * Whether the shadow band sits along the top or the bottom of the layer bounds.
     */
    enum class RelativeLocation {
        TOP,
        BOTTOM
    }

    data class ShadowLayerConfig(
        val relativeLocation: RelativeLocation,
        val shadowHeight: Float
    ) {
        companion object {
            /**
             * relativeLocation comes from the caller, not from the JSON. shadowHeight is read as
             * an integer and scaled by PixelDecoder.
             */
            fun decoder(metrics: DisplayMetrics, relativeLocation: RelativeLocation) = object: JsonDecoder<ShadowLayerConfig> {
                val pixelDecoder = PixelDecoder(metrics)

                override fun decode(value: Any?): ShadowLayerConfig {
                    value as JSONObject

                    return ShadowLayerConfig(
                        relativeLocation = relativeLocation,
                        shadowHeight = pixelDecoder.decode(value.getInt("shadowHeight")),
                    )
                }
            }
        }
    }

    /**
     * Paints a band shadowHeight pixels tall along the top or bottom of the bounds, filled with a
     * vertical gradient from faint black (alpha 30 of 255) to fully transparent.
     */
    class ShadowLayer(private val config: ShadowLayerConfig): PrimitiveStyleLayer() {
        // (lighter on the outer edge, darker toward the border)
        companion object {
            private val SHADE_DARKEST = Color.argb(30, 0, 0, 0)
            private val SHADE_LIGHTEST = Color.argb(0, 0, 0, 0)
            private val SHADOW_COLORS = intArrayOf(SHADE_DARKEST, SHADE_LIGHTEST)

        }

        /**
         * The shader is built once in the band's own coordinates, from y 0 to shadowHeight, and
         * draw moves the canvas so the same shader lines up with the band. For TOP, the darkest
         * color is at y 0 and fades downward; for BOTTOM, it is at y shadowHeight and fades
         * upward. CLAMP keeps the end colors beyond the band.
         */
        private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            // if location of shadow is top, shadow fades from top to bottom and if it is bottom,
            // shadow fades from bottom to top.
            val shadowGradientCoords = if (config.relativeLocation == RelativeLocation.TOP) {
                Pair(0f, config.shadowHeight)
            } else {
                Pair(config.shadowHeight, 0f)
            }

            shader = LinearGradient(
                /*x0*/ 0f,
                /*y0*/ shadowGradientCoords.component1(),
                /*x1*/ 0f,
                /*y1*/ shadowGradientCoords.component2(),
                SHADOW_COLORS,
                /*positions*/ null,
                Shader.TileMode.CLAMP
            )
            style = Paint.Style.FILL
        }

        private val drawBounds = Rect()

        override fun draw(canvas: Canvas) {
            // Example: bounds (0,0,300,100), height 12 and BOTTOM move the canvas down by 88, so
            // the 12 px rect at the top of the local space lands on rows 88 to 100, with the
            // darkest color at 100. The save and restore keep the translation from affecting later
            // drawing.
            val translateTop = if (config.relativeLocation == RelativeLocation.TOP) {
                0f
            } else {
                drawBounds.bottom - (config.shadowHeight)
            }

            canvas.save()
            canvas.translate(0f, translateTop)

            canvas.drawRect(
                drawBounds.left.toFloat(),
                drawBounds.top.toFloat(),
                drawBounds.left.toFloat() + drawBounds.width(),
                drawBounds.top + config.shadowHeight, shadowPaint)
            canvas.restore()
        }

        override fun setBounds(bounds: Rect) {
            drawBounds.set(bounds)
        }
    }
}
