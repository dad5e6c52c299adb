/*
 * Shows a reorderable list of named JSON items whose IDs stay with the items as they move. setData
 * records each object's original index in IDMap, swap exchanges two entries of the array, and
 * getItemId looks up the object now at a position, so a moved item keeps the ID it had before.
 * Touching a row's drag handle starts a drag on the parent list.
 */
package com.jalriro.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.ui.EnReorderableListView;
import com.jalriro.ui.EnTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StableIDArrayAdapter extends JSONArrayAdapter
{

	public static final int INVALID = -1;
	/**
	 * Original index of each object, taken when setData runs and left unchanged by swap.
	 */
	HashMap<JSONObject, Integer> IDMap = new HashMap<>();
	protected JSONArray data;

	public StableIDArrayAdapter()
	{
		super(null);
	}

	public StableIDArrayAdapter(String name)
	{
		super(name);
	}

	@Override
	public void setData(JSONArray data)
	{
		super.setData(data);
		// recalculate mapping of IDs when we get new data
		this.IDMap.clear();
		this.data = data;
		for (int i = 0, l = data.length(); i < l; ++i)
		{
			JSONObject obj = data.optJSONObject(i);
			// With three items, the object first at index 2 maps to 2; after swap(0, 2),
			// getItemId(0) returns 2.
			this.IDMap.put(obj, i);
		}
	}

	@Override
	public long getItemId(int position)
	{
		if (position < 0 || position >= IDMap.size())
		{
			return INVALID;
		}
		JSONObject item = this.data.optJSONObject(position);
		return this.IDMap.get(item);
	}

	public void swap(int mFrom, int mTo)
	{
		// The value at mFrom is read before that slot is overwritten, so it can then be written at
		// mTo.
		Object value = this.data.opt(mFrom);
		try
		{
			this.data.put(mFrom, this.data.opt(mTo));
			this.data.put(mTo, value);
		}
		catch (JSONException e)
		{
			// A JSONException from put is logged and not rethrown.
			Log.e("StableIDArrayAdapter", "Error", e);
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		View list_item;

		if (view == null)
		{
			LayoutInflater incflater = LayoutInflater.from(parent.getContext());
			list_item = incflater.inflate(R.layout.page_reorder_list_item, parent, false);
		}
		else
		{
			list_item = view;
		}

		final EnTextView name_view = list_item.findViewById(R.id.page_reorder_name);
		final View handle_view = list_item.findViewById(R.id.page_reorder_handle);

		handle_view.setOnTouchListener((v, e) -> {
			// Only ACTION_DOWN starts a drag, and the parent must be an EnReorderableListView for
			// the cast.
			if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
			{
				((EnReorderableListView) parent).startDrag();
			}
			// Returning true consumes every touch on the handle.
			return true;
		});

		// INVISIBLE rather than GONE keeps the handle's space, so disabled rows stay aligned with
		// the rest.
		handle_view.setVisibility(this.isEnabled(position) ? View.VISIBLE : View.INVISIBLE);

		JSONObject item = this.getJSON(position);
		name_view.setText(JsEnv.nonNullString(item, "name"));
		// The row's tag carries the item's stable ID.
		list_item.setTag(this.IDMap.get(item));

		return list_item;
	}

	@Override
	public boolean hasStableIds()
	{
		// IDs follow the objects through swaps, so they stay stable as rows move.
		return true;
	}

}
