/*
 * A toolbar button View whose whole appearance is a custom background drawable showing a tinted
 * icon above a centered text label. An optional top bar is drawn across the top edge. A style enum
 * supplies the tinted icons and the paints for the label, top bar and background, each in a normal
 * and a highlighted variant. The drawable takes the highlighted variant when it is pressed or when
 * highlighting is forced. On every size change it places the icon, then drops its cached text
 * layouts and background paints. The next draw rebuilds them for the new bounds. Construction can
 * come from code or from XML attributes; when the image or the label is missing, no drawable is
 * created.
 */
package com.jalriro.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalriro.R;
import com.jalriro.drawable.PressableDrawable;
import com.jalriro.ui.brand.Brand;

public class EnToolbarButton extends View {
    /**
     * Each constant fixes how a button looks in its two states: icon tint, label and top-bar
     * paint, background paint, whether the icon keeps its own size, and whether a top bar is
     * reserved.
     */
    public enum EnToolbarButtonStyle {
        white {
            @Override
            Drawable createNormalIcon(Context context, Drawable image) {
                Resources res = context.getResources();
                return loadDrawable(res, image, res.getColor(R.color.enMutedGray));
            }

            @Override
            Drawable createHighlightIcon(Context context, Drawable image) {
                return loadDrawable(context.getResources(), image, Brand.getPrimary());
            }

            @Override
            Paint createNormalPaint(Context context) {
                Paint paint = createPaint(context);
                paint.setColor(context.getResources().getColor(R.color.enMutedGray));
                return paint;
            }

            @Override
            Paint createBackgroundNormalPaint(Context context, Paint base, Rect bounds) {
                // Copying the label paint keeps its anti-aliasing and fill style; only the color
                // is replaced with white.
                Paint paint = new Paint(base);
                paint.setColor(context.getResources().getColor(R.color.enWhite));
                return paint;
            }

            @Override
            Paint createBackgroundHighlightPaint(Context context, Paint base, Rect bounds) {
                // White buttons keep the same white background when highlighted; only the top bar,
                // label and icon switch to the brand primary color.
                return base;
            }

            @Override
            boolean useIntrinsicIconSize() {
                return true;
            }

            @Override
            boolean hasTopBar() {
                return true;
            }

            @Override
            Paint createHighlightPaint(Context context, Paint base) {
                Paint paint = new Paint(base);
                paint.setColor(Brand.getPrimary());
                return paint;
            }
        },
        gray {
            @Override
            Drawable createNormalIcon(Context context, Drawable image) {
                Resources res = context.getResources();
                return loadDrawable(res, image, res.getColor(R.color.enWhite));
            }

            @Override
            Drawable createHighlightIcon(Context context, Drawable image) {
                // The constructor passes the already tinted normal icon here, so gray buttons show
                // the same white icon in both states, and only the background changes to the
                // primary color.
                return image;
            }

            @Override
            Paint createNormalPaint(Context context) {
                Paint paint = createPaint(context);
                paint.setColor(context.getResources().getColor(R.color.enWhite));
                return paint;
            }

            @Override
            Paint createHighlightPaint(Context context, Paint base) {
                // Returning the base paint keeps the label white when highlighted.
                return base;
            }

            @Override
            Paint createBackgroundNormalPaint(Context context, Paint base, Rect bounds) {
                Paint paint = new Paint(base);
                paint.setColor(context.getResources().getColor(R.color.enMutedGray));
                return paint;
            }

            @Override
            Paint createBackgroundHighlightPaint(Context context, Paint base, Rect bounds) {
                Paint paint = new Paint(base);
                paint.setColor(Brand.getPrimary());
                return paint;
            }

            @Override
            boolean useIntrinsicIconSize() {
                return true;
            }

            @Override
            boolean hasTopBar() {
                return false;
            }
        },
        faded_black {
            @Override
            Drawable createNormalIcon(Context context, Drawable image) {
                return loadDrawable(context.getResources(), image, ContextCompat.getColor(context, R.color.enWhite));
            }

            @Override
            Drawable createHighlightIcon(Context context, Drawable image) {
                return loadDrawable(context.getResources(), image, ContextCompat.getColor(context, R.color.enLightOrange));
            }

            @Override
            Paint createNormalPaint(Context context) {
                Paint paint = createPaint(context);
                paint.setColor(ContextCompat.getColor(context, R.color.enWhite));
                return paint;
            }

            @Override
            Paint createHighlightPaint(Context context, Paint base) {
                Paint paint = new Paint(base);
                paint.setColor(ContextCompat.getColor(context, R.color.enLightOrange));
                return paint;
            }

            @Override
            Paint createBackgroundNormalPaint(Context context, Paint base, Rect bounds) {
                Paint paint = new Paint(base);

                // Vertical gradient from opaque black at the bottom to transparent at the top,
                // with stops at 0, 0.5, 0.75 and 1 of the height. It is fixed to the bounds passed
                // when the paint is built.
                paint.setShader(new LinearGradient(
                        0, bounds.bottom,
                        0, bounds.top,
                        new int[] {
                                ContextCompat.getColor(context, android.R.color.black),
                                ContextCompat.getColor(context, R.color.enBlackGradientStage1),
                                ContextCompat.getColor(context, R.color.enBlackGradientStage2),
                                ContextCompat.getColor(context, R.color.transparent),
                        },
                        new float[] {
                                0, 0.5f, 0.75f, 1,
                        },
                        Shader.TileMode.CLAMP
                ));

                return paint;
            }

            @Override
            Paint createBackgroundHighlightPaint(Context context, Paint base, Rect bounds) {
                // The gradient background stays the same when highlighted; only the icon and label
                // turn light orange.
                return base;
            }

            @Override
            boolean useIntrinsicIconSize() {
                return true;
            }

            @Override
            boolean hasTopBar() {
                return false;
            }
        },
        moisture_map {
            @Override
            Drawable createNormalIcon(Context context, Drawable image) {
                return loadDrawable(context.getResources(), image, ContextCompat.getColor(context, R.color.sketchMoistureMapButtonNormal));
            }

            @Override
            Drawable createHighlightIcon(Context context, Drawable image) {
                return loadDrawable(context.getResources(), image, ContextCompat.getColor(context, R.color.enWhite));
            }

            @Override
            Paint createNormalPaint(Context context) {
                Paint paint = createPaint(context);
                paint.setColor(ContextCompat.getColor(context, R.color.sketchMoistureMapButtonNormal));
                return paint;
            }

            @Override
            Paint createHighlightPaint(Context context, Paint base) {
                Paint paint = createPaint(context);
                paint.setColor(ContextCompat.getColor(context, R.color.enWhite));
                return paint;
            }

            @Override
            Paint createBackgroundNormalPaint(Context context, Paint base, Rect bounds) {
                // Both backgrounds are transparent, so whatever lies behind the view shows
                // through; the state is shown only by the icon and label colors, which switch to
                // white.
                Paint paint = createPaint(context);
                paint.setColor(ContextCompat.getColor(context, R.color.transparent));
                return paint;
            }

            @Override
            Paint createBackgroundHighlightPaint(Context context, Paint base, Rect bounds) {
                Paint paint = createPaint(context);
                paint.setColor(ContextCompat.getColor(context, R.color.transparent));
                return paint;
            }

            @Override
            boolean useIntrinsicIconSize() {
                // Moisture-map icons are drawn at the fixed moistureMapToolbarIconSize dimension
                // instead of the image's own size.
                return false;
            }

            @Override
            boolean hasTopBar() {
                return false;
            }
        };

        /**
         * Cached once because values() allocates a new array on every call; the XML constructor
         * indexes it with the integer style attribute.
         */
        public static final EnToolbarButtonStyle[] VALUES = EnToolbarButtonStyle.values();

        /**
         * The background factories get the bounds because they run only from draw, once real
         * bounds exist; baseNormal in the highlight factory is the normal background paint that
         * was just built.
         */
        abstract Drawable createNormalIcon(Context context, Drawable image);
        abstract Drawable createHighlightIcon(Context context, Drawable image);
        abstract Paint createNormalPaint(Context context);
        abstract Paint createHighlightPaint(Context context, Paint base);
        abstract Paint createBackgroundNormalPaint(Context context, Paint base, Rect bounds);
        abstract Paint createBackgroundHighlightPaint(Context context, Paint baseNormal, Rect bounds);
        abstract boolean useIntrinsicIconSize();
        abstract boolean hasTopBar();

        /**
         * Copies the drawable from its constant state and mutates the copy, so applying the color
         * filter tints only this copy and not other drawables made from the same resource.
         */
        public static Drawable loadDrawable(Resources res, Drawable d, int color) {
            d = d.getConstantState().newDrawable(res).mutate();

            d.setColorFilter(Brand.getFilter(color));

            return d;
        }

        /**
         * Base paint for the labels, sized to the textBase dimension; the label StaticLayouts are
         * built from copies of paints like this one.
         */
        public static Paint createPaint(Context context) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.textBase));
            return paint;
        }
    }

    /**
     * Holds the fixed size numbers computed in the constructor, plus lazily built paints and
     * layouts that onBoundsChange discards.
     */
    static class EnToolbarButtonDrawable extends PressableDrawable {
        final Context context;

        final EnToolbarButtonStyle style;

        final Drawable normal_icon, highlight_icon;
        Paint bg_normal_paint, bg_highlight_paint;
        final Paint normal_paint, highlight_paint;

        final float icon_width, icon_height;
        final float topbar_height;

        final String label;
        final Rect label_bounds;
        /**
         * Built on first draw and set back to null by onBoundsChange, so each size gets a fresh
         * layout.
         */
        StaticLayout normalSL, highlightSL;
        final float label_lineheight;

        final float skip_small;

        final float content_width;
        final float content_height;

        /**
         * When true, isPressed reports true, so the button stays highlighted regardless of touch.
         */
        boolean force_highlight = false;
        /**
         * A top bar is drawn only when this is true and the style reserves a bar height; the bar's
         * space stays reserved when it is hidden.
         */
        boolean show_topbar = true;

        public EnToolbarButtonDrawable(Context context, Drawable image, String label, EnToolbarButtonStyle style) {
            this.context = context;
            this.label = label;
            this.style = style;

            Resources res = context.getResources();
            skip_small = res.getDimension(R.dimen.skipSmall);
            // The top bar, when the style has one, is as tall as the small skip dimension;
            // otherwise no space is reserved for it.
            topbar_height = style.hasTopBar() ? skip_small : 0;

            icon_width = style.useIntrinsicIconSize() ? image.getIntrinsicWidth() : res.getDimension(R.dimen.moistureMapToolbarIconSize);
            icon_height = style.useIntrinsicIconSize() ? image.getIntrinsicHeight() : res.getDimension(R.dimen.moistureMapToolbarIconSize);

            // Space reserved for one line of label text: 1.25 times the text size, for example 20
            // pixels for a 16-pixel text size.
            label_lineheight = res.getDimension(R.dimen.textBase) * 1.25f;

            normal_icon = style.createNormalIcon(context, image);
            // The highlight icon is derived from the tinted normal icon, not from the raw image,
            // so a style that returns its input shows the same icon in both states.
            highlight_icon = style.createHighlightIcon(context, normal_icon);

            normal_paint = style.createNormalPaint(context);
            highlight_paint = style.createHighlightPaint(context, normal_paint);

            label_bounds = new Rect();
            // Measures the label once with the normal paint; its width sets content_width, and its
            // height is used to center the text inside the line height.
            normal_paint.getTextBounds(label, 0, label.length(), label_bounds);

            // Content is the icon stacked over the label with a small skip between them; for
            // example, a 24-pixel icon, an 8-pixel skip and a 20-pixel line make 52 pixels of
            // height.
            content_width = Math.max(icon_width, label_bounds.width());
            content_height = icon_height + skip_small + label_lineheight;
        }

        public void setForceHighlight(boolean forceHighlight) {
            this.force_highlight = forceHighlight;
            invalidateSelf();
        }

        public void setTopbarVisibility(boolean visible) {
            this.show_topbar = visible;
            invalidateSelf();
        }

        @Override
        protected boolean isPressed() {
            // Every state choice in draw goes through this, so forcing highlight selects the
            // highlight icon, paints and layout just as a press reported by the base class would.
            return force_highlight || super.isPressed();
        }

        @Override
        public int getIntrinsicWidth() {
            // Adds one small skip of padding on each side; for example, content 60 wide with an
            // 8-pixel skip gives 76.
            return Math.round(content_width + 2*skip_small);
        }

        @Override
        public int getIntrinsicHeight() {
            return Math.round(content_height + 2*skip_small);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // The icon is centered vertically in the space below the top bar. With bounds height
            // 100, top bar 8 and content 52, the top is round(8 + (100 - 8 - 52) / 2) = 28 and the
            // bottom is 52.
            int icon_top = Math.round(topbar_height + (bounds.height() - topbar_height - content_height) / 2);
            int icon_bottom = icon_top + Math.round(icon_height);
            // The icon is centered horizontally; in an 80-pixel-wide button a 24-pixel icon starts
            // at round((80 - 24) / 2) = 28.
            int icon_left = Math.round((bounds.width() - icon_width) / 2);
            int icon_right = icon_left + Math.round(icon_width);
            normal_icon.setBounds(icon_left, icon_top, icon_right, icon_bottom);
            highlight_icon.setBounds(icon_left, icon_top, icon_right, icon_bottom);

            // Cleared so the next draw rebuilds the label layouts and background paints after a
            // size change.
            normalSL = null;
            highlightSL = null;
            bg_normal_paint = null;
            bg_highlight_paint = null;
        }

        @Override
        public void draw(Canvas canvas) {
            final Rect bounds = getBounds();
            // The top bar is painted with the label paint, so it takes the same color as the text
            // in each state.
            final Paint paint = isPressed() ? highlight_paint : normal_paint;

            // Background paints are built lazily because faded_black needs real bounds. They are
            // then cached until onBoundsChange clears them.
            if (bg_normal_paint == null) {
                bg_normal_paint = style.createBackgroundNormalPaint(context, normal_paint, bounds);
            }
            if (bg_highlight_paint == null) {
                bg_highlight_paint = style.createBackgroundHighlightPaint(context, bg_normal_paint, bounds);
            }

            final Paint bg_paint = isPressed() ? bg_highlight_paint : bg_normal_paint;

            final Drawable icon = isPressed() ? highlight_icon : normal_icon;

            // With a visible top bar, the background fills only the area below it; otherwise the
            // background covers the whole bounds.
            if (topbar_height > 0 && show_topbar) {
                canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.top + topbar_height, paint);
                canvas.drawRect(bounds.left, bounds.top + topbar_height, bounds.right, bounds.bottom, bg_paint);
            }
            else {
                canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, bg_paint);
            }

            icon.draw(canvas);

            // Vertical offset of the label block, continuing the icon layout and centering the
            // measured text inside the line height. With the earlier numbers and a 12-pixel text
            // height this is 8 + 20 + 24 + 8 + (20 - 12) / 2 = 64.
            float text_baseline =
                    topbar_height +
                    (bounds.height() - topbar_height - content_height) / 2 +
                    icon_height + skip_small +
                    (label_lineheight - label_bounds.height()) / 2;

            if (normalSL == null) {
                TextPaint textPaint = new TextPaint(normal_paint);
                // The layout is as wide as the canvas and centered within it, so the label is
                // centered horizontally without any x translation.
                normalSL = new StaticLayout(label, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            }
            if (highlightSL == null) {
                TextPaint textPaint = new TextPaint(highlight_paint);
                highlightSL = new StaticLayout(label, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            }

            // Saving and restoring around the translation keeps the shift from affecting later
            // drawing on the same canvas.
            int saveCount = canvas.save();
            canvas.translate(0, text_baseline);
            StaticLayout sl = isPressed() ? highlightSL : normalSL;
            sl.draw(canvas);
            canvas.restoreToCount(saveCount);
        }

        @Override
        public void setAlpha(int alpha) {
            // No-op
        }

        @Override
        public void setColorFilter(final ColorFilter cf) {
            // No-op
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because backgrounds can be a transparent fill or a gradient
            // that fades to transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Stays null when setup skipped creation, so setForceHighlight and setTopbarVisibility need
     * setup to have been given both an image and a label.
     */
    EnToolbarButtonDrawable drawable;

    public EnToolbarButton(Context context, Drawable image, String label, EnToolbarButtonStyle style) {
        super(context);
        setup(image, label, style);
    }

    public EnToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Styleable indices used here: 0 is forceHighlight, 1 the image, 2 the label and 3 the
        // style ordinal, which defaults to 0, the white style.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EnToolbarButton);
        Drawable image = ta.getDrawable(1);
        String label = ta.getString(2);
        int style = ta.getInt(3, 0);
        boolean forceHighlight = ta.getBoolean(0, false);
        ta.recycle();

        setup(image, label, EnToolbarButtonStyle.VALUES[style]);
        // Checked because setup returns without a drawable when the image or the label attribute
        // is absent.
        if (drawable != null)
            setForceHighlight(forceHighlight);
    }

    void setup(Drawable image, String label, EnToolbarButtonStyle style) {
        // Without both an image and a label there is nothing to measure or draw, so the view keeps
        // its existing background.
        if (image == null || label == null)
            return;

        drawable = new EnToolbarButtonDrawable(getContext(), image, label, style);
        // The drawable is installed as the background, so it takes the view's bounds and, through
        // setBackgroundDrawable, follows the view's pressed state.
        setBackgroundDrawable(drawable);
    }

    public void setForceHighlight(boolean forceHighlight) {
        drawable.setForceHighlight(forceHighlight);
    }

    public void setTopbarVisibility(boolean visibility) {
        drawable.setTopbarVisibility(visibility);
    }
}
