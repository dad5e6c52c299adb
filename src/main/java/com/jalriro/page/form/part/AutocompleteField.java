/*
 * Turns the text field into a suggestion dropdown whose entries come from a JSON array in the
 * config, and runs a JS thunk when the user picks one. postInflation installs the adapter keyed by
 * "name", and configure swaps in new option data and a new select thunk. The adapter's filter does
 * no matching: it always reports the whole array, so every option shows as soon as one character
 * is typed.
 */
package com.jalriro.page.form.part;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.ui.EnTextView;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class AutocompleteField extends TextField {

    /*
     *  JSON configurable
     */
    public static final String CONFIG_OPTIONS = "options";
    /**
     * Property read from each option object to get its visible label.
     */
    public static final String KEY = "name";
    public static final String SELECT = "onselect";

    /*
     *  Private data members
     */
    private Thunk on_select = null;

    /*
     * Constructor
     */

    public AutocompleteField(@NonNull FormFragmentInterface form_fragment_interface, @NonNull ViewGroup parent, @NonNull JSONObject config) {
        super(form_fragment_interface, parent, config);
    }

    /*
     *  Override: Field
     */

    @Override
    protected void postInflation() {
        // Install default adapter
        AutoCompleteTextView input = (AutoCompleteTextView)getInput();
        input.setAdapter(new LocationAutoCompleteAdapter(KEY));
        // A threshold of 1 opens the dropdown after the first typed character.
        input.setThreshold(1);
        input.setOnItemClickListener((parent, view, position, id) -> {
            // on_select is read at click time, so a thunk replaced by a later configure applies to
            // the next pick; the chosen item itself is not passed to it.
            EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, on_select);
        });
    }

    @Override
    public void configure(@NonNull JSONObject config) {
        super.configure(config);

        if (config.has(CONFIG_OPTIONS)) {
            AutoCompleteTextView input = (AutoCompleteTextView)this.getInput();
            LocationAutoCompleteAdapter adapter = (LocationAutoCompleteAdapter)input.getAdapter();
            // The cast depends on the adapter set in postInflation; if the value is not an array,
            // null is stored, and getCount then reports 0 options.
            adapter.setData(config.optJSONArray(CONFIG_OPTIONS));
        }

        if (config.has(SELECT)) {
            // The previous thunk is released before it is overwritten, so each configure with
            // "onselect" holds only one handle.
            EventLoop.disposeThunk(on_select);
            on_select = JsEnv.nullThunk(config, SELECT);
        }
    }

    @Override
    public void dispose() {
        EventLoop.disposeThunk(on_select);
    }

    @Override
    protected int getLayout() {
        return R.layout.page_form_autocompletefield;
    }

    /*
     * Location Autocomplete Adapter
     */

    public static class LocationAutoCompleteAdapter extends BaseAdapter implements Filterable {

        /**
         * The options as given in config; null until configure supplies them.
         */
        private JSONArray data = null;
        private String key;

        public LocationAutoCompleteAdapter(String key) {
            this.key = key;
        }

        public void setData(JSONArray data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // No data means an empty dropdown rather than a failure.
            return data == null ? 0 : data.length();
        }

        @Override
        public String getItem(int position) {
            // With a null key, every entry is read as a plain string; otherwise the key property
            // of each object is used, so {"name":"A"} shows as A.
            return (key == null) ? JsEnv.nonNullString(data, position) :
                                   JsEnv.nonNullString(data.optJSONObject(position), key);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The tag carries the whole option object, not just its label, so a listener can get at
         * every property of the picked entry.
         */
        Object getTag(int position) {
            return (key == null) ? JsEnv.nonNullString(data, position) :
                    data.optJSONObject(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EnTextView view;
            // A view is built and styled (padding, white background) only the first time; recycled
            // views are just rebound with new text and tag.
            if (convertView == null) {
                view = new EnTextView(parent.getContext());
                convertView = view;
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                Resources res = parent.getContext().getResources();
                int dimension = res.getDimensionPixelSize(R.dimen.skipMedium);
                view.setPadding(dimension, dimension, dimension, dimension);
                view.setBackgroundColor(ResourcesCompat.getColor(res, R.color.enWhite, null));
            }
            else {
                view = (EnTextView)convertView;
            }
            view.setText(getItem(position));
            view.setTag(getTag(position));
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults ret = new FilterResults();
                    // The constraint is ignored, so the result is always the full data set,
                    // unchanged.
                    ret.values = data;
                    ret.count = (data == null) ? 0 : data.length();
                    return ret;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Publishing just refreshes the list; the data is never replaced by filter
                    // output.
                    notifyDataSetChanged();
                }
            };
        }
    }
}
