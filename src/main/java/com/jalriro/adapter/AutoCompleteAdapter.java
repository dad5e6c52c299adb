package com.jalriro.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.jalriro.adapter.internal.EnBaseAdapter;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the rows of another adapter that match a typed query: every word of the query must start
 * a word of the row's filter part (see {@link EnFilterable}). Rows are drawn by the wrapped
 * adapter, so clicks see its views and tags.
 *
 * @param <T> the type of the wrapped adapter's items
 */
public class AutoCompleteAdapter<T> extends EnBaseAdapter<JSONArray> implements Filterable {

    /** An adapter whose rows can be filtered by text. */
    public interface EnFilterable {
        /** The text a query is matched against. */
        CharSequence getItemFilterPart(int position);

        /** The text put in the field when the row is chosen. */
        CharSequence getItemDisplayPart(int position);
    }

    private final EnBaseAdapter<JSONArray> adapter;
    private final EnFilterable filterable;
    /** Positions in the wrapped adapter of the rows shown, in order. */
    private List<Integer> shown = new ArrayList<>();
    private CharSequence query = null;

    public <A extends EnBaseAdapter<JSONArray> & EnFilterable> AutoCompleteAdapter(A adapter) {
        this.adapter = adapter;
        this.filterable = adapter;
    }

    @Override
    public void setData(JSONArray data) {
        adapter.setData(data);
        shown = matching(query);
        notifyDataSetChanged();
    }

    /** Lower-cased words of the text (split at anything that is not a letter or digit). */
    public static String[] tokenize(CharSequence text) {
        if (text == null) return new String[0];
        List<String> tokens = new ArrayList<>();
        for (String t : text.toString().toLowerCase(Locale.getDefault()).split("[^\\p{L}\\p{N}]+")) {
            if (!t.isEmpty()) tokens.add(t);
        }
        return tokens.toArray(new String[0]);
    }

    /** True when every query word starts one of the item's words. */
    public static boolean match(String[] query, String[] item) {
        for (String q : query) {
            boolean found = false;
            for (String i : item) {
                if (i.startsWith(q)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    private List<Integer> matching(CharSequence text) {
        String[] q = tokenize(text);
        List<Integer> result = new ArrayList<>();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (q.length == 0 || match(q, tokenize(filterable.getItemFilterPart(i)))) {
                result.add(i);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(shown.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(shown.get(position), convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return adapter.getDropDownView(shown.get(position), convertView, parent);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // Rows are matched in publishResults, on the thread that changes the data.
                return new FilterResults();
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                query = text;
                shown = matching(text);
                results.values = shown;
                results.count = shown.size();
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // resultValue is one of the items shown; its display part goes into the field.
                for (int i : shown) {
                    if (java.util.Objects.equals(adapter.getItem(i), resultValue)) {
                        return filterable.getItemDisplayPart(i);
                    }
                }
                return super.convertResultToString(resultValue);
            }
        };
    }
}
