/*
 * Shows a scrollable preview built from a JSON array of blocks, with a magnifier that can be
 * switched on or off and a row of action buttons. The page's public setters can be called from any
 * thread, because each posts its work through EventLoop.runOnUiThread and reaches the fragment's
 * views only through ViewHolder objects. FryAdapter maps each block's blockType string to a
 * FryBlockType constant. That constant owns the cell which builds and fills the row: styled text
 * for a paragraph, a tappable label and thumbnail for a signature, or an image with an optional
 * play overlay for a picture or video. Taps on buttons, signatures and videos go back to the page
 * as triggered events.
 */
package com.jalriro.page;

import static com.jalriro.jsenv.JsEnv.nonNullString;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.picture.Picture;
import com.jalriro.model.picture.SimpleWithBitmap;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.model.picture.sample.SampleSizeComputer;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.Trigger;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnThumbnail;
import com.jalriro.ui.Magnifier;
import com.jalriro.util.viewholder.ListViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class HermesPreview extends BasePage {

    final HermesFragment fragment;

    /**
     * The fragment keeps a back-reference to the page, so the adapter can hand the page to the
     * cells as the Trigger for their click events.
     */
    public HermesPreview() {
        this.fragment = new HermesFragment();
        this.fragment.basePage = this;
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public Integer getBottomInsetColor() {
        return Color.WHITE;
    }

    /**
     * The array replaces the list's data; each element is one block object whose blockType picks
     * the cell that renders it.
     */
    public void setFry(final JSONArray fry) {
        EventLoop.runOnUiThread(() -> fragment.list.setData(fry));
    }

    public void setMagnifierEnabled(final boolean enabled) {
        EventLoop.runOnUiThread(() ->
                fragment.magnifier.withView((magnifier) ->
                        magnifier.setEnabled(enabled)));
    }

    public void setButtons(final JSONArray buttons) {
        EventLoop.runOnUiThread(() -> fragment.buttons.withView((container) -> {
            // All existing children are removed first, so a repeated call rebuilds the row instead
            // of appending to it.
            container.removeAllViews();
            final Context context = container.getContext();

            final Resources res = container.getResources();
            final int spacerHeight =
                    res.getDimensionPixelSize(R.dimen.skipMedium);

            for (int i = 0; i < buttons.length(); i++) {
                // A blank view goes before every button except the first. Its width is skipMedium
                // and it fills the height, so three buttons give button, gap, button, gap, button.
                if (i > 0) {
                    container.addView(new View(context),
                            new LinearLayout.LayoutParams(
                                    spacerHeight,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                }

                final JSONObject button = buttons.optJSONObject(i);
                // The event name is read once here and captured by the click listener, so a tap
                // triggers the value the JSON held when the row was built.
                final String trigger = JsEnv.nonNullString(button, "event");

                final EnButton2 enButton = new EnButton2(context);
                enButton.setText(JsEnv.nonNullString(button, "label"));
                // The color string must match a Button2Color constant name exactly, because
                // Enum.valueOf throws IllegalArgumentException on any other value.
                enButton.setColor(
                        EnButton2.Button2Color.valueOf(
                                JsEnv.nonNullString(button, "color")));
                enButton.setOnClickListener((view) -> trigger(trigger));

                // Every button has zero width and weight 1, so the buttons share the width left
                // after the spacers in equal parts.
                final LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(
                                0,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                1F);
                container.addView(enButton, lp);
            }
        }));
    }

    public static class HermesFragment extends BaseFragment {

        /**
         * Set by the HermesPreview constructor and passed to every cell's convert as the Trigger
         * for click events.
         */
        BasePage basePage;

        ViewHolder<LinearLayout> buttons = new ViewHolder<>();
        ListViewHolder<FryAdapter, JSONArray> list = new ListViewHolder<>();
        ViewHolder<Magnifier> magnifier = new ViewHolder<>();

        @Override
        public View onCreateView(
                final LayoutInflater inflater,
                final ViewGroup container,
                final Bundle savedInstanceState) {
            final View rootView = inflater.inflate(
                    R.layout.page_hermes_preview,
                    container, false);

            final ListView lv = rootView.findViewById(
                    R.id.page_hermes_preview__list);

            // One adapter lives as long as the fragment's view. setFry feeds it through the list
            // holder.
            final FryAdapter adapter = new FryAdapter(this);

            list
                .setProgress(
                        rootView.findViewById(
                                R.id.page_hermes_preview__progress));
            list.setList(lv, adapter);

            buttons.setView(
                    rootView.findViewById(R.id.page_hermes_preview__buttons));

            magnifier.setView(
                    rootView.findViewById(R.id.page_hermes_preview__magnifier));

            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The holders are detached from the destroyed view hierarchy; onCreateView sets fresh
            // views on them when the view is rebuilt.
            list.destroy();
            buttons.destroy();
            magnifier.destroy();
        }
    }

    /**
     * A link span for paragraph hunks that carry a url.
     */
    private static class FryURLSpan extends URLSpan {
        FryURLSpan(String url) {
            super(url);
        }

        /**
         * The empty body replaces URLSpan's default drawing, so link text does not take the link
         * color and underline. Only the hunk's own bold, italic, underline and size spans show.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * create builds an unbound view for a list slot, and convert later binds an entity of the same
     * block type into it, possibly many times. Views are recycled, so convert has to reset
     * anything an earlier entity may have set.
     */
    private interface FryBlockCellViewModel {

        View create(final ViewGroup parent);

        void convert(final View view, final JSONObject entity, final Trigger trigger);
    }

    /**
     * The declaration order fixes the ordinals that FryAdapter uses as view types. Each constant
     * holds one cell instance shared by every row of that type, so the cells keep no per-row
     * state. The video constant has its own Media instance, flagged by setVideo.
     */
    enum FryBlockType {
        paragraph(new Paragraph()),
        signature(new Signature()),
        static_picture(new Media()),
        video(new Media().setVideo());

        /**
         * values() returns a new array on each call, so the array is cached once for
         * getViewTypeCount.
         */
        private static final FryBlockType[] VALUES = values();

        private final FryBlockCellViewModel cell;

        FryBlockType(final FryBlockCellViewModel cell) {
            this.cell = cell;
        }

        private View create(final HermesFragment fragment, final ViewGroup parent) {
            return this.cell.create(parent);
        }

        private void convert(final View view, final JSONObject entity, Trigger trigger) {
            this.cell.convert(view, entity, trigger);
        }
    }

    static class FryAdapter extends EnBaseAdapter<JSONArray> {

        JSONArray fry;

        final HermesFragment fragment;

        FryAdapter(HermesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void setData(final JSONArray data) {
            fry = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Until setData first runs, fry is null and the list shows no rows.
            return fry == null ? 0 : fry.length();
        }

        @Override
        public int getViewTypeCount() {
            // One view type for each FryBlockType constant, four in all. This must cover every
            // ordinal that getItemViewType can return.
            return HermesPreview.FryBlockType.VALUES.length;
        }

        @Override
        public JSONObject getItem(int i) {
            return fry.optJSONObject(i);
        }

        private HermesPreview.FryBlockType getItemBlockType(int i) {
            // The blockType string must match a constant name exactly, for example
            // "static_picture"; any other value makes valueOf throw.
            return HermesPreview.FryBlockType.valueOf(nonNullString(getItem(i), "blockType"));
        }

        @Override
        public int getItemViewType(int i) {
            // The ordinal is used as the view type, so ListView only passes back a convertView
            // built by the same type's create. That keeps the casts and findViewById calls in each
            // convert valid.
            return getItemBlockType(i).ordinal();
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            HermesPreview.FryBlockType blockType = getItemBlockType(i);

            if (convertView == null) {
                // A view is created only when ListView has none to recycle. Otherwise the old view
                // is rebound by convert below.
                convertView = blockType.create(fragment, parent);
            }

            blockType.convert(convertView, getItem(i), fragment.basePage);

            return convertView;
        }

        @Override
        public long getItemId(int i) {
            // Ids are plain positions, so they change whenever fry is replaced.
            return i;
        }
    }

    /**
     * Renders a paragraph block as one TextView. Its text is the concatenation of the block's
     * hunks, each hunk with its own styling.
     */
    private static class Paragraph implements FryBlockCellViewModel {

        @Override
        public View create(final ViewGroup parent) {
            final TextView textView = new TextView(parent.getContext());
            // Extra line spacing 0 with multiplier 1.25, so each line is one and a quarter times
            // the font's normal height.
            textView.setLineSpacing(0, 1.25f);
            final Resources res = textView.getResources();
            textView.setPadding(
                    res.getDimensionPixelSize(R.dimen.skipMedium),
                    res.getDimensionPixelSize(R.dimen.skipSmall),
                    res.getDimensionPixelSize(R.dimen.skipMedium),
                    res.getDimensionPixelSize(R.dimen.skipSmall));
            return textView;
        }

        @Override
        public void convert(final View view, final JSONObject entity, final Trigger trigger) {
            final TextView textView = (TextView) view;

            {
                // A missing align gives "left". Any value other than "center" or "right" falls
                // through to START.
                final String align = nonNullString(entity, "align", "left");
                switch (align) {
                    case "center":
                        textView.setGravity(Gravity.CENTER);
                        break;
                    case "right":
                        // END rather than RIGHT makes the alignment follow the layout direction,
                        // matching START for the default case.
                        textView.setGravity(Gravity.END);
                        break;
                    default:
                        textView.setGravity(Gravity.START);
                        break;
                }
            }

            final SpannableStringBuilder ssb = new SpannableStringBuilder();

            final JSONArray hunks = entity.optJSONArray("hunks");
            final int nHunks = hunks.length();
            for (int i = 0; i < nHunks; i++) {
                final JSONObject hunk = hunks.optJSONObject(i);

                // Each hunk's span covers only the text it appended. For example, hunks "Hi " and
                // "there" give the ranges 0 to 3 and 3 to 8.
                final int start = ssb.length();
                ssb.append(nonNullString(hunk, "text"));
                final int end = ssb.length();

                {
                    // The multiplier scales the TextView's own text size; with no value it is 1,
                    // and 1.5 would draw that hunk half again as large.
                    final float fontSize =
                            (float) hunk.optDouble("fontSizeMultiplier", 1);

                    ssb.setSpan(
                            new RelativeSizeSpan(fontSize),
                            start,
                            end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                {
                    final boolean bold = hunk.optBoolean("bold", false);
                    final boolean italic = hunk.optBoolean("italic", false);

                    // Bold and italic are merged into one BOLD_ITALIC style span rather than two
                    // separate StyleSpans.
                    if (bold && italic) {
                        ssb.setSpan(
                                new StyleSpan(Typeface.BOLD_ITALIC),
                                start,
                                end,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (bold) {
                        ssb.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                start,
                                end,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (italic) {
                        ssb.setSpan(
                                new StyleSpan(Typeface.ITALIC),
                                start,
                                end,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

                if (hunk.optBoolean("underline", false)) {
                    ssb.setSpan(
                            new UnderlineSpan(),
                            start,
                            end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (hunk.has("url")) {
                    ssb.setSpan(
                            new FryURLSpan(nonNullString(hunk, "url")),
                            start,
                            end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Clicks on a ClickableSpan only reach it when the TextView has
                    // LinkMovementMethod, so the method is set as soon as any hunk carries a url.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            textView.setText(ssb);
        }
    }

    /**
     * Renders a signature block as an inflated row with a label and an optional image; tapping the
     * row sends the event.
     */
    private static class Signature implements FryBlockCellViewModel {

        @Override
        public View create(final ViewGroup parent) {
            final LayoutInflater inflater =
                    LayoutInflater.from(parent.getContext());
            return inflater.inflate(
                    R.layout.page_hermes_preview_signature,
                    parent,
                    false);
        }

        @Override
        public void convert(final View view, final JSONObject entity, final Trigger trigger) {
            // The whole entity goes with the "signature:click" event, so the handler sees every
            // field of the block.
            view.setOnClickListener((__) -> trigger.trigger("signature:click", entity));

            {
                final TextView label =
                        view.findViewById(
                                R.id.page_hermes_preview_signature__label);
                label.setText(nonNullString(entity, "label"));
            }

            {
                final EnThumbnail thumbnail =
                        view.findViewById(
                                R.id.page_hermes_preview_signature__thumbnail);

                final JSONObject image = entity.optJSONObject("image");
                // With no image object the thumbnail is hidden. Otherwise it is made visible
                // again, because a recycled row may have been hidden for an earlier entity.
                if (image == null) {
                    thumbnail.setVisibility(View.GONE);
                } else {
                    thumbnail.setVisibility(View.VISIBLE);

                    // The Picture is built from the image object's typekey, id, uri and image_uri
                    // strings; contain scaling fits it inside the thumbnail.
                    final Picture pic = new Picture(
                                nonNullString(image, "typekey"),
                                nonNullString(image, "id"),
                                nonNullString(image, "uri"),
                                nonNullString(image, "image_uri"));

                    thumbnail.setPicture(
                            pic,
                            EnThumbnail.ThumbnailScale.contain);
                }
            }
        }
    }

    /**
     * Renders picture and video blocks as a thumbnail that loads asynchronously. Video rows also
     * get a play overlay and a click event.
     */
    private static class Media implements FryBlockCellViewModel {

        /**
         * Set only by setVideo while the enum constant is built, so it is fixed for every row that
         * shares this instance.
         */
        private boolean isVideo = false;

        private Media setVideo() {
            isVideo = true;
            return this;
        }

        @Override
        public View create(final ViewGroup parent) {
            final LayoutInflater inflater =
                    LayoutInflater.from(parent.getContext());
            return inflater.inflate(
                    R.layout.page_hermes_preview_media,
                    parent,
                    false);
        }

        /**
         * Clears the image and applies thumbnailMinHeight, so an empty or still-loading row keeps
         * a placeholder height instead of collapsing.
         */
        void resetView(final ImageView iv) {
            iv.setImageBitmap(null);
            iv.setMinimumHeight(
                    iv.getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.thumbnailMinHeight));
        }

        @Override
        public void convert(final View view, final JSONObject entity, final Trigger trigger) {
            // Only video rows are clickable, and they send "video-select" with the entity. Picture
            // rows clear the listener.
            if (isVideo) {
                view.setOnClickListener((__) -> trigger.trigger("video-select", entity));
            } else {
                view.setOnClickListener(null);
            }

            final ImageView overlay =
                    view.findViewById(
                            R.id.page_hermes_preview_media__play_overlay);
            overlay.setVisibility(isVideo ? View.VISIBLE : View.GONE);

            final ImageView thumb =
                    view.findViewById(
                            R.id.page_hermes_preview_media__thumbnail);

            // The thumbnail is cleared before loading, so a recycled row never shows the previous
            // entity's image while the new one loads.
            resetView(thumb);

            // optString gives "" for a missing key. An empty uri clears the tag, so any load still
            // pending for an earlier uri of this recycled view is dropped, and the placeholder
            // stays.
            final String uri = entity.optString("thumbnail_uri");
            if (TextUtils.isEmpty(uri)) {
                view.setTag(null);
                return;
            }

            final Picture pic = new Picture(uri);

            final SampleSizeComputer sampleSizeComputer = new SampleSizeComputer();

            // The tag records which uri this view now shows; the load callback compares against
            // it.
            view.setTag(uri);

            final SimpleWithBitmap withBitmap = new SimpleWithBitmap() {
                @Override
                public void withBitmap(final RefBitmap refBitmap,
                                       final File source) {
                    final Runnable runnable = () -> {
                        // ListView may have rebound this view to another entity while the load
                        // ran. A tag that no longer equals this uri means the bitmap is stale, so
                        // it is discarded.
                        if (!uri.equals(view.getTag())) {
                            return;
                        }

                        if (refBitmap != null) {
                            thumb.setImageBitmap(refBitmap.getBitmap());
                            // Once a bitmap is shown, the placeholder minimum height is removed so
                            // the view sizes to the image.
                            thumb.setMinimumHeight(0);
                        } else {
                            // A null bitmap leaves the row in its placeholder state.
                            resetView(thumb);
                        }
                    };
                    // A cached load can call back on the UI thread and runs at once; a pooled load
                    // calls back elsewhere and is posted to the UI thread.
                    if (Looper.getMainLooper().isCurrentThread()) {
                        runnable.run();
                    } else {
                        EventLoop.runOnUiThread(runnable);
                    }
                }
            };

            // Check for existing cached bitmap
            if (pic.isBitmapCached(sampleSizeComputer, 0)) {
                // A cached bitmap is fetched on the calling thread, so it can appear during this
                // same bind without waiting on the pool.
                pic.getBitmap(view.getContext(), sampleSizeComputer, 0, withBitmap);
            } else {
                final Runnable runnable = () -> pic.getBitmap(
                        view.getContext(), sampleSizeComputer, 0, withBitmap);

                // An uncached load runs on the app's shared pool, keeping decoding off the thread
                // that binds rows.
                JalriroApp.getSingleton().getUiThreadPool().submit(runnable);
            }
        }
    }
}
