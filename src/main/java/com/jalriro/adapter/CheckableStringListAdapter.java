/*
 * Shows each object of a JSON array as a checkbox labelled with its "label" field, using the
 * checkbox itself as the row view.
 */
package com.jalriro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.ui.EnCheckBox;

import org.json.JSONArray;

public class CheckableStringListAdapter extends BaseAdapter {
    JSONArray items = null;

    @Override
    public int getCount() {
        // A null array counts as empty, so no rows are requested before setData.
        return this.items == null ? 0 : this.items.length();
    }

    @Override
    public Object getItem(int i) {
        return this.items.optJSONObject(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        EnCheckBox row = null;
        if (view == null) {
            Context context = viewGroup.getContext();
            row = new EnCheckBox(context);
        }
        else {
            row = (EnCheckBox) view;
        }
        row.setText(JsEnv.nonNullString(this.items.optJSONObject(i), "label"));
        return row;
    }

    public void setData(JSONArray d) {
        this.items = d;
        this.notifyDataSetChanged();
    }
}
