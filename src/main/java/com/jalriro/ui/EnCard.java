/*
 * Draws a card-style layout: its background is an EnCardDrawable that fills the whole view with a
 * background colour, paints an inset rounded card on top, and can outline that card with a stroke.
 * setup() builds the drawable from the styled attributes, or from resource defaults when none are
 * given, and installs it as the view background. The setters change the drawable's paints or
 * numbers and mostly call invalidateSelf() so the change is repainted. onDraw() clips the canvas
 * to the card's inner rounded rectangle, using the same margins, border width and radius the
 * drawable uses.
 */
package com.jalriro.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

import com.jalriro.R;
import com.jalriro.drawable.PressableDrawable;

/**
 * A Card view.
 *
 */
public class EnCard extends RelativeLayout {
    /**
     * Shared by the setters and onDraw(), so the clip always matches what the drawable paints.
     */
    final EnCardDrawable drawable;


    public EnCard(Context context) {
        super(context);
        drawable = setup(context, null);
    }

    public EnCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable = setup(context, attrs);
    }

    public EnCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawable = setup(context, attrs);
    }

    /**
     * Set the card color without invalidating the drawable.
     *
     * @param color int representation of the color.
     */
    public void setForegroundColor(@ColorInt int color) {
        drawable.card.setColor(color);
    }

    /**
     * When attributes are present, the drawable reads them in its own constructor first, and then
     * the background colour, card colour and corner radius are applied again here.
     * getDimensionPixelSize() returns a whole number of pixels, so the radius ends up as an
     * integer value.
     */
    @SuppressWarnings("deprecation")
    EnCardDrawable setup(Context context, AttributeSet attrs) {
        final EnCardDrawable drawable;
        final View card_view = this;
        if (attrs != null) {
            TypedArray xattrs = context.obtainStyledAttributes(attrs, R.styleable.EnCard);

            // This must run before xattrs.recycle() below, because the constructor reads from the
            // same TypedArray.
            drawable = new EnCardDrawable(context, xattrs);

            @ColorInt int background_color = xattrs.getColor(0,
                    ContextCompat.getColor(context, R.color.enGray5));
            int card_color = xattrs.getColor(5,
                    ContextCompat.getColor(context, R.color.enWhite));
            int corner_radius = xattrs.getDimensionPixelSize(4,
                    context.getResources().getDimensionPixelSize(R.dimen.inboxCornerRadius));
            xattrs.recycle();

            drawable.background.setColor(background_color);
            drawable.card.setColor(card_color);
            drawable.cornerRadius = corner_radius;
        } else {
            drawable = new EnCardDrawable(context);
        }
        // Setting a background drawable also makes the framework call onDraw() for this layout,
        // which is what installs the clip.
        card_view.setBackground(drawable);
        return drawable;
    }

    /**
     * Set or change the background color for the card.
     *
     * @param color int representation of the color.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        drawable.background.setColor(color);
        drawable.invalidateSelf();
    }

    /**
     * Set or change the card color.
     *
     * @param color int representation of the color.
     */
    public void setCardColor(@ColorInt int color) {
        drawable.card.setColor(color);
        drawable.invalidateSelf();
    }

    /**
     * Set or change the corner radius.
     *
     * @param corner_radius new corner radius
     */
    public void setCornerRadius(@DimenRes int corner_radius) {
        // Takes a dimension resource id rather than pixels; getDimension() turns it into a float
        // pixel value with no rounding.
        drawable.cornerRadius = getContext().getResources().getDimension(corner_radius);
        drawable.invalidateSelf();
    }

    /**
     * Set or change the border color.
     *
     * @param border_color new border color
     */
    public void setBorderColor(@ColorRes int border_color) {
        // border is null when the border was turned off through attributes, so both border setters
        // do nothing in that case.
        if (drawable.border != null) {
            drawable.border.setColor(ContextCompat.getColor(getContext(), border_color));
            drawable.invalidateSelf();
        }
    }

    /**
     * Set or change the border width.
     *
     * @param border_width new border width
     */
    public void setBorderWidth(@DimenRes int border_width) {
        if (drawable.border != null) {
            float width = getContext().getResources().getDimension(border_width);
            // The width is stored for the insets in draw() and onDraw(), and also set on the paint
            // so the stroke itself changes.
            drawable.borderWidth = width;
            drawable.border.setStrokeWidth(width);
            drawable.invalidateSelf();
        }
    }

    /**
     * Reused on every draw so onDraw() allocates nothing.
     */
    final Path clipPath = new Path();
    final RectF bounds = new RectF();
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(drawable.getBounds());

        // Example: with bounds 0..200, margins of 16 and a border width of 1, the clip spans
        // 17..183 on each axis.
        bounds.set(bounds.left + drawable.marginLeft, bounds.top + drawable.marginTop,
                bounds.right - drawable.marginRight,
                bounds.bottom - drawable.marginBottom);

        // The clip is inset by the full border width. The drawable centres its stroke half a width
        // in, so the stroke's inner edge sits exactly on the clip edge.
        if (drawable.borderEnabled) {
            bounds.set(bounds.left + drawable.borderWidth, bounds.top + drawable.borderWidth,
                    bounds.right - drawable.borderWidth, bounds.bottom - drawable.borderWidth);
        }

        clipPath.reset();
        clipPath.addRoundRect(bounds, drawable.cornerRadius, drawable.cornerRadius, Path.Direction.CW);
        // The clip stays on the canvas after this method, so later drawing on it, such as the
        // children, is limited to the rounded card area.
        canvas.clipPath(clipPath);
    }

    /**
     * All sizes are in pixels. The margins are fixed once the drawable is built, while
     * cornerRadius and borderWidth can be changed later through EnCard.
     */
    static class EnCardDrawable extends PressableDrawable {
        final Paint background;
        final Paint card;
        /**
         * Null only when the attribute constructor found the border disabled; the constructor
         * without attributes always creates it.
         */
        final Paint border;
        float cornerRadius;

        final float marginTop;
        final float marginBottom;
        final float marginLeft;
        final float marginRight;
        float borderWidth;
        final boolean borderEnabled;
        final int borderColor;

        final RectF bounds = new RectF();
        final RectF card_bounds = new RectF();

        @SuppressWarnings("deprecation")
        EnCardDrawable(Context context) {
            Resources res = context.getResources();
            marginTop = res.getDimension(R.dimen.skipMedium);
            marginBottom = res.getDimension(R.dimen.skipMedium);
            marginLeft = res.getDimension(R.dimen.skipMedium);
            marginRight = res.getDimension(R.dimen.skipMedium);
            cornerRadius = res.getDimension(R.dimen.inboxCornerRadius);
            borderWidth = res.getDimension(R.dimen.singlePixel);
            borderEnabled = true;
            borderColor = ContextCompat.getColor(context, R.color.enBorderGray);

            background = new Paint();
            background.setAntiAlias(true);
            background.setStyle(Paint.Style.FILL);
            background.setColor(ContextCompat.getColor(context, R.color.enGray5));

            // Copying the background paint carries over anti-aliasing and FILL style, so only the
            // colour needs to change.
            card = new Paint(background);
            card.setColor(ContextCompat.getColor(context, R.color.enWhite));

            border = new Paint(background);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(ContextCompat.getColor(context, R.color.enBorderGray));
            border.setStrokeWidth(res.getDimension(R.dimen.singlePixel));
        }

        @SuppressWarnings("deprecation")
        EnCardDrawable(Context context, TypedArray xattrs) {
            // Attribute indices map as follows: 7, 9, 8 and 6 are the left, top, right and bottom
            // margins; 4 is the radius; 3 is the border width; 1 is the border colour; 0 is the
            // background colour; 5 is the card colour; 2 is the border switch. Each falls back to
            // a resource value when it is absent.
            marginLeft = xattrs.getDimension(
                    7,
                    context.getResources().getDimension(R.dimen.skipMedium));
            marginTop = xattrs.getDimension(
                    9,
                    context.getResources().getDimension(R.dimen.skipMedium));
            marginRight = xattrs.getDimension(
                    8,
                    context.getResources().getDimension(R.dimen.skipMedium));
            marginBottom = xattrs.getDimension(
                    6,
                    context.getResources().getDimension(R.dimen.skipMedium));
            cornerRadius = xattrs.getDimension(
                    4,
                    context.getResources().getDimension(R.dimen.inboxCornerRadius));
            borderWidth = xattrs.getDimension(
                    3,
                    context.getResources().getDimension(R.dimen.singlePixel));

            borderColor = xattrs.getColor(1,
                    ContextCompat.getColor(context, R.color.enBorderGray));
            int background_color = xattrs.getColor(0,
                    ContextCompat.getColor(context, R.color.enGray5));
            int card_color = xattrs.getColor(5,
                    ContextCompat.getColor(context, R.color.enWhite));

            this.background = new Paint();
            this.background.setAntiAlias(true);
            this.background.setStyle(Paint.Style.FILL);
            this.background.setColor(background_color);

            this.card = new Paint(background);
            this.card.setColor(card_color);

            // When the attribute is missing, the border defaults to on, which matches the
            // constructor without attributes.
            this.borderEnabled = xattrs.getBoolean(2, true);
            if (borderEnabled) {
                this.border = new Paint(card);
                this.border.setStyle(Paint.Style.STROKE);
                this.border.setColor(borderColor);
                this.border.setStrokeWidth(borderWidth);
            } else {
                this.border = null;
            }
        }

        @Override
        public void draw(final Canvas canvas) {
            bounds.set(this.getBounds());

            // The card rectangle is the full bounds shrunk by the four margins. Everything outside
            // it shows the background colour.
            card_bounds.set(bounds.left + marginLeft, bounds.top + marginTop,
                    bounds.right - marginRight,
                    bounds.bottom - marginBottom);

            canvas.drawRect(bounds, background);
            // While isPressed() is true, the card is painted with the background paint, so it
            // blends into its surroundings as press feedback.
            canvas.drawRoundRect(
                    card_bounds,
                    cornerRadius, cornerRadius,
                    isPressed() ? background : card);

            // Pulling the rectangle in by half the stroke width keeps the whole stroke inside the
            // card. For example, with a width of 2, the stroke covers the outermost 2 pixels of
            // the card.
            if (borderEnabled) {
                card_bounds.set(card_bounds.left + borderWidth / 2.0f, card_bounds.top + borderWidth / 2.0f,
                        card_bounds.right - borderWidth / 2.0f,
                        card_bounds.bottom - borderWidth / 2.0f);
                canvas.drawRoundRect(card_bounds, cornerRadius, cornerRadius, border);
            }


        }

        @Override
        public void setAlpha(final int alpha) {
        }

        @Override
        public void setColorFilter(final ColorFilter cf) {
        }

        /**
         * Always reports TRANSLUCENT, whatever colours the paints hold.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
