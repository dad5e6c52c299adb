/*
 * Lists candidate box names for a typed needle, one number per row, so the user can pick a name
 * around the one typed. getRange splits the needle into prefix, digits and suffix, looks up a
 * configured range by that prefix and suffix, and builds a BoxNamePickerRange whose row_map turns
 * row positions into numbers. getView formats each number back into a name, shows its size from
 * box_sizes when known and highlights the range's last number. setData has to run before the list
 * is drawn; updateNeedle rebuilds the range as the needle changes.
 */
package com.jalriro.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.ui.EnTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoxNamePickerAdapter extends EnBaseAdapter<BoxNamePickerAdapter.BoxNamePickerData> {
    static final String TAG = "BoxNamePickerAdapter";
    /**
     * Splits a needle into leading non-digits, the first run of digits and the rest: "A12b" gives
     * "A", "12" and "b".
     */
    static final Pattern COMPONENTS = Pattern.compile("^(\\D*)(\\d*)(.*)$");
    /**
     * Sixteen decimal digits always fit in a long, so longer runs are left unparsed rather than
     * overflowing.
     */
    static private final int MAX_DIGITS = 16;

    HashMap<Pair<String, String>, JSONObject> range_map = new HashMap<>();
    boolean exclude = false;
    BoxNamePickerRange range = null;
    JSONObject box_sizes = null;
    public BoxNamePickerAdapter() {
    }

    @Override
    public void setData(BoxNamePickerData data) {
        this.box_sizes = data.box_sizes;
        this.exclude = data.exclude;
        this.range_map.clear();
        for (int i = 0; i < data.ranges.length(); ++i) {
            JSONObject range = data.ranges.optJSONObject(i);
            // Ranges are keyed by their prefix and suffix pair; a later range with the same pair
            // replaces an earlier one.
            range_map.put(new Pair<>(JsEnv.nonNullString(range, "prefix"), JsEnv.nonNullString(range, "suffix")), range);
        }
        this.range = getRange(data.needle);

        this.notifyDataSetChanged();
    }

    public void updateNeedle(String needle) {
        this.range = getRange(needle);

        this.notifyDataSetChanged();
    }

    /**
     * Row to scroll to for the range's last used number; 0 when there is none or when numbers are
     * excluded.
     */
    public int getLastBoxRow() {
        return range.last_row;
    }

    static public class BoxNamePickerData {
        final String needle;
        final JSONArray ranges;
        final boolean exclude;
        final JSONObject box_sizes;

        public BoxNamePickerData(String needle_, JSONArray ranges_, boolean exclude_, JSONObject box_sizes_) {
            this.needle = needle_;
            this.ranges = ranges_;
            this.exclude = exclude_;
            this.box_sizes = box_sizes_;
        }
    }

    static class BoxNamePickerRange {
        final String prefix;
        final String suffix;
        final String format;
        final Long min;
        final Long max;
        final Long last_num;
        final Integer last_row;
        final TreeMap<Integer, Long> row_map;

        /**
         * Used when no range is configured for the typed prefix and suffix: numbering starts at 1
         * or the typed number, whichever is lower, and ends at the higher, so needle "B7" gives
         * min 1 and max 7.
         */
        public BoxNamePickerRange(String prefix_, String suffix_, Long nu_num_) {
            this.prefix = prefix_;
            this.suffix = suffix_;
            this.format = "%s%d%s";
            this.min = nu_num_ == null ? 1 : Math.min(nu_num_, 1l);
            this.max = nu_num_ == null ? 1 : Math.max(nu_num_, 1l);
            this.last_num = null;
            this.row_map = generateRowMap(false, null, this.min, this.max);
            this.last_row = findRowOffset(false, this.min, this.last_num);
        }

        public BoxNamePickerRange(boolean exclude_, JSONObject range, Long nu_num_) {
            this.prefix = JsEnv.nonNullString(range, "prefix");
            this.suffix = JsEnv.nonNullString(range, "suffix");
            // The format receives prefix, number and suffix in that order, so a string such as
            // "%s%03d%s" would render 7 with prefix "B" as "B007".
            this.format = JsEnv.nonNullString(range, "format_string");
            // The typed number widens the configured min and max so that it always falls inside
            // the list.
            this.min = nu_num_ == null ? range.optLong("min") : Math.min(nu_num_, range.optLong("min"));
            this.max = nu_num_ == null ? range.optLong("max") : Math.max(nu_num_, range.optLong("max"));
            this.last_num = range.isNull("last_num") ? null : range.optLong("last_num");
            this.row_map = generateRowMap(exclude_, range.optJSONArray("indices"), this.min, this.max);
            this.last_row = findRowOffset(exclude_, this.min, this.last_num);
        }

        /**
         * Maps the first row of each run of consecutive numbers to the number shown there. Without
         * exclude the numbers simply count up from min. With exclude, indices lists numbers to
         * skip in ascending order: min 1 with indices 3, 4, 7 yields {0:1, 2:5, 4:8}, so rows show
         * 1, 2, 5, 6, 8, 9 and onward. The first entry always lands on row 0.
         */
        TreeMap<Integer, Long> generateRowMap(boolean exclude, JSONArray indices, Long min, Long max) {
            TreeMap<Integer, Long> rm = new TreeMap<>();

            if (!exclude) {
                rm.put(0, min);
                return rm;
            }

            int row = 0;
            Long number = min;
            for (int i = 0; i < indices.length(); ++i) {
                Long offset = indices.optLong(i);

                if (offset.equals(number)) {
                    ++number;
                    continue;
                }

                Long step = offset - number;
                rm.put(row, number);
                number += (step + 1l);
                row += step;
            }
            rm.put(row, number);

            return rm;
        }

        /**
         * Only plain numbering maps numbers to rows linearly, so with exclude the offset is 0;
         * otherwise min 1 and last 10 give row 9.
         */
        int findRowOffset(boolean exclude, Long min, Long last) {
            if (exclude || last == null) return 0;
            else return (int) (last - min);
        }
    }

    BoxNamePickerRange getRange(String needle) {
        if (needle == null || needle.length() == 0)
            return new BoxNamePickerRange("", "", null);
        Matcher m = COMPONENTS.matcher(needle);
        // Matching fails when a line break follows the digits, since . does not match it; range
        // then becomes null and getCount reports no rows.
        if (!m.matches()) {
            Log.e(TAG, "components regex failed to match needle");
            return null;
        }
        String prefix = m.group(1);
        String digits = m.group(2);
        String suffix = m.group(3);
        if (prefix.length() == 0 && digits.length() == 0) {
            prefix = suffix;
            suffix = "";
        }
        // An empty digit run makes parseLong throw, which is caught, so number stays null and the
        // range keeps its own bounds.
        Long number = null;
        try {
            // numbers with too many digits are not parsed
            if (digits.length() <= MAX_DIGITS)
                number = Long.parseLong(digits, 10);
        }
        catch (NumberFormatException e) {
            Log.e(TAG, "Could not parse number", e);
        }

        JSONObject range = range_map.get(new Pair<String, String>(prefix, suffix));
        if (range == null) return new BoxNamePickerRange(prefix, suffix, number);
        return new BoxNamePickerRange(exclude, range, number);
    }

    @Override
    public int getCount() {
        if (this.range == null) return 0;
        // Spans min to max plus 50 more rows, so min 1 and max 7 give 56 rows numbered 1 to 56
        // when nothing is excluded.
        return (int) (this.range.max - this.range.min) + 50;
    }

    @Override
    public Long getItem(int i) {
        // Row 0 always has an entry, so floorEntry finds the start of the run for any row, and the
        // number is that run's value plus the distance into it.
        Map.Entry<Integer, Long> e = range.row_map.floorEntry(i);

        return e.getValue() + (i - e.getKey());
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Row holder kept as the view tag; text keeps the formatted name so the picked name can be
     * read back with getText.
     */
    public static class RowTag {
        final EnTextView name;
        final EnTextView size;
        String text;

        RowTag(EnTextView name_, EnTextView size_) {
            this.name = name_;
            this.size = size_;
        }

        public String getText() {
            return this.text;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.page_box_name_picker_item, viewGroup, false);
            view.setTag(new RowTag((EnTextView) view.findViewById(R.id.page_box_name_picker_item_name),
                    (EnTextView) view.findViewById(R.id.page_box_name_picker_item_size)));
        }

        RowTag tag = (RowTag) view.getTag();
        Long number = getItem(i);
        tag.text = String.format(range.format, range.prefix, number, range.suffix);
        tag.name.setText(tag.text);

        // box_sizes is keyed by the formatted name; names without a size hide the size field.
        if (box_sizes == null || box_sizes.isNull(tag.text)) {
            tag.size.setVisibility(View.GONE);
            view.setBackgroundColor(Color.TRANSPARENT);
        } else {
            tag.size.setVisibility(View.VISIBLE);
            tag.size.setText(JsEnv.nonNullString(box_sizes, tag.text));
        }

        Resources r = view.getResources();
        // The last used number gets a green row with white text; other rows are light gray when
        // they have a known size and transparent otherwise. Long.equals returns false when
        // last_num is null.
        if (number.equals(range.last_num)) {
            view.setBackgroundColor(r.getColor(R.color.enGreen));
            tag.name.setTextColor(r.getColor(R.color.enWhite));
            tag.size.setTextColor(r.getColor(R.color.enWhite));
        } else {
            tag.name.setTextColor(r.getColor(R.color.enBlack));
            tag.size.setTextColor(r.getColor(R.color.enMutedGray));
            view.setBackgroundColor(box_sizes != null && !box_sizes.isNull(tag.text) ?
                                    r.getColor(R.color.enLightGray) :
                                    Color.TRANSPARENT);
        }

        return view;
    }

}
