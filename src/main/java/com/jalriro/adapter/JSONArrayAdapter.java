/*
 * Shows each entry of a JSON array as one EnTextView, for lists, dropdowns and autocomplete
 * filtering. Without a key, the array is read as strings, and each string is both the text and the
 * tag. With a key, each entry is an object: its key field is the text, the object itself is the
 * tag, and its "featureID" is the feature id.
 */
package com.jalriro.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.PendoKt;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONArrayAdapter extends EnBaseAdapter<JSONArray>
  implements AutoCompleteAdapter.EnFilterable {

    private JSONArray data;
    /**
     * When null, entries are read as plain strings; otherwise it names the field read from each
     * object.
     */
    private String key;

    public JSONArrayAdapter() {
      this(null);
    }
    
    public JSONArrayAdapter(final String key) {
        super();
        this.key = key;
    }

    @Override
    public void setData(final JSONArray data) {
      this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return (data == null) ? 0 : data.length();
    }

    public JSONObject getJSON(int position){
        // String arrays have no objects to return, so callers get null.
        if( key == null){
            return null;
        }
        return data.optJSONObject(position);
    }

    @Override
    public String getItem(final int position) {
        if( key == null){
      return JsEnv.nonNullString(data, position);
        }
        return JsEnv.nonNullString(data.optJSONObject(position), key);
      }

      Object getTag(final int position) {
        if (key == null) {
          return JsEnv.nonNullString(data, position);
        }
        return data.optJSONObject(position);
      }

      private String getFeatureID(final int position){
        if(key == null){
          return null;
        }
        return JsEnv.nullString(data.optJSONObject(position), "featureID");
    }

    @Override
    public long getItemId(int i) { return i; }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        if (view == null) {
          view = new EnTextView(parent.getContext());
        }

        final EnTextView label = (EnTextView)view;
        label.setText(getItem(position));
        label.setTag(getTag(position));
        PendoKt.addFeatureId(view,getFeatureID(position));

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Whatever view the base class produces is padded by skipMedium on every side and given a
        // white background.
        View v = super.getDropDownView(position, convertView, parent);

        final Resources res = parent.getContext().getResources();
        final int pad = res.getDimensionPixelSize(R.dimen.skipMedium);
        v.setPadding(pad,pad,pad,pad);
        int color = ResourcesCompat.getColor(res,R.color.enWhite,null);
        v.setBackgroundColor(color);
        return v;
    }

    @Override
    public CharSequence getItemFilterPart(int position) {
    // Filtering and display both use the item text, so the text that matches is the text shown.
    return getItem(position);
  }

    @Override
  public CharSequence getItemDisplayPart(int position) {
    return getItem(position);
  }

}
