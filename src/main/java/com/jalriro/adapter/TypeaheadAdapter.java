/*
 * Lists typeahead suggestions from a JSON array, showing each object's "name" in a TextView row
 * and keeping the object itself as that row's tag.
 */
package com.jalriro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter for typeahead suggestions, backed directly by a JSON array.
 */
public class TypeaheadAdapter extends BaseAdapter
{

	protected JSONArray data = null;
	protected LayoutInflater inflater;

	public TypeaheadAdapter(LayoutInflater inflater)
	{
		this.inflater = inflater;
	}

	@Override
	public int getCount()
	{
		// Before setData, or after it is given null, the list is empty.
		if (this.data == null)
			return 0;
		return this.data.length();
	}

	@Override
	public Object getItem(int position)
	{
		JSONObject jitem = this.data.optJSONObject(position);
		// Returns the name string rather than the JSON object; the object is carried as the view's
		// tag.
		return JsEnv.nonNullString(jitem, "name");
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
			view = this.inflater.inflate(R.layout.page_typeahead_item, parent, false);

		JSONObject jitem = this.data.optJSONObject(position);

		String name = JsEnv.nonNullString(jitem, "name");
		// The inflated layout's root must be a TextView for this cast.
		TextView view_text = (TextView) view;
		view_text.setText(name);
		view_text.setTag(jitem);
		return view;
	}

	/**
	 * Replace this adapter's data with data.
	 */
	public void setData(JSONArray data)
	{
		this.data = data;
		this.notifyDataSetChanged();
	}

}
