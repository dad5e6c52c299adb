/*
 * Shows selectable documents as rows with a title, an optional subtitle and a checkbox, and lets a
 * row click flip the document's "selected" flag inside the array given to setData. Since the flag
 * lives in that shared JSON, the caller reads the choices back from the same array. setData has to
 * run before the list asks for its count.
 */
package com.jalriro.adapter;

import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.ui.EnCheckBox;
import com.jalriro.ui.EnTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentListAdapter extends EnBaseAdapter<JSONArray> {

    private static final String TAG = "DocumentListAdapter";

    private JSONArray data;

    @Override
    public void setData(JSONArray data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int i) {
        return data.optJSONObject(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final JSONObject document = data.optJSONObject(i);
        EnTextView titleView;
        EnTextView subtitleView;
        if(view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_multiple_select_row, viewGroup, false);
        }

        titleView = view.findViewById(R.id.dialog_multiple_select_row_title);
        subtitleView = view.findViewById(R.id.dialog_multiple_select_row_subtitle);
        final EnCheckBox checkDoc = view.findViewById(R.id.dialog_multiple_select_row_checkbox);
        titleView.setText(JsEnv.nonNullString(document, "title"));
        // The checkbox ignores touches; the row click below toggles the stored flag and the box
        // only mirrors it.
        checkDoc.setClickable(false);
        checkDoc.setChecked(document.optBoolean("selected"));

        if(JsEnv.nonNullString(document, "subtitle").length() == 0) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(JsEnv.nonNullString(document, "subtitle"));
        }
        // A new listener is set on every bind because it captures this row's document; time is
        // taken when the listener is created, so "time" records when the row was last bound, not
        // the moment of the click.
        view.setOnClickListener(new View.OnClickListener() {
            final long time = System.currentTimeMillis();
            @Override
            public void onClick(View view) {
                // Enabled state is set further down in each bind, so clicks on disabled documents
                // are ignored.
                if (checkDoc.isEnabled()) {
                    try {
                        document.put("selected", !document.optBoolean("selected", false));
                        document.put("time", this.time);
                        // Rebinding redraws the checkbox from the updated flag.
                        notifyDataSetChanged();
                    }
                    catch (JSONException e) {
                        Log.i(TAG, "could not save selected", e);
                    }
                }
            }
        });

        final Resources r = viewGroup.getContext().getResources();
        int lightGray = r.getColor(R.color.enLightGray);
        int black = r.getColor(R.color.enBlack);
        boolean disabled = document.optBoolean("disabled", false);
        // Disabled documents get a disabled checkbox and light gray text; every other row is reset
        // to enabled with black text so recycled views do not keep a disabled look.
        if (disabled) {
            checkDoc.setEnabled(false);
            titleView.setTextColor(lightGray);
            subtitleView.setTextColor(lightGray);
        } else {
            checkDoc.setEnabled(true);
            titleView.setTextColor(black);
            subtitleView.setTextColor(black);
        }
        return view;
    }
}
