/*
 * A search form page with a query field and four check boxes. It fills the form from a JSON spec
 * and reads it back into a "search" event when the editor action fires. A spec can arrive before
 * or after the views exist: setData stores it, and update() applies it only while the views are
 * present. onCreateView calls update() again, so a spec that arrived early is still shown. A null
 * key in the spec disables its check box, and a disabled box is sent back as JSON null, so the
 * unset state survives the round trip.
 */
package com.jalriro.page;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.ClickTag;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPage extends BasePage {

    SearchPageFragment fragment;

    public static class SearchPageFragment extends BaseFragment implements TextView.OnEditorActionListener, View.OnClickListener {
        private static final String TAG = "SearchPageFragment";
        private static final String QUERY = "query";
        private static final String MANUFACTURER_NAME = "manufacturer_name";
        private static final String PRODUCT_TYPE = "product_type";
        private static final String MODEL_NUMBER = "model_number";
        private static final String UPC = "upc";

        /**
         * These view references are null before onCreateView and after onDestroyView; update() and
         * updateCheckBox check for that.
         */
        private CheckBox manufacturer_name = null;
        private CheckBox model_number = null;
        private CheckBox product_type = null;
        private CheckBox upc = null;
        private EditText query = null;

        private SearchPage parent;

        /**
         * The last spec from setData, kept so it can be reapplied whenever a new view is created.
         */
        private JSONObject spec = null;


        public SearchPageFragment() {
            super();
        }

        public void setParent(SearchPage parent) {
            this.parent = parent;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.page_search, container, false);

            this.query = root.findViewById(R.id.page_search_query);
            this.query.setOnEditorActionListener(this);

            this.manufacturer_name = root.findViewById(R.id.page_search_manufacturer_name);
            this.product_type = root.findViewById(R.id.page_search_product_type);
            this.model_number = root.findViewById(R.id.page_search_model_number);
            this.upc = root.findViewById(R.id.page_search_upc);

            update();

            return root;
        }


        @Override
        public void onAppear(Jalriro activity) {

        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // Dropping the references makes a later setData store the spec without touching dead
            // views.
            this.query = null;
            this.manufacturer_name = null;
            this.product_type = null;
            this.model_number = null;
            this.upc = null;
        }

        /**
         * A disabled box yields JSONObject.NULL, otherwise its checked state; for example, enabled
         * and checked gives true, and disabled gives null.
         */
        private Object getCheckBoxValue(@NonNull final CheckBox field) {
            return field.isEnabled() ? field.isChecked() : JSONObject.NULL;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            try {
                parent.trigger("search", new JSONObject()
                        .put(QUERY, query.getText().toString())
                        .put(MANUFACTURER_NAME, getCheckBoxValue(this.manufacturer_name))
                        .put(PRODUCT_TYPE, getCheckBoxValue(this.product_type))
                        .put(MODEL_NUMBER, getCheckBoxValue(this.model_number))
                        .put(UPC, getCheckBoxValue(this.upc))
                );
                return true;
            } catch (JSONException e) {
                Log.e(TAG, "could not serialize search", e);
                return false;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // onResume runs after onCreateView, so query is set here; focus is requested first so
            // the forced soft keyboard targets the query field.
            query.requestFocus();
            InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.showSoftInput(query, InputMethodManager.SHOW_FORCED);
        }

        @Override
        public void onClick(View v) {
            // Views without a ClickTag are ignored; tagged views forward their event and spec to
            // the page.
            ClickTag t = (ClickTag) v.getTag();
            if (t != null) {
                parent.trigger(t.event, t.spec);
            }
        }

        public void setData(JSONObject data) {
            this.spec = data;
            update();
        }

        private void update() {
            // The query text uses nonNullString on the spec, and each box then gets its enabled
            // and checked state from its key.
            if (this.spec != null && this.query != null) {
                query.setText(JsEnv.nonNullString(this.spec, QUERY));

                updateCheckBox(this.manufacturer_name, MANUFACTURER_NAME);
                updateCheckBox(product_type, PRODUCT_TYPE);
                updateCheckBox(this.model_number, MODEL_NUMBER);
                updateCheckBox(this.upc, UPC);
            }
        }

        private void updateCheckBox(final CheckBox field, final String key) {
            if (this.spec != null && field != null) {
                // isNull is true for both a missing key and a JSON null. For example, {"upc":
                // null} leaves the UPC box disabled and unchecked, and {"upc": true} enables and
                // checks it.
                if (this.spec.isNull(key)) {
                    field.setEnabled(false);
                    field.setChecked((false));
                } else {
                    field.setEnabled(true);
                    field.setChecked(this.spec.optBoolean(key));
                }
            }

        }
    }
    public SearchPage() {
        this.fragment = new SearchPageFragment();
        this.fragment.setParent(this);
    }

    @Override
    public BaseFragment getFragment() {
        return this.fragment;
    }

    /**
     * Posts to the UI thread because storing the spec can immediately update the views.
     */
    public void setData(JSONObject data) {
        EventLoop.runOnUiThread(() -> {
            this.fragment.setData(data);
        });
    }

}
