/*
 * Draws a weekly bar chart as one Android View whose background is a custom Drawable. render reads
 * a JSON description (title, target range, target labels, target-icon flag, buckets), forwards
 * only changed scalar fields to WeeklyProgressBarViewDrawable, rebuilds the bucket list on every
 * pass, then requests layout. The top-level drawable paints a title row, then a row of
 * BucketDrawables; each bucket stacks BarDrawables left to right above a bottom line, a label and
 * a ToolTipDrawable, with a shaded target band and lines across the bars. Heights flow down
 * through onBoundsChange from view to buckets to bars, and the static
 * getTopLine/getBottomLine/getHeight helpers repeat that vertical arithmetic so target lines land
 * on the same scale as the bars.
 */
package com.jalriro.page.vdom.primitive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;

import com.jalriro.page.vdom.Gradient;
import com.jalriro.page.vdom.diff.BooleanDiff;
import com.jalriro.page.vdom.diff.FloatDiff;
import com.jalriro.page.vdom.diff.StringDiff;
import com.jalriro.page.vdom.render.Orchestrator;
import com.jalriro.page.vdom.render.RenderPass;
import com.jalriro.page.vdom.ui.MonochromeIcon;
import com.jalriro.util.EnDrawUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Owns one View and its chart drawable; getRootView exposes the View and render updates the
 * drawable in place.
 */
public class WeeklyProgressBarViewPrimitive extends Primitive {

    /**
     * Holds all chart state; created once per primitive and reused across render passes, so
     * setters must leave it consistent after partial updates.
     */
    private final WeeklyProgressBarViewDrawable weeklyProgressBarViewDrawable;
    private final View container;

    public WeeklyProgressBarViewPrimitive(Orchestrator orchestrator) {
        weeklyProgressBarViewDrawable = new WeeklyProgressBarViewDrawable(orchestrator.context);
        // Width comes from the drawable's intrinsic width, which depends on bucket widths and
        // target label widths; height takes the size part of the spec whatever its mode.
        container = new View(orchestrator.context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                setMeasuredDimension(weeklyProgressBarViewDrawable.getIntrinsicWidth(),
                        MeasureSpec.getSize(heightMeasureSpec));
            }
        };
        // As the background, the drawable receives the View's bounds, which triggers its
        // onBoundsChange and positions buckets and targets.
        container.setBackground(weeklyProgressBarViewDrawable);
    }
    
    @Override
    public View getRootView() {
        return container;
    }

    @Override
    public void render(RenderPass pass, JSONObject oldChildObj, JSONObject newChildObj) {

        // draw returns early while the title is null, so nothing is painted until a title has been
        // set once.
        final StringDiff title = new StringDiff(oldChildObj, newChildObj, "title");
        if (title.hasChanged) {
            weeklyProgressBarViewDrawable.setTitle(title.next);
        }

        // Both targets are forwarded together when either changes, because setTarget recomputes
        // both line positions and the band gradient in one pass; a low of 0 switches to
        // single-target layout.
        final FloatDiff targetHigh = new FloatDiff(oldChildObj, newChildObj, "targetHigh");
        final FloatDiff targetLow = new FloatDiff(oldChildObj, newChildObj, "targetLow");
        if (targetHigh.hasChanged || targetLow.hasChanged) {
            weeklyProgressBarViewDrawable.setTarget(targetHigh.next, targetLow.next);
        }

        // Forwarded as a pair because setTargetLabel measures both, and the drawable's intrinsic
        // width depends on the wider of the two.
        final StringDiff targetHighLabel = new StringDiff(oldChildObj, newChildObj, "targetHighLabel");
        final StringDiff targetLowLabel = new StringDiff(oldChildObj, newChildObj, "targetLowLabel");
        if (targetHighLabel.hasChanged || targetLowLabel.hasChanged) {
            weeklyProgressBarViewDrawable.setTargetLabel(targetHighLabel.next, targetLowLabel.next);
        }

        final BooleanDiff icon = new BooleanDiff(oldChildObj, newChildObj, "drawTargetIcon");
        if (icon.hasChanged) {
            weeklyProgressBarViewDrawable.setDrawTargetIcon(icon.next);
        }

        // Buckets are not diffed here: the whole array is parsed every pass and setBuckets hands
        // it with the current drawables to BucketOptimizer, which picks what to reuse and what
        // needs new bounds.
        JSONArray bucketsJson = newChildObj.optJSONArray("buckets");
        List<Bucket> buckets = convertJSONArrayToBuckets(bucketsJson);
        weeklyProgressBarViewDrawable.setBuckets(buckets);

        // Layout is requested every pass because the measured width follows bucket count and
        // widths, which may change when no scalar field did.
        container.requestLayout();

    }

    @Override
    public void destroy(JSONObject oldChildObj) {
    }

    /**
     * A missing "buckets" key gives an empty list; otherwise entries are parsed in array order,
     * which is the left-to-right order on screen.
     */
    private List<Bucket> convertJSONArrayToBuckets(JSONArray jsonArray) {
        List<Bucket> buckets = new ArrayList<>();
        if (jsonArray == null) {
            return buckets;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            buckets.add(Bucket.Companion.fromJson(jsonArray.optJSONObject(i)));
        }
        return buckets;
    }

    /**  ----------------- CLASSES FOR DRAWING ------------------- */

    public static class BucketDrawable extends Drawable {

        /**
         * The bucket this drawable was built from; labels and bars are measured once in the
         * constructor, so different bucket content needs a new BucketDrawable.
         */
        private final Bucket bucket;

        /**
         * One BarDrawable per Bar, in the bucket's order, drawn left to right with
         * distanceBetweenBarsPx between them.
         */
        private final List<BarDrawable> barDrawables;

        private final float distanceBetweenBarsPx;
        private static final float DISTANCE_BETWEEN_BARS_DP = 1;

        private final float emptyBucketWidthPx;
        private static final float EMPTY_BUCKET_WIDTH_DP = 28;

        private final float bottomLabelTopPaddingPx;
        private static final float BOTTOM_LABEL_TOP_PADDING = 4;

        private final float bottomLabelBottomPaddingPx;
        private static final float BOTTOM_LABEL_BOTTOM_PADDING_DP = 4;

        private final float bottomLabelTextSizePx;
        private static final float BOTTOM_LABEL_TEXT_SP = 10.5f;

        private final TextPaint labelPaint;
        private final float bottomTextWidth;

        private final float barBottomPaddingPx;
        private static final float BAR_BOTTOM_PADDING_DP = 2;

        private final int BOTTOM_LINE_COLOR = Color.argb(244, 204, 204, 204);
        private final float bottomLineThicknessPx;
        private static final float BOTTOM_LINE_THICKNESS_DP = 1;
        private final Paint linePaint;

        /**
         * Sum of bar widths plus the gaps between them, or the fixed empty width when the bucket
         * has no bars.
         */
        private final float totalWidth;

        private final ToolTipDrawable toolTipDrawable;

        /**
         * All sizes are fixed here from the display metrics; nothing is recomputed later except
         * the bars' bounds in onBoundsChange.
         */
        BucketDrawable(Context context, Bucket bucket) {

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            barDrawables = new ArrayList<>();
            for (Bar bar : bucket.getBars()) {
                barDrawables.add(new BarDrawable(context, bar));
            }

            distanceBetweenBarsPx = EnDrawUtil.dpToPxSize(metrics, DISTANCE_BETWEEN_BARS_DP);

            barBottomPaddingPx = EnDrawUtil.dpToPxOffset(metrics, BAR_BOTTOM_PADDING_DP);
            emptyBucketWidthPx = EnDrawUtil.dpToPxSize(metrics, EMPTY_BUCKET_WIDTH_DP);

            bottomLabelTopPaddingPx = EnDrawUtil.dpToPxOffset(metrics, BOTTOM_LABEL_TOP_PADDING);
            bottomLabelTextSizePx = EnDrawUtil.spToPxSize(metrics, BOTTOM_LABEL_TEXT_SP);
            bottomLabelBottomPaddingPx = EnDrawUtil.dpToPxOffset(metrics, BOTTOM_LABEL_BOTTOM_PADDING_DP);

            labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setColor(Color.BLACK);
            labelPaint.setTextSize(bottomLabelTextSizePx);
            bottomTextWidth = labelPaint.measureText(bucket.getBottomLabel());

            bottomLineThicknessPx = EnDrawUtil.dpToPxSize(metrics, BOTTOM_LINE_THICKNESS_DP);
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setStrokeWidth(bottomLineThicknessPx);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(BOTTOM_LINE_COLOR);

            // The tooltip is given its own intrinsic size at the origin so its tail and box are
            // built around its own center; draw later translates it to sit centered under the
            // bucket.
            toolTipDrawable = new ToolTipDrawable(context, bucket.getTipToolLabel());
            toolTipDrawable.setBounds(0, 0, toolTipDrawable.getIntrinsicWidth(), toolTipDrawable.getIntrinsicHeight());

            this.bucket = bucket;

            // Example: two bars of 11 px with a 1 px gap give (11+1)+(11+1)=24, minus the trailing
            // gap = 23. Each term is cast to int, so a fractional gap is truncated per bar.
            int width = 0;
            for (BarDrawable bar : barDrawables) {
                width += (int) (bar.getIntrinsicWidth() + distanceBetweenBarsPx);
            }
            // Zero only when there is no bar width at all, so an empty day still takes
            // EMPTY_BUCKET_WIDTH_DP of space in the row.
            if (width != 0) {
                totalWidth = (int) (width - distanceBetweenBarsPx);
            }
            else {
                totalWidth = emptyBucketWidthPx;
            }
        }

        @Override
        public void draw(Canvas canvas) {

            // Bars start at the bucket's top-left; save/restore puts the canvas back at the bucket
            // origin before the footer is drawn.
            canvas.save();
            for (BarDrawable barDrawable : barDrawables) {
                barDrawable.draw(canvas);
                canvas.translate(distanceBetweenBarsPx + barDrawable.getIntrinsicWidth(), 0);
            }
            canvas.restore();

            // The footer is built from the bottom up: move to the bottom edge, up by the tooltip
            // height, draw it, then up by the bottom padding to the label baseline, then up by
            // text size and top padding to the line.
            canvas.save();
            canvas.translate(0, getBounds().height());
            canvas.translate(0, - this.toolTipDrawable.getIntrinsicHeight());
            canvas.save();
            // Centering uses int arithmetic, so an odd width difference rounds toward zero.
            canvas.translate((getIntrinsicWidth() - toolTipDrawable.getIntrinsicWidth()) / 2 , 0);
            this.toolTipDrawable.draw(canvas);
            canvas.restore();
            canvas.translate(0, -bottomLabelBottomPaddingPx);
            canvas.save();
            canvas.translate(((float) getIntrinsicWidth() - bottomTextWidth) / 2, 0);
            canvas.drawText(bucket.getBottomLabel(), 0, 0, labelPaint);
            canvas.restore();
            // The line ends at height minus tooltip, bottom padding, text size and top padding,
            // which is barBottomPaddingPx below the bars' bottom edge set in onBoundsChange.
            canvas.translate(0, - (bottomLabelTextSizePx + bottomLabelTopPaddingPx));
            canvas.drawLine(0, 0, getIntrinsicWidth(), 0, linePaint);

            canvas.restore();
        }

        @Override
        public int getIntrinsicWidth() {
            return EnDrawUtil.floatToIntSize(totalWidth);
        }

        /**
         * Alpha and color filters are ignored; the child drawables and paints keep their own
         * settings.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * Each bar is sized to its own width and to the bucket height minus every footer piece,
         * with its top at the bucket's top; its own onBoundsChange then derives the filled height.
         */
        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            for (BarDrawable barDrawable : barDrawables) {
                barDrawable.setBounds(0, 0, barDrawable.getIntrinsicWidth(), EnDrawUtil.floatToIntSize(bounds.height() - barBottomPaddingPx - bottomLabelTopPaddingPx
                        - bottomLabelTextSizePx - bottomLabelBottomPaddingPx - toolTipDrawable.getIntrinsicHeight()));
            }
        }

        public Bucket getBucket() {
            return bucket;
        }

        /**
         * Returns the y at which a bar of progress 1 starts, so the parent can start its target
         * area level with a full bar.
         */
        static int getTopLine(Context context) {
            return BarDrawable.getTopLine(context);
        }

        /**
         * Returns the bar bounds height for a given bucket height, which is where bar bottoms sit;
         * it repeats the subtraction in onBoundsChange and must change with it.
         */
        static int getBottomLine(Context context, float barheight) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return EnDrawUtil.floatToIntSize(barheight - EnDrawUtil.dpToPxOffset(metrics, BAR_BOTTOM_PADDING_DP)
                    - EnDrawUtil.dpToPxOffset(metrics, BOTTOM_LABEL_TOP_PADDING) - EnDrawUtil.spToPxSize(metrics, BOTTOM_LABEL_TEXT_SP)
                    - EnDrawUtil.dpToPxOffset(metrics, BOTTOM_LABEL_BOTTOM_PADDING_DP) - ToolTipDrawable.getHeight(context));
        }

    }

    /**
     * Draws one bar: a rounded rectangle filled from the bottom up to a progress fraction of the
     * free height, with a top label and optional camera/note icons stacked above the bar's top.
     */
    static class BarDrawable extends Drawable {

        private static final float ICON_SIZE_DP = 12f;
        private final float iconSizePx;

        private final float iconRightPaddingPx;
        private static final float ICON_RIGHT_PADDING_DP = 2f;

        private final float iconBottomPaddingPx;
        private static final float ICON_BOTTOM_PADDING_DP = 4f;

        /**
         * Bar data read in onBoundsChange and draw; progress is multiplied directly into the free
         * height, so 0.5 fills half the column.
         */
        private final Bar state;

        /**
         * Both icons are mutated so the gray filter stays on this instance and does not tint other
         * users of the same resource.
         */
        final Drawable cameraIcon;
        final Drawable noteIcon;

        final int ICON_GRAY = Color.argb(255, 204, 204, 204);

        /**
         * Width of the icon row, used only to center the icons over the bar.
         */
        private final float totalIconWidth;

        private static final float SINGLE_BAR_WIDTH_DP = 20f;
        private static final float MULTIPLE_BAR_WIDTH_DP = 11f;
        private final float barWidthPx;

        private static final float BAR_CORNER_RADIUS_DP = 4;
        private final float barCornerRadiusPx;

        /**
         * Recomputed in onBoundsChange; zero until bounds are set, so a draw before that puts the
         * label at the bottom edge.
         */
        private float barHeight;
        private float barTotalHeight;
        private final Paint barPaint;
        /**
         * Extends barCornerRadiusPx below the bounds so its lower rounded corners can be clipped
         * away in draw.
         */
        private RectF barRect = new RectF();

        private final float textBottomPaddingPx;
        private static final float TEXT_BOTTOM_PADDING_DP = 4f;

        private final float textSizePx;
        private static final float TEXT_SIZE_SP = 10.5f;

        private final TextPaint labelPaint;

        private BarDrawable(Context context, Bar bar) {
            state = bar;

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            iconSizePx = EnDrawUtil.dpToPxSize(metrics, ICON_SIZE_DP);
            iconRightPaddingPx = EnDrawUtil.dpToPxOffset(metrics, ICON_RIGHT_PADDING_DP);
            iconBottomPaddingPx = EnDrawUtil.dpToPxOffset(metrics, ICON_BOTTOM_PADDING_DP);

            cameraIcon = context.getResources().getDrawable(MonochromeIcon.camera.getResourceId()).mutate();
            cameraIcon.setBounds(0, 0, EnDrawUtil.floatToIntSize(iconSizePx), EnDrawUtil.floatToIntSize(iconSizePx));
            cameraIcon.setColorFilter(ICON_GRAY, PorterDuff.Mode.SRC_ATOP);

            noteIcon = context.getResources().getDrawable(MonochromeIcon.note.getResourceId()).mutate();
            noteIcon.setBounds(0, 0, EnDrawUtil.floatToIntSize(iconSizePx), EnDrawUtil.floatToIntSize(iconSizePx));
            noteIcon.setColorFilter(ICON_GRAY, PorterDuff.Mode.SRC_ATOP);

            // Both icons: icon, gap, icon, e.g. 12+2+12 dp worth of pixels; one icon: its size
            // alone; none: 0, matching the branches in draw.
            if (bar.getDrawCameraIcon() && bar.getDrawNoteIcon()) {
                totalIconWidth = iconSizePx + iconRightPaddingPx + iconSizePx;
            }
            else if (bar.getDrawNoteIcon() || bar.getDrawCameraIcon()) {
                totalIconWidth = iconSizePx;
            }
            else {
                totalIconWidth = 0;
            }

            // A big bar is 20 dp wide, otherwise 11 dp, so several bars can share a bucket.
            barWidthPx = bar.getBigBar() ? EnDrawUtil.dpToPxSize(metrics, SINGLE_BAR_WIDTH_DP) : EnDrawUtil.dpToPxSize(metrics, MULTIPLE_BAR_WIDTH_DP);
            barCornerRadiusPx = EnDrawUtil.dpToPx(metrics, BAR_CORNER_RADIUS_DP);
            barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            barPaint.setStyle(Paint.Style.FILL);

            textBottomPaddingPx = EnDrawUtil.dpToPxSize(metrics, TEXT_BOTTOM_PADDING_DP);
            textSizePx = EnDrawUtil.spToPxSize(metrics, TEXT_SIZE_SP);

            labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setColor(Color.BLACK);
            labelPaint.setTextSize(textSizePx);

        }

        @Override
        public void draw(Canvas canvas) {

            // Vertical walk from the bottom: minus barHeight reaches the bar top, minus the text
            // padding gives the label baseline, then text size, icon padding and icon size reach
            // the icon row's top.
            canvas.save();
            canvas.translate(0, getBounds().height());
            canvas.translate(0, -barHeight);
            canvas.translate(0, -textBottomPaddingPx);
            canvas.save();
            // Measured on every draw; a label wider than the bar gets a negative offset and
            // overhangs both sides equally.
            canvas.translate((barWidthPx - labelPaint.measureText(state.getTopLabel())) / 2, 0);
            canvas.drawText(state.getTopLabel(), 0, 0, labelPaint);
            canvas.restore();
            canvas.translate(0, -textSizePx);
            canvas.translate(0, -iconBottomPaddingPx);
            canvas.translate(0, -iconSizePx);

            canvas.save();
            // Centered with totalIconWidth, which was derived from the same two flags tested
            // below, so width and content match.
            canvas.translate((barWidthPx - totalIconWidth) / 2, 0);
            if (state.getDrawCameraIcon() && state.getDrawNoteIcon()) {
                cameraIcon.draw(canvas);
                canvas.translate(iconSizePx + iconRightPaddingPx, 0);
                noteIcon.draw(canvas);
            }
            else if (state.getDrawCameraIcon()) {
                cameraIcon.draw(canvas);
            }
            else if (state.getDrawNoteIcon()) {
                noteIcon.draw(canvas);
            }
            canvas.restore();

            // clip bottom corners
            canvas.restore();
            // The previous restore returns to the bounds origin. Clipping out the strip from the
            // bounds bottom down by the corner radius hides barRect's lower rounded corners,
            // leaving the bar square at its base and rounded on top.
            canvas.save();
            canvas.clipOutRect(0, getBounds().height(), barWidthPx, getBounds().height() + barCornerRadiusPx);
            canvas.drawRoundRect(barRect, barCornerRadiusPx, barCornerRadiusPx, barPaint);
            canvas.restore();

        }

        @Override
        public int getIntrinsicWidth() {
            return EnDrawUtil.floatToIntSize(barWidthPx);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Example: bounds height 200, icon 12, icon padding 4, text 10.5, text padding 4 (in
            // pixels) give barTotalHeight 169.5; progress 0.4 gives barHeight 67.8, so the bar top
            // sits at 132.2.
            barTotalHeight = bounds.height() - iconSizePx - iconBottomPaddingPx - textSizePx - textBottomPaddingPx;
            barHeight = barTotalHeight * state.getProgress();

            // Top is the bounds bottom minus barHeight; the bottom works out to the bounds bottom
            // plus the corner radius, since the added and subtracted barHeight cancel.
            barRect.set(0, bounds.height() - barHeight, barWidthPx, bounds.height() - barHeight + barHeight + barCornerRadiusPx);
            // The shader is built over the full possible column, from bounds.height() -
            // barTotalHeight to bounds.height(), not over barRect. With no gradient the paint
            // keeps any earlier shader, or the Paint default color.
            Gradient gradient = state.getBarColors();
            if (gradient != null) {
                LinearGradient shader = gradient.asLinearGradientShader(new RectF(0, bounds.height() - barTotalHeight, 0, bounds.height()));
                barPaint.setShader(shader);
            }

        }

        /**
         * Static form of the offset above a full bar, using the same conversions as the
         * constructor so parent code without an instance gets the same value.
         */
        static int getTopLine(Context context) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return EnDrawUtil.dpToPxSize(metrics, ICON_SIZE_DP) + EnDrawUtil.dpToPxOffset(metrics, ICON_BOTTOM_PADDING_DP)
                    + EnDrawUtil.spToPxSize(metrics, TEXT_SIZE_SP) + EnDrawUtil.dpToPxSize(metrics, TEXT_BOTTOM_PADDING_DP);
        }

    }

    /**
     * Draws a filled box with an upward triangular tail above it and the text inside; with null
     * text it draws nothing and reports zero width.
     */
    static class ToolTipDrawable extends Drawable {

        private static final float CORNER_RADIUS_DP = 4;
        private static final float BOX_HEIGHT_DP = 16;
        private static final float TAIL_HEIGHT_DP = 6;
        private static final float TAIL_WIDTH_DP = 12;

        private static final float TEXT_PADDING_DP = 4f;
        private static final float TEXT_SIZE_SP = 10.5f;

        private final Paint fillPaint;
        private final Path tailPath = new Path();
        private final RectF textBox = new RectF();
        private final TextPaint textPaint;

        private final float cornerRadiusPx;
        private final float boxHeightPx;
        private final float tailHeightPx;
        private final float tailWidthPx;
        private final float textWidth;
        private final float textHeight;
        private final float textSizePx;

        private final String text;
        /**
         * Fill for both the tail and the box; the text is drawn over it in white.
         */
        private static final int BLUE_FILL_COLOR = 0xFF000000;
        private final float textPaddingPx;

        ToolTipDrawable(Context context, String text) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            this.text = text;

            textSizePx = EnDrawUtil.spToPxSize(metrics, TEXT_SIZE_SP);
            textPaddingPx = EnDrawUtil.dpToPxOffset(metrics, TEXT_PADDING_DP);
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(textSizePx);
            textPaint.setColor(Color.WHITE);

            tailHeightPx = EnDrawUtil.dpToPx(metrics, TAIL_HEIGHT_DP);
            tailWidthPx = EnDrawUtil.dpToPxSize(metrics, TAIL_WIDTH_DP);
            cornerRadiusPx = EnDrawUtil.dpToPxSize(metrics, CORNER_RADIUS_DP);
            boxHeightPx = EnDrawUtil.dpToPxSize(metrics, BOX_HEIGHT_DP);

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(BLUE_FILL_COLOR);

            // Null text keeps width and height at 0, but getIntrinsicHeight still returns the tail
            // plus box, so buckets reserve the same footer space either way.
            if (text != null) {

                textWidth = textPaint.measureText(text);

                Rect textBounds = new Rect();
                // Tight glyph bounds rather than font metrics, used to center the baseline
                // vertically inside the box.
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                textHeight = textBounds.height();
            }
            else {
                textWidth = 0;
                textHeight = 0;
            }

        }

        @Override
        public void draw(Canvas canvas) {
            if (this.text == null) {
                return;
            }

            // Path and box come from onBoundsChange; drawing before bounds are set paints an empty
            // path and rect.
            canvas.drawPath(tailPath, fillPaint);
            canvas.drawRoundRect(textBox, cornerRadiusPx, cornerRadiusPx, fillPaint);

            // Baseline is tail height plus half the spare box space plus text height. Example: box
            // 16, text height 8, tail 6 give 4+6+8=18, so glyphs fill 10 to 18 within the box at 6
            // to 22. x is the padding from the left edge, which lines up with the box when bounds
            // start at 0 and match the intrinsic width, as BucketDrawable sets them.
            canvas.drawText(this.text, textPaddingPx, (boxHeightPx - textHeight) / 2 + tailHeightPx + textHeight, textPaint);

        }

        /**
         * This method does not work!
         */
        @Override
        public void setAlpha(int alpha) {
        }

        /**
         * Tints only the tail and box; the text paint keeps its color.
         */
        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fillPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * Tail plus box; ToolTipDrawable.getHeight computes the same sum for
         * BucketDrawable.getBottomLine, so the two must change together.
         */
        @Override
        public int getIntrinsicHeight() {
            return EnDrawUtil.floatToIntSize(tailHeightPx + boxHeightPx);
        }

        @Override
        public int getIntrinsicWidth() {
            if (this.text == null) {
                return 0;
            }
            return EnDrawUtil.floatToIntSize(textPaddingPx + textWidth + textPaddingPx);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            // Clears the previous triangle before building one for the new bounds.
            tailPath.rewind();

            // Apex at the top center; the base spans tailWidthPx at tailHeightPx, where the box
            // begins.
            tailPath.moveTo(bounds.centerX(), 0);
            tailPath.lineTo(bounds.centerX() - tailWidthPx / 2, tailHeightPx);
            tailPath.lineTo(bounds.centerX() + tailWidthPx / 2, tailHeightPx);
            tailPath.close();

            // The box is centered on the bounds with integer halves of the intrinsic width, and
            // its top is the rounded tail height so it meets the tail's base.
            textBox.set(bounds.centerX() - getIntrinsicWidth() / 2, EnDrawUtil.floatToIntSize(tailHeightPx), bounds.centerX() + getIntrinsicWidth() / 2, EnDrawUtil.floatToIntSize(tailHeightPx) + boxHeightPx);
        }

        /**
         * Static form of getIntrinsicHeight for callers that have only a Context.
         */
        static int getHeight(Context context) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return EnDrawUtil.floatToIntSize(EnDrawUtil.dpToPx(metrics, TAIL_HEIGHT_DP) + EnDrawUtil.dpToPxSize(metrics, BOX_HEIGHT_DP));
        }
    }

    /**
     * Paints the title row with an optional icon, then the bucket row, a shaded band and lines for
     * the targets, a target icon at the left and target labels at the right. Mutable state is set
     * through the setters called from render, and each setter invalidates.
     */
    class WeeklyProgressBarViewDrawable extends Drawable {

        private final int TARGET_ICON_COLOR = Color.argb(255, 40, 40, 40);

        private final int BOTTOM_LINE_COLOR = Color.argb(244, 204, 204, 204);
        private final Paint bottomLinePaint;

        private final int TARGET_GRAY_DARK = Color.argb(255, 244, 245, 247);
        private final int TARGET_GRAY_LIGHT = Color.argb(255, 255, 255, 255);

        /**
         * Gradient stops run dark, light, dark from the high target line to the low one.
         */
        private final int TARGET_BACKGROUND_COLORS[] = {TARGET_GRAY_DARK, TARGET_GRAY_LIGHT, TARGET_GRAY_DARK};

        private final TextPaint textPaint;

        private final float labelTextSizePx;
        private static final float LABEL_TEXT_SIZE_SP = 10.5f;

        private final float titleBottomPaddingPx;
        private static final float TITLE_BOTTOM_PADDING_DP = 4;

        private final float titleRightPaddingPx;
        private static final float TITLE_RIGHT_PADDING_DP = 3;

        private final float titleTopPaddingPx;
        private static final float TITLE_TOP_PADDING_DP = 1;

        private String title = null;
        private float titleTextHeightPx;
        private float titleTextWidthPx;

        private final float distanceBetweenBucketsPx;
        private static final float DISTANCE_BETWEEN_BUCKETS_DP = 9;

        private final float bucketsLeftPaddingPx;
        private static final float GRAPH_LEFT_PADDING_DP = 5;

        private final float bucketsRightPaddingPx;
        private static final float GRAPH_RIGHT_PADDING_DP = 5;

        /**
         * Controls only the icon next to the title; the target icon at the left of the graph is
         * always drawn.
         */
        private boolean drawTargetIcon = true;
        private final float targetLineThicknessPx;
        private final Paint targetLinePaint;
        /**
         * Distance from the top of a full bar to the bars' bottom in graph coordinates; set in
         * invalidateTargets.
         */
        private float barTotalHeight = 0;

        private float highTarget;
        /**
         * Line positions relative to the graph origin: 0 is a full bar's top, barTotalHeight is
         * the bars' bottom.
         */
        private float highTargetRelativeY = 0;
        private final Paint targetBackgroundPaint;
        private float lowTarget;
        private float lowTargetRelativeY = 0;
        /**
         * True when the low target is 0; then only the high label is drawn and the left icon
         * centers on the high line.
         */
        private boolean singleTarget = false;

        private static final float TARGET_LINE_THICKNESS_DP = 1;
        private final Context context;

        private final float targetLabelLeftPaddingPx;
        private static final float TARGET_LABEL_LEFT_PADDING_DP = 4;

        private String highTargetLabel;
        private float highTargetLabelHeight;

        private String lowTargetLabel;
        private float lowTargetLabelHeight;

        private final float targetLabelTopAndBottomPaddingPx;
        private static final float TARGET_LABEL_TOP_AND_BOTTOM_PADDING_DP = 8;

        private final Drawable targetIconDrawable;
        private final float iconSizePx;
        private static final float ICON_SIZE_DP = 10f;

        private final float targetIconRightPaddingPx;
        private static final float TARGET_ICON_RIGHT_PADDING_DP = 4f;

        /**
         * Starts empty and is replaced by BucketOptimizer's consolidated list in setBuckets.
         */
        private List<BucketDrawable> bucketDrawables = new ArrayList<>();

        WeeklyProgressBarViewDrawable(Context context) {

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            labelTextSizePx = EnDrawUtil.spToPx(metrics, LABEL_TEXT_SIZE_SP);

            this.context = context;

            titleBottomPaddingPx = EnDrawUtil.dpToPxOffset(metrics, TITLE_BOTTOM_PADDING_DP);
            titleRightPaddingPx = EnDrawUtil.dpToPxOffset(metrics, TITLE_RIGHT_PADDING_DP);
            titleTopPaddingPx = EnDrawUtil.dpToPxOffset(metrics, TITLE_TOP_PADDING_DP);

            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(labelTextSizePx);
            textPaint.setColor(Color.BLACK);

            targetLineThicknessPx = EnDrawUtil.dpToPxSize(metrics, TARGET_LINE_THICKNESS_DP);
            iconSizePx = EnDrawUtil.dpToPxSize(metrics, ICON_SIZE_DP);

            targetIconRightPaddingPx = EnDrawUtil.dpToPxOffset(metrics, TARGET_ICON_RIGHT_PADDING_DP);

            targetLabelLeftPaddingPx = EnDrawUtil.dpToPxOffset(metrics, TARGET_LABEL_LEFT_PADDING_DP);
            targetLabelTopAndBottomPaddingPx = EnDrawUtil.dpToPxOffset(metrics, TARGET_LABEL_TOP_AND_BOTTOM_PADDING_DP);

            targetLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            targetLinePaint.setStyle(Paint.Style.STROKE);
            targetLinePaint.setStrokeWidth(targetLineThicknessPx);
            targetLinePaint.setColor(Color.BLACK);

            targetBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            targetBackgroundPaint.setStyle(Paint.Style.FILL);

            // Mutated so the dark filter stays on this instance.
            targetIconDrawable = context.getResources().getDrawable(MonochromeIcon.crosshairs.getResourceId()).mutate();
            targetIconDrawable.setColorFilter(TARGET_ICON_COLOR, PorterDuff.Mode.SRC_ATOP);
            targetIconDrawable.setBounds(0, 0, EnDrawUtil.floatToIntSize(iconSizePx), EnDrawUtil.floatToIntSize(iconSizePx));

            distanceBetweenBucketsPx = EnDrawUtil.dpToPxSize(metrics, DISTANCE_BETWEEN_BUCKETS_DP);

            bucketsLeftPaddingPx = EnDrawUtil.dpToPxOffset(metrics, GRAPH_LEFT_PADDING_DP);
            bucketsRightPaddingPx = EnDrawUtil.dpToPxOffset(metrics, GRAPH_RIGHT_PADDING_DP);

            bottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bottomLinePaint.setStyle(Paint.Style.STROKE);
            bottomLinePaint.setStrokeWidth(targetLineThicknessPx);
            bottomLinePaint.setColor(BOTTOM_LINE_COLOR);

        }

        @Override
        public void draw(Canvas canvas) {

            if (title == null) {
                return;
            }

            canvas.save();
            // The title is centered on the full intrinsic width, with its baseline at text height
            // plus top padding.
            canvas.translate((getIntrinsicWidth() - titleTextWidthPx) / 2, titleTextHeightPx + titleTopPaddingPx);
            canvas.drawText(title, 0, 0, textPaint);
            canvas.restore();

            if (drawTargetIcon) {
                canvas.save();
                // The icon sits right of the title with a small gap and is centered in the title
                // row's height.
                canvas.translate((getIntrinsicWidth() - titleTextWidthPx) / 2 + titleTextWidthPx + titleRightPaddingPx,
                        (titleTextHeightPx + titleTopPaddingPx - iconSizePx) / 2);
                targetIconDrawable.draw(canvas);
                canvas.restore();
            }

            // The graph origin lies below the title row by the bucket's top-line offset, so y 0
            // here matches the top of a full bar inside the buckets; x leaves room for the left
            // target icon.
            float graphTranslateY = titleTextHeightPx + titleBottomPaddingPx + BucketDrawable.getTopLine(context);
            float graphTranslateX = iconSizePx + targetIconRightPaddingPx;

            canvas.save();
            canvas.translate(graphTranslateX, graphTranslateY);
            // The band spans the bucket row plus both paddings between the two lines; with a
            // single target the low line is at barTotalHeight, so the band runs from the high line
            // to the bottom.
            canvas.drawRect(0, highTargetRelativeY, bucketsLeftPaddingPx + getBucketsWidth() + bucketsRightPaddingPx,
                    lowTargetRelativeY, targetBackgroundPaint);
            canvas.restore();

            // The bucket row starts right under the title; each bucket adds the top-line offset
            // inside its own bars.
            float barsTranslateY = titleTextHeightPx + titleBottomPaddingPx;
            float barsTranslateX = iconSizePx + targetIconRightPaddingPx + bucketsLeftPaddingPx;

            canvas.save();
            canvas.translate(barsTranslateX, barsTranslateY);
            // Same left-to-right stepping as getBucketsWidth, so the drawn row matches the
            // measured width.
            for (BucketDrawable bucketDrawable : bucketDrawables) {
                bucketDrawable.draw(canvas);
                canvas.translate(distanceBetweenBucketsPx + bucketDrawable.getIntrinsicWidth(), 0);
            }
            canvas.restore();

            canvas.save();
            canvas.translate(graphTranslateX, graphTranslateY );

            // A target of exactly 0 gets no line; the bottom line below is always drawn.
            if (highTarget != 0.0) {
                canvas.drawLine(0, highTargetRelativeY,
                        bucketsLeftPaddingPx + getBucketsWidth() + bucketsRightPaddingPx, highTargetRelativeY, targetLinePaint);
            }

            if (lowTarget != 0.0) {
                canvas.drawLine(0, lowTargetRelativeY,
                        bucketsLeftPaddingPx + getBucketsWidth() + bucketsRightPaddingPx, lowTargetRelativeY, targetLinePaint);
            }

            canvas.drawLine(0, barTotalHeight, bucketsLeftPaddingPx + getBucketsWidth() + bucketsRightPaddingPx, barTotalHeight, bottomLinePaint);
            canvas.restore();

            // Example: single target 0.8 with barTotalHeight 100 gives relY 20, and the icon's top
            // is graphY + 20 minus half its size, centering it on the line. Targets 0.8 and 0.4
            // give relY 20 and 60, so the icon centers at graphY + 40.
            float iconTranslateY = singleTarget ?
                    graphTranslateY + highTargetRelativeY - iconSizePx / 2 :
                    (graphTranslateY + highTargetRelativeY + graphTranslateY + lowTargetRelativeY - iconSizePx) / 2;
            canvas.save();
            canvas.translate(0, iconTranslateY);
            targetIconDrawable.draw(canvas);
            canvas.restore();

            if (singleTarget) {
                // The baseline is half the label height below the line, so the glyphs straddle it.
                float targetLabelTranslateY = graphTranslateY + highTargetRelativeY + highTargetLabelHeight / 2;
                float targetLabelTranslateX = barsTranslateX + getBucketsWidth() + bucketsRightPaddingPx + targetLabelLeftPaddingPx;
                canvas.drawText(highTargetLabel, targetLabelTranslateX, targetLabelTranslateY, textPaint);
            }
            else {
                float targetLabelTranslateX = barsTranslateX + getBucketsWidth() + bucketsRightPaddingPx + targetLabelLeftPaddingPx;
                // The high label sits above its line by the padding; the low label's baseline is
                // pushed down by its height too, so the whole glyph clears its line.
                float highTargetLabelTranslateY = graphTranslateY + highTargetRelativeY - targetLabelTopAndBottomPaddingPx;
                float lowTargetLabelTranslateY = graphTranslateY + lowTargetRelativeY + targetLabelTopAndBottomPaddingPx + lowTargetLabelHeight;

                canvas.drawText(highTargetLabel, targetLabelTranslateX, highTargetLabelTranslateY, textPaint);
                canvas.drawText(lowTargetLabel, targetLabelTranslateX, lowTargetLabelTranslateY, textPaint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            // Left icon column, paddings and bucket row, plus a label column as wide as the wider
            // target label, so the measured width follows the label text.
            return EnDrawUtil.floatToIntSize(iconSizePx + targetIconRightPaddingPx + bucketsLeftPaddingPx + getBucketsWidth()
            + bucketsRightPaddingPx + targetLabelLeftPaddingPx + Math.max(textPaint.measureText(highTargetLabel),
                            textPaint.measureText(lowTargetLabel)));
        }

        /**
         * Example: bucket widths 23 and 28 with a 9 px gap give (23+9)+(28+9)=69, minus 9 = 60. An
         * empty list gives 0 because the trailing gap is removed only from a nonzero sum.
         */
        private int getBucketsWidth() {
            if (bucketDrawables == null) {
                return 0;
            }
            else {
                int width = 0;
                for (BucketDrawable bucketDrawable : bucketDrawables) {
                    width += (int) (bucketDrawable.getIntrinsicWidth() + distanceBetweenBucketsPx);
                }
                if (width != 0) {
                    width = (int) (width - distanceBetweenBucketsPx);
                }
                return width;
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // A new size resizes every bucket and recomputes target positions, since both depend
            // on the height.
            super.onBoundsChange(bounds);

            invalidateAllDrawables();
            invalidateTargets();
        }

        /**
         * Each bucket gets the height below the title row; its own onBoundsChange then sizes its
         * bars.
         */
        private void invalidateAllDrawables() {
            for (BucketDrawable bucketDrawable : bucketDrawables) {
                bucketDrawable.setBounds(0, 0, bucketDrawable.getIntrinsicWidth(),
                        EnDrawUtil.floatToIntSize(getBounds().height() - titleTextHeightPx - titleBottomPaddingPx));
            }

            invalidateSelf();
        }

        /**
         * Only drawables marked by the optimizer get new bounds; reused ones keep their earlier
         * bounds, and a height change reaches all of them through onBoundsChange.
         */
        private void invalidateBucketDrawables(Set<BucketDrawable> invalidatedDrawables) {
            if (invalidatedDrawables.size() == 0) {
                return;
            }

            for (BucketDrawable bucketDrawable : invalidatedDrawables) {
                bucketDrawable.setBounds(0, 0, bucketDrawable.getIntrinsicWidth(),
                        EnDrawUtil.floatToIntSize(getBounds().height() - titleTextHeightPx - titleBottomPaddingPx));
            }

            invalidateSelf();
        }

        void invalidateTargets() {
            // Bar bottom for the current bucket height minus the full-bar top gives the full
            // column in graph coordinates, on the same scale BarDrawable uses for progress.
            barTotalHeight = BucketDrawable.getBottomLine(context,
                    EnDrawUtil.floatToIntSize(getBounds().height() - titleTextHeightPx - titleBottomPaddingPx))
                    - BucketDrawable.getTopLine(context);
            // Targets are fractions of the full column like Bar progress, so a bar whose progress
            // equals a target ends on that line. Example: target 0.75 with a 120 px column gives
            // relY 30.
            highTargetRelativeY = (1 - highTarget) * barTotalHeight;
            lowTargetRelativeY = barTotalHeight * (1 - lowTarget);

            // Vertical gradient between the two lines, clamped beyond them; rebuilt whenever
            // targets or height change.
            LinearGradient gradient = new LinearGradient(0, highTargetRelativeY, 0,
                    lowTargetRelativeY, TARGET_BACKGROUND_COLORS, null, Shader.TileMode.CLAMP);

            targetBackgroundPaint.setShader(gradient);
            invalidateSelf();
        }

        void setTitle(String title) {
            this.title = title;

            Rect bounds = new Rect();
            textPaint.getTextBounds(title, 0, title.length(), bounds);
            this.titleTextHeightPx = bounds.height();
            this.titleTextWidthPx = textPaint.measureText(title);

            invalidateSelf();
        }

        private void setBuckets(List<Bucket> bucketList) {
            // The current drawables are passed in so unchanged buckets can be reused instead of
            // rebuilt and remeasured.
            BucketOptimizer.DiffResult diffResult = BucketOptimizer.calculateDiff(context, bucketDrawables, bucketList);

            bucketDrawables = diffResult.getConsolidatedDrawables();
            invalidateBucketDrawables(diffResult.getInvalidatedDrawables());
        }

        void setTarget(float high, float low) {
            highTarget = high;
            lowTarget = low;
            // A low target of exactly 0 means single-target layout in draw.
            singleTarget = low == 0;
            invalidateTargets();
        }

        void setTargetLabel(String high, String low) {
            highTargetLabel = high;
            lowTargetLabel = low;

            Rect bounds = new Rect();
            // Glyph-bound heights used in draw to place the labels above, below or across their
            // lines.
            textPaint.getTextBounds(high, 0, high.length(), bounds);
            this.highTargetLabelHeight = bounds.height();

            textPaint.getTextBounds(low, 0, low.length(), bounds);
            this.lowTargetLabelHeight = bounds.height();

            invalidateSelf();
        }

        void setDrawTargetIcon(boolean drawTargetIcon) {
            // Affects only the icon beside the title.
            this.drawTargetIcon = drawTargetIcon;
            invalidateSelf();
        }
    }
}
