/*
 * Backs list and card views with a JSONArray of item objects, each rendered from its named fields.
 * setData swaps the array and signals a refresh, and every position-based method reads that one
 * shared array. ListEntityAdapter fills a row with title, subtitle and thumbnail.
 * CardEntityAdapter picks an empty-text layout or a claim card from each item's "key", and builds
 * a ClaimIndicator drawable from the item's "cardIcon" object. ClaimIndicator paints an optional
 * outline ring and an optional tinted image centred on the canvas.
 */
package com.jalriro.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.picture.Picture;
import com.jalriro.model.picture.Placeholder;
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnThumbnail;
import com.jalriro.ui.brand.Brand;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inherit me to make specialized entity adapters!
 */
public abstract class EntityAdapter extends EnBaseAdapter<JSONArray> implements AutoCompleteAdapter.EnFilterable {

    /**
     * Stays null until setData is called; getCount reports 0 in that case.
     */
    JSONArray data;

    /**
     * Field holding the text the autocomplete filter matches, kept apart from the displayed title.
     */
    private final static String FILTER = "keywords";
    private final static String ZERO = "0";
    private final static String TITLE = "title";

    /**
     * Stores the caller's array reference, then notifies observers so attached views query the
     * count and views again.
     */
    public void setData(JSONArray data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public int getCount() {
        return data == null ? 0 : data.length();
    }

    /**
     * optJSONObject yields null when the position is past the end or the entry is not an object,
     * so getView callers must handle a null item.
     */
    public JSONObject getItem(int position) {
        return data.optJSONObject(position);
    }

    @Override
    public CharSequence getItemFilterPart(int position) {
        return JsEnv.nonNullString(getItem(position), FILTER);
    }

    @Override
    public CharSequence getItemDisplayPart(int position) {
        return JsEnv.nonNullString(getItem(position), TITLE);
    }

    /**
     * The position doubles as the id, so an id names a slot rather than an item and changes
     * meaning after setData.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Draws an outline circle and a colour-tinted image inside it; appearance comes only from the
     * three setters, since the Drawable alpha and filter hooks are ignored.
     */
    public static class ClaimIndicator extends Drawable {
        private Paint innerPaint;
        private Paint outlinePaint;
        private Drawable innerImage;
        private Rect imageRect;
        private Rect innerRect;

        /**
         * Loaded once from fraction resources by the first constructor and shared by every
         * instance afterwards; null means not loaded yet.
         */
        private static Float smallIconSizeRatio;
        private static Float outlineWidthRatio;

        public ClaimIndicator(Context context) {
            super();
            innerPaint = null;
            outlinePaint = null;
            innerImage = null;
            imageRect = new Rect();
            innerRect = new Rect();
            Resources resources = context.getResources();
            if (smallIconSizeRatio == null) {
                TypedValue value = new TypedValue();
                resources.getValue(R.fraction.changeStreamInnerIconSize, value, true);
                smallIconSizeRatio = value.getFloat();
            }
            if (outlineWidthRatio == null) {
                TypedValue value = new TypedValue();
                resources.getValue(R.fraction.changeStreamOutlineWidth, value, true);
                outlineWidthRatio = value.getFloat();
            }
        }

        /**
         * A transparent colour or zero alpha clears the paint, and draw then skips the inner image
         * entirely. SRC_ATOP with the paint's own colour recolours the image's opaque pixels.
         * setAlpha runs after setColor, so alpha 128 replaces the colour's own alpha before the
         * filter reads it back.
         */
        public void setInnerColor(Context context, int color, int alpha) {
            if (color == ContextCompat.getColor(context, R.color.transparent) || alpha == 0) {
                innerPaint = null;
            } else {
                innerPaint = new Paint();
                innerPaint.setColor(color);
                innerPaint.setAlpha(alpha);
                innerPaint.setStyle(Paint.Style.FILL);
                PorterDuffColorFilter filter = new PorterDuffColorFilter(innerPaint.getColor(), PorterDuff.Mode.SRC_ATOP);
                innerPaint.setColorFilter(filter);
            }
        }

        /**
         * Transparent means no ring, and draw then keeps the inner image at the full radius.
         */
        public void setOutlineColor(Context context, int color) {
            if (color == ContextCompat.getColor(context, R.color.transparent)) {
                outlinePaint = null;
            } else {
                outlinePaint = new Paint();
                outlinePaint.setColor(color);
                outlinePaint.setStyle(Paint.Style.STROKE);
            }
        }

        /**
         * Null clears the image so draw paints no inner part.
         */
        public void setDrawable(Drawable drawable) {
            if (drawable != null) {
                innerImage = drawable;
                imageRect.right = innerImage.getIntrinsicWidth();
                imageRect.bottom = innerImage.getIntrinsicHeight();
            } else {
                innerImage = null;
            }
        }

        /**
         * Sizes come from the canvas, not from getBounds. Half the width and height give the
         * centre, and the shorter half is the radius. For a 100x80 canvas the centre is (50,40)
         * and the radius 40; with an outline ratio of 0.1 the stroke is 4 wide on a circle of
         * radius 38, so the stroke's outer edge stops at 40.
         */
        @Override
        public void draw(@NonNull Canvas canvas) {
            int imageWidth = canvas.getWidth() / 2;
            int imageHeight = canvas.getHeight() / 2;

            int radius = Math.min(imageWidth, imageHeight);

            if (outlinePaint != null) {
                outlinePaint.setStrokeWidth(radius * outlineWidthRatio);
                canvas.drawCircle(imageWidth, imageHeight, radius * (1 - outlineWidthRatio / 2), outlinePaint);
                // The image is shrunk only when a ring is drawn, so it sits inside the stroke;
                // without a ring it fills the whole radius.
                radius = (int)(radius * smallIconSizeRatio);
            }

            // Both are required, so an item with an image but a transparent or zero-alpha colour
            // shows no image.
            if (innerImage != null && innerPaint != null) {
                innerRect.left = imageWidth - radius;
                innerRect.right = imageWidth + radius;
                innerRect.top = imageHeight - radius;
                innerRect.bottom = imageHeight + radius;
                innerImage.setBounds(innerRect);
                // mutate gives this drawable its own state, so the tint does not leak to other
                // drawables loaded from the same resource; the filter and alpha are reapplied on
                // every draw.
                innerImage.mutate().setColorFilter(innerPaint.getColorFilter());
                innerImage.setAlpha(innerPaint.getAlpha());
                innerImage.draw(canvas);
            }
        }

        /**
         * Ignored on purpose; only setInnerColor controls transparency.
         */
        @Override
        public void setAlpha(int alpha) {
            return;
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            return;
        }

        @Override
        public int getOpacity() {
            // Translucent because the circle leaves the canvas corners uncovered.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Reuses convertView when given. The item, even a null one, is stored as the view's tag before
     * any early return.
     */
    public static class ListEntityAdapter extends EntityAdapter {
        private final static String SUBTITLE = "subtitle";
        private final static String PICTURE = "picture";
        private final static String PLACEHOLDER = "placeholder";

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_entity_list, parent, false);
            }
            JSONObject item = getItem(position);
            convertView.setTag(item);
            if (item == null) {
                return convertView;
            }
            String title = JsEnv.nonNullString(item, TITLE);
            String subtitle = JsEnv.nonNullString(item, SUBTITLE);

            ((TextView) convertView.findViewById(R.id.page_entity_search_item_title)).setText(title);
            ((TextView) convertView.findViewById(R.id.page_entity_search_item_subtitle)).setText(subtitle);

            EnThumbnail thumbnail = ((EnThumbnail)convertView.findViewById(R.id.page_entity_search_item_thumbnail));
            // isNull is true both for a missing key and for JSON null; either case clears the
            // placeholder with 0.
            if (!item.isNull(PLACEHOLDER)) {
                Placeholder placeholder = Placeholder.valueOf(JsEnv.nonNullString(item, PLACEHOLDER));
                thumbnail.setPlaceholder(placeholder.getDrawable());
            } else {
                thumbnail.setPlaceholder(0);
            }
            // optJSONObject passes null to Picture.fromJSON when "picture" is absent or not an
            // object.
            thumbnail.setPicture(Picture.fromJSON(item.optJSONObject(PICTURE)));

            return convertView;
        }
    }

    /**
     * Two view types, so the list recycles a convertView only for a position of the same type.
     * That lets getClaimView treat a recycled view as the card layout.
     */
    public static class CardEntityAdapter extends EntityAdapter {
        private final static String DATE = "date";
        private final static String TITLE = "title";
        private final static String SUBTITLE = "subtitle";
        private final static String ADDRESS = "address";
        private final static String BACKGROUND = "background";

        /**
         * Type values must stay within 0 to VIEW_TYPE_COUNT-1 to match getViewTypeCount.
         */
        private final int CLAIM = 0;
        private final int EMPTY = 1;
        private final int VIEW_TYPE_COUNT = 2;

        private View getClaimView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_entity_card, parent, false);
            }
            JSONObject item = getItem(position);
            convertView.setTag(item);
            if (item == null) {
                return convertView;
            }
            ViewHolder.setTextHelper((TextView) convertView.findViewById(R.id.adapter_entity_card_date),    JsEnv.nonNullString(item, DATE));
            ViewHolder.setTextHelper((TextView) convertView.findViewById(R.id.adapter_entity_card_title),   JsEnv.nonNullString(item, TITLE));
            ViewHolder.setTextHelper((TextView) convertView.findViewById(R.id.adapter_entity_card_subtitle),JsEnv.nonNullString(item, SUBTITLE));
            ViewHolder.setTextHelper((TextView) convertView.findViewById(R.id.adapter_entity_card_address), JsEnv.nonNullString(item, ADDRESS));
            // A missing or unknown "background" maps to transparent through getColor.
            int bg = getColor(convertView.getContext(), JsEnv.nullString(item, BACKGROUND));
            ((EnCard) convertView).setForegroundColor(bg);

            Drawable icon = getIndicatorImage(convertView.getContext(), item);
            ((ImageView)convertView.findViewById(R.id.adapter_entity_card_icon)).setImageDrawable(icon);

            return convertView;
        }

        /**
         * Reads "text" without the null check getClaimView does, and sets no tag.
         */
        private View getEmptyView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_entity_card_empty, parent, false);
            }
            JSONObject item = getItem(position);
            ((TextView)convertView.findViewById(R.id.emptyText)).setText(JsEnv.nonNullString(item, "text"));
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch(getItemViewType(position)) {
                case EMPTY:
                    return getEmptyView(position, convertView, parent);
                case CLAIM:
                default:
                    return getClaimView(position, convertView, parent);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only a "key" of exactly "empty" picks the empty layout; any other value, or none,
            // gives a claim card.
            switch(JsEnv.nonNullString(getItem(position), "key")) {
                case "empty":
                    return EMPTY;
                default:
                    return CLAIM;
            }
        }

        /**
         * icon is null when "cardIcon" is absent, and the reads then fall back to a "circle"
         * image, transparent colours and full alpha. image_alpha is clamped to 0..1 and scaled:
         * 0.5 gives 127 (127.5 truncated), 1.7 clamps to 255, and a negative value gives 0, which
         * hides the inner image. A new indicator is built for every bind.
         */
        private Drawable getIndicatorImage(Context ctx, JSONObject item) {
            JSONObject icon = item.optJSONObject("cardIcon");
            String type = JsEnv.nonNullString(icon, "image", "circle");
            Drawable drawable = getImage(ctx, type);
            int color = getColor(ctx, JsEnv.nullString(icon, "image_color"));
            int alpha = (int)(255 * Math.max(0, Math.min(1, icon == null ? 1 : icon.optDouble("image_alpha", 1))));
            int bgcolor = getColor(ctx, JsEnv.nullString(icon, "outline_color"));

            ClaimIndicator indicator = new ClaimIndicator(ctx);
            indicator.setInnerColor(ctx, color, alpha);
            indicator.setOutlineColor(ctx, bgcolor);
            indicator.setDrawable(drawable);

            return indicator;
        }

        /**
         * Maps a colour name to a colour. Null and unknown names both give transparent, which
         * ClaimIndicator reads as "do not paint". "primary" comes from Brand rather than
         * resources.
         */
        private int getColor(Context ctx, String color) {
            if (color == null) {
                return ContextCompat.getColor(ctx, R.color.transparent);
            }
            switch(color) {
                case "primary": return Brand.getPrimary();
                case "white":   return ContextCompat.getColor(ctx, R.color.enWhite);
                case "gray2":   return ContextCompat.getColor(ctx, R.color.enGray2);
                case "gray3":   return ContextCompat.getColor(ctx, R.color.enGray3);
                case "gray4":   return ContextCompat.getColor(ctx, R.color.enGray4);
                case "gray5":   return ContextCompat.getColor(ctx, R.color.enGray5);
                case "black":   return ContextCompat.getColor(ctx, R.color.enBlack);
                case "purple":  return ContextCompat.getColor(ctx, R.color.enPurple);
            }
            return ContextCompat.getColor(ctx, R.color.transparent);
        }

        /**
         * Switching on a null String throws NullPointerException, so callers pass a non-null name.
         * "circle" and "unread" share one image, and "caret" and every unrecognised name fall
         * through to the caret image.
         */
        private Drawable getImage(Context ctx, String name) {
            Drawable drawable;
            switch (name) {
                case "import": drawable = ContextCompat.getDrawable(ctx, R.drawable.inbox_import); break;
                case "checkmark": drawable = ContextCompat.getDrawable(ctx, R.drawable.checkmark_small); break;
                case "circle":
                case "unread":
                    drawable = ContextCompat.getDrawable(ctx, R.drawable.circle_small); break;
                case "caret":
                default:
                    drawable = ContextCompat.getDrawable(ctx, R.drawable.inbox_caret); break;
            }
            return drawable;
        }
    }
}
