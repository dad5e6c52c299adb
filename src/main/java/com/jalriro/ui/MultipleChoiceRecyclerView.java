/*
 * Shows a JSON list of choice options as selectable rows, in one of three modes picked from the
 * shape of the first element. Plain strings give a dialog list without checkboxes, objects with a
 * "title" give a dialog multi-select, and objects without a title give an inline list. setData
 * turns the input into option objects carrying a "text" key and keeps them in choices, then on the
 * UI thread hands them to the inner adapter, which builds row items, reapplies the current search
 * and binds views. A row click passes the option's index in choices to the mode's handler, which
 * may flip its "selected" flag and push the whole array back through the adapter. The adapter is
 * created once, by whichever mode the first non-empty call picks, and later calls reuse it.
 */
package com.jalriro.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.adapter.AutoCompleteAdapter;
import com.jalriro.adapter.internal.EnBaseRecyclerViewAdapter;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.util.DialogIcon;
import com.jalriro.util.JalriroError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipleChoiceRecyclerView extends RecyclerView {

    private static final String MULTIPLE_CHOICE_TAG = "MultipleChoiceRecycler";

    /**
     * Sentinel for lastSelection meaning no single-select option is currently selected.
     */
    private static final int NO_SELECTION = -1;

    /**
     * Receives the option's index in the choices array, not its row position in the filtered list.
     */
    public interface MultipleChoiceItemCallback {
        void onItemClicked(int index);

        String INLINE_OPTION_KEY = "onInlineOptionSelect";

        /**
         * Returns null when the JSON has no thunk under INLINE_OPTION_KEY, so callers can tell "no
         * outside handler" apart; otherwise each click runs the thunk on the event loop with the
         * index as its argument.
         */
        static MultipleChoiceItemCallback getInlineCallbackFrom(JSONObject json) {
            final Thunk cb = JsEnv.nullThunk(json, INLINE_OPTION_KEY);
            if (cb == null) return null;

            return index -> EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, cb, index);
        }

    }

    // Keys in one choice option.
    private static final String TEXT_KEY = "text";
    private static final String SUBTITLE_KEY = "subtitle";
    private static final String SELECTED_KEY = "selected";
    private static final String CARET_KEY = "caret";
    private static final String DISABLED_KEY = "disabled";
    private static final String ICON_NAME_KEY = "iconName";

    /**
     * Null until a config method first runs; filter and the posted adapter update do nothing while
     * it is null.
     */
    private MultipleSelectAdapter adapter;

    /**
     * All three constructors do the same setup; the divider is the first item decoration, which
     * the inline mode relies on when it removes decoration 0.
     */
    public MultipleChoiceRecyclerView(Context context) {
        super(context);
        this.setLayoutManager(new LinearLayoutManager(this.getContext()));
        DividerItemDecoration thinDivider = new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL);
        thinDivider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        this.addItemDecoration(thinDivider);
        lastSelection = NO_SELECTION;
    }

    public MultipleChoiceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutManager(new LinearLayoutManager(this.getContext()));
        DividerItemDecoration thinDivider = new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL);
        thinDivider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        this.addItemDecoration(thinDivider);
        lastSelection = NO_SELECTION;
    }

    public MultipleChoiceRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setLayoutManager(new LinearLayoutManager(this.getContext()));
        DividerItemDecoration thinDivider = new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL);
        thinDivider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        this.addItemDecoration(thinDivider);
        lastSelection = NO_SELECTION;
    }

    /**
     * Filtering goes through the adapter's Filter, so results arrive later through publishResults
     * rather than on return.
     */
    public void filter(CharSequence s) {
        if (adapter != null)
            adapter.getFilter().filter(s);
    }

    public void setData(JSONObject data) {
        // Only the "options" array and the inline callback are read; icons are never supplied on
        // this path.
        setData(data == null ? null : data.optJSONArray("options"), MultipleChoiceItemCallback.getInlineCallbackFrom(data), null);
    }

    /**
     * Array the click handlers mutate and re-render from; handlers look options up here by their
     * original index.
     */
    private JSONArray choices;

    /**
     * Conversion runs on the calling thread; if it throws, the error is reported and the previous
     * choices and display stay as they were.
     */
    public void setData(JSONArray choices, MultipleChoiceItemCallback callback, JSONArray icons) {
        try {
            this.choices = configDataAndAdapter(choices, callback, icons);
        } catch (JSONException e) {
            JalriroError.nonfatal(MULTIPLE_CHOICE_TAG, "Multiple select data configuration failed", e);
            return;
        }

        // The lambda reads this.choices when it runs, so if another setData lands first, the
        // newest array is the one shown.
        EventLoop.runOnUiThread(() -> {
            if (adapter != null) adapter.setData(this.choices);
        });
    }

    /**
     * Mode choice by example: ["Red","Green"] has no object at 0, so it becomes a choice dialog;
     * [{"title":"A"}] becomes a select dialog; [{"text":"A","caret":true}] is inline, and because
     * the first option has a caret key it is single-select. An empty array is returned as is,
     * without creating an adapter.
     */
    private JSONArray configDataAndAdapter(JSONArray choices, MultipleChoiceItemCallback callback, JSONArray icons) throws JSONException {
        if (choices == null) {
            return new JSONArray();
        }

        if (choices.length() == 0) {
            return choices;
        }

        JSONObject firstChoiceJson = choices.optJSONObject(0);
        if (firstChoiceJson == null) {
            return configMultipleChoiceDialog(choices, callback, icons);
        } else if (JsEnv.nonNullString(firstChoiceJson, "title").length() == 0) {
            return configMultipleSelectInline(choices, callback, !firstChoiceJson.has(CARET_KEY));
        } else {
            return configMultipleSelectDialog(choices, callback);
        }
    }

    /**
     * Wraps each string as an option with TEXT_KEY, adding ICON_NAME_KEY only where icons has an
     * entry at that index; with three choices and one icon only the first option gets one. The
     * adapter is single-select in a dialog, so clicks go straight to the callback with no
     * selection toggling, and with a null callback the rows get no click listener.
     */
    private JSONArray configMultipleChoiceDialog(JSONArray choices, MultipleChoiceItemCallback callback, JSONArray icons) throws JSONException {
        if (adapter == null) {
            setAdapter(adapter = new MultipleSelectAdapter(false, true,  callback));
        }
        JSONArray newChoices = new JSONArray();
        for (int index = 0; index < choices.length(); ++index) {
            JSONObject newChoice = new JSONObject();
            newChoice.put(TEXT_KEY, JsEnv.nonNullString(choices, index));
            if (icons != null && index < icons.length()) {
                newChoice.put(ICON_NAME_KEY, JsEnv.nonNullString(icons, index));
            }
            newChoices.put(newChoice);
        }
        return newChoices;
    }


    /**
     * Clicks toggle "selected" on enabled options and re-render, then reach the callback even for
     * disabled ones. The loop copies "title" into "text" on the caller's own option objects rather
     * than on copies.
     */
    private JSONArray configMultipleSelectDialog(JSONArray choices, MultipleChoiceItemCallback callback) throws JSONException {
        if (adapter == null) {
            setAdapter(adapter = new MultipleSelectAdapter(true, true, index -> {
                try {
                    JSONObject optionJson = this.choices.optJSONObject(index);
                    final boolean isOptionDisabled = optionJson.optBoolean(DISABLED_KEY);
                    if (!isOptionDisabled) {
                        final boolean willBeSelected = !optionJson.optBoolean(SELECTED_KEY, false);
                        optionJson.put(SELECTED_KEY, willBeSelected);
                    }
                    adapter.setData(this.choices);
                } catch (JSONException e) {
                    Log.e(MULTIPLE_CHOICE_TAG, "Could not save select");
                }

                if (callback != null) callback.onItemClicked(index);
            }));
        }

        for (int i = 0; i < choices.length(); ++i) {
            final JSONObject optionJson = choices.optJSONObject(i);
            optionJson.put(TEXT_KEY, JsEnv.nonNullString(optionJson, "title"));
        }
        return choices;
    }

    /**
     * One instance per row, filling its bounds as a rounded or square rectangle in a single
     * colour. setColor does not invalidate; each bind branch also calls setDrawRound, which
     * schedules the redraw that picks up the new colour.
     */
    private class InlineBackgroundDrawable extends Drawable {

        private final Paint paint;
        private final RectF bounds = new RectF();

        private final float skip_small;
        private final float rounding;

        private boolean drawRound = true;

        private InlineBackgroundDrawable(int initialColor) {
            Resources r = getResources();
            skip_small = r.getDimension(R.dimen.skipSmall);
            rounding = r.getDimension(R.dimen.buttonRoundingSmall);

            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(initialColor);
        }

        private void setColor(int newColor) {
            paint.setColor(newColor);
        }

        private void setDrawRound(boolean round) {
            drawRound = round;
            this.invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawRound) {
                canvas.drawRoundRect(bounds, rounding, rounding, paint);
            } else {
                canvas.drawRect(bounds, paint);
            }
        }

        @Override
        protected void onBoundsChange(Rect b) {
            bounds.set(b);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        /**
         * Rounded corners leave pixels uncovered, so the drawable reports itself as translucent.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Disabled options are ignored entirely here, including the callback. In multi-select mode a
     * click toggles "selected" and re-renders. In single-select mode without a callback the
     * selection is toggled locally. With a callback the flags are left alone and only
     * lastSelection is tracked: from NO_SELECTION, tapping 2 gives 2, tapping 2 again gives
     * NO_SELECTION, and tapping 4 gives 4.
     */
    private JSONArray configMultipleSelectInline(JSONArray choices, MultipleChoiceItemCallback callback, boolean multipleSelect) {
        if (adapter == null) {
            setAdapter(adapter = new MultipleSelectAdapter(multipleSelect, false, index -> {
                try {
                    JSONObject optionJson = this.choices.optJSONObject(index);
                    final boolean isOptionDisabled = optionJson.optBoolean(DISABLED_KEY);

                    if (!isOptionDisabled) {
                        if (multipleSelect) {
                            final boolean willBeSelected = !optionJson.optBoolean(SELECTED_KEY, false);
                            optionJson.put(SELECTED_KEY, willBeSelected);
                            adapter.setData(this.choices);
                        } else {
                            if (callback == null) {
                                // Toggle single selection locally when no callback handles it.
                                final boolean willBeSelected = !optionJson.optBoolean(SELECTED_KEY, false);
                                optionJson.put(SELECTED_KEY, willBeSelected);
                                // Example: lastSelection is 1 and option 3 is tapped, so 3 becomes
                                // selected and 1 is cleared. adapter.setData then rescans the
                                // flags and sets lastSelection to 3. Tapping 3 again unselects it,
                                // skips the clear because the indexes match, and the rescan leaves
                                // NO_SELECTION.
                                if (lastSelection != index && lastSelection != MultipleChoiceRecyclerView.NO_SELECTION) {
                                    JSONObject oldSelectedJson = this.choices.optJSONObject(lastSelection);
                                    oldSelectedJson.put(SELECTED_KEY, false);
                                }
                                adapter.setData(this.choices);
                            }
                            if (callback != null) lastSelection = lastSelection != index ? index : NO_SELECTION;
                        }

                        if (callback != null) callback.onItemClicked(index);
                    }

                } catch (JSONException e) {
                    Log.e(MULTIPLE_CHOICE_TAG, "Could not save select");
                }
            }));

            // Inline rows drop the divider and are spaced by a bottom margin set at bind time
            // instead.
            this.removeItemDecorationAt(0);
        }
        return choices;
    }

    /**
     * Index in choices of the selected option in single-select mode, or NO_SELECTION; the adapter
     * recomputes it on each setData.
     */
    private int lastSelection;

    /**
     * originalData holds every item from the last setData and data the rows currently shown.
     * searchText is the last published query, reapplied on every setData so new data keeps the
     * active filter.
     */
    private class MultipleSelectAdapter extends EnBaseRecyclerViewAdapter<JSONArray, MultipleSelectViewHolder> implements Filterable {

        ArrayList<MultipleSelectItem> originalData = new ArrayList<>();
        ArrayList<MultipleSelectItem> data = new ArrayList<>();
        CharSequence searchText;

        private final boolean multipleSelect;
        private final boolean inDialog;

        final MultipleChoiceItemCallback callback;

        MultipleSelectAdapter(boolean multipleSelect, boolean inDialog, MultipleChoiceItemCallback callback) {
            this.multipleSelect = multipleSelect;
            this.inDialog = inDialog;
            this.callback = callback;
        }

        /**
         * An empty or null query returns originalData itself; otherwise the query and each title
         * are tokenized and an item is kept when AutoCompleteAdapter.match accepts the token
         * lists.
         */
        private ArrayList<MultipleSelectItem> filteredItems(CharSequence s) {

            if (s == null || s.length() == 0 || data == null) {
                return originalData;
            }

            String[] queryTokens = AutoCompleteAdapter.tokenize(s);
            ArrayList<MultipleSelectItem> matches = new ArrayList<>();

            for (MultipleSelectItem item : originalData) {
                String[] titleTokens = AutoCompleteAdapter.tokenize(item.title);
                if (AutoCompleteAdapter.match(queryTokens, titleTokens)) {
                    matches.add(item);
                }
            }
            return matches;
        }

        /**
         * performFiltering only reads originalData and builds a new list; publishResults stores
         * the query and swaps in the result before notifying.
         */
        final Filter filterItem = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence s) {
                FilterResults results = new FilterResults();
                final ArrayList<MultipleSelectItem> matches = filteredItems(s);
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence s, FilterResults results) {
                searchText = s;
                data = (ArrayList<MultipleSelectItem>) results.values;
                notifyDataSetChanged();
            }
        };

        @Override
        public Filter getFilter() {
            return filterItem;
        }

        /**
         * Each entry becomes an item that records its index i, so clicks on filtered rows map back
         * to choices. The icon name is decoded through the DialogIcon codec into a drawable id,
         * and 0 means no icon. Shown rows are copies, so data never holds the same objects as
         * originalData.
         */
        @Override
        public void setData(JSONArray choices) {
            ArrayList<MultipleSelectItem> newData = new ArrayList<>();
            if (!multipleSelect) lastSelection = NO_SELECTION;
            for (int i = 0; i < choices.length(); ++i) {
                JSONObject choiceJson = choices.optJSONObject(i);
                String choice = null;
                String subtitle = null;
                boolean selected = false;
                boolean caret = false;
                boolean disabled = false;
                int iconResId = 0;

                if (choiceJson != null) {
                    choice = JsEnv.nonNullString(choiceJson, TEXT_KEY);
                    subtitle = JsEnv.nonNullString(choiceJson, SUBTITLE_KEY);
                    selected = choiceJson.optBoolean(SELECTED_KEY);
                    caret = choiceJson.optBoolean(CARET_KEY);
                    disabled = choiceJson.optBoolean(DISABLED_KEY);

                    String iconName = JsEnv.nullString(choiceJson, ICON_NAME_KEY);
                    if (iconName != null) {
                        DialogIcon decoded = DialogIcon.Companion.getCodec().decode(iconName);
                        iconResId = decoded.getDrawableRes();
                    }

                    // If several options are marked selected, the last one wins: with 1 and 4
                    // selected, lastSelection ends as 4.
                    if (selected && !multipleSelect) lastSelection = i;
                }

                newData.add(new MultipleSelectItem(choice, i, subtitle, selected, caret, disabled, iconResId));
            }
            originalData = newData;

            ArrayList<MultipleSelectItem> filtered = new ArrayList<>();
            for (MultipleSelectItem item : filteredItems(searchText)) {
                filtered.add(item.copyItem());
            }

            data = filtered;
            notifyDataSetChanged();
        }

        @Override
        public MultipleSelectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.navigator_multiple_select_choice, viewGroup, false);
            final MultipleSelectViewHolder msvh = new MultipleSelectViewHolder(v);
            if (callback != null) {
                final View.OnClickListener listener = view -> {
                    int index = (int) msvh.relativeLayout.getTag();
                    MultipleSelectItem item = data.get(index);
                    if (item != null) callback.onItemClicked(item.position);
                };
                msvh.relativeLayout.setOnClickListener(listener);
            }
            return msvh;
        }

        @Override
        public void onBindViewHolder(MultipleSelectViewHolder viewHolder, int i) {

            final MultipleSelectItem item = data.get(i);

            if (item == null) return;

            // Set the title
            viewHolder.title.setText(item.title);

            // Show subtitle as specified.
            if (item.subtitle.length() == 0) {
                viewHolder.subtitle.setVisibility(View.GONE);
            } else {
                viewHolder.subtitle.setVisibility(View.VISIBLE);
                viewHolder.subtitle.setText(item.subtitle);
            }

            // Show icon as specified.
            if (item.iconResId == 0) {
                viewHolder.icon.setVisibility(View.GONE);
            } else {
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageResource(item.iconResId);
            }

            Context ctxt = viewHolder.relativeLayout.getContext();
            int whiteColor = ContextCompat.getColor(ctxt, R.color.enWhite);
            int greenBackgroundColor = ContextCompat.getColor(ctxt, R.color.dialogLightGreen);
            int inlineGreenBackgroundColor = ContextCompat.getColor(ctxt, R.color.inlineLightGreen);


            if (inDialog && !multipleSelect) { // Does not show selection checkbox.
                viewHolder.checkbox.setVisibility(View.GONE);
                viewHolder.background.setColor(whiteColor);
                viewHolder.background.setDrawRound(false);

            } else if (item.selected) { // selection checkbox is green checked.
                viewHolder.checkbox.setVisibility(View.VISIBLE);
                viewHolder.checkbox.setImageDrawable(ContextCompat.getDrawable(viewHolder.checkbox.getContext(), R.drawable.checkbox_checked));

                if (inDialog) { // selected and in dialog.
                    viewHolder.background.setDrawRound(false);
                    viewHolder.background.setColor(greenBackgroundColor);
                } else { // selected and not in dialog.
                    viewHolder.background.setDrawRound(true);
                    viewHolder.background.setColor(inlineGreenBackgroundColor);
                }
            } else { // unselected: checkbox shown unchecked.
                viewHolder.checkbox.setVisibility(View.VISIBLE);
                viewHolder.checkbox.setImageDrawable(ContextCompat.getDrawable(viewHolder.checkbox.getContext(), R.drawable.checkbox_unchecked));
                viewHolder.background.setColor(whiteColor);
                viewHolder.background.setDrawRound(false);
            }

            if (item.disabled) {
                viewHolder.itemView.setAlpha(0.3f);
            } else {
                viewHolder.itemView.setAlpha(1.0f);
            }

            if (!inDialog) {
                // Space between items in an inline multi-select.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.relativeLayout.getLayoutParams();
                // The margin is set on every bind because recycled inline rows reuse their layout
                // params.
                params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.skipSmall));
            }

            if (item.caret) {
                viewHolder.caret.setVisibility(View.VISIBLE);
            } else {
                viewHolder.caret.setVisibility(View.GONE);
            }

            // Stores the row position in data for the click listener created in
            // onCreateViewHolder.
            viewHolder.relativeLayout.setTag(i);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Looks up the row's views once and installs its own background drawable, so binding only
     * recolours it instead of creating drawables.
     */
    class MultipleSelectViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        EnTextView title;
        EnTextView subtitle;
        ImageView checkbox;
        ImageView caret;
        ImageView icon;

        InlineBackgroundDrawable background;

        MultipleSelectViewHolder(View view) {
            super(view);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.navigator_multiple_select_choice_layout);
            title = (EnTextView) view.findViewById(R.id.navigator_multiple_select_choice_text);
            subtitle = (EnTextView) view.findViewById(R.id.navigator_multiple_select_choice_subtitle);
            checkbox = (ImageView) view.findViewById(R.id.navigator_multiple_select_choice_checkbox);
            caret = (ImageView) view.findViewById(R.id.navigator_multiple_select_choice_chevron);
            icon = (ImageView) view.findViewById(R.id.navigator_multiple_select_choice_icon);

            background = new InlineBackgroundDrawable(ContextCompat.getColor(relativeLayout.getContext(), R.color.enWhite));
            relativeLayout.setBackground(background);
        }
    }

    /**
     * Snapshot of one option; position is its index in choices, and selection changes produce new
     * items through setData rather than edits.
     */
    private static class MultipleSelectItem {
        final String title;
        final Integer position;
        final boolean selected;
        final String subtitle;
        final boolean caret;
        final boolean disabled;
        final int iconResId;

        MultipleSelectItem(String title,
                           Integer position,
                           String subtitle,
                           boolean selected,
                           boolean caret,
                           boolean disabled,
                           int iconResId) {
            this.title = title;
            this.position = position;
            this.selected = selected;
            this.subtitle = subtitle;
            this.caret = caret;
            this.disabled = disabled;
            this.iconResId = iconResId;
        }

        /**
         * Copies every field into a new item so the filtered list gets its own objects.
         */
        private MultipleSelectItem copyItem() {
            return new MultipleSelectItem(title, position, subtitle, selected, caret, disabled, iconResId);
        }
    }
}
