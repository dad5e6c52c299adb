/*
 * Flattens a JSON array of sections into one list with sticky headers. setData builds a Section
 * per entry, each with its own child adapter from the factory, fed with that section's items, and
 * records each non-empty section under the flat row where it starts. Every per-row call finds the
 * section with floorEntry and forwards to the child adapter using the row's offset inside that
 * section. Header calls use the same lookup to show the section's label and optional button.
 */
package com.jalriro.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.PendoKt;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SectionAdapter<T extends EnBaseAdapter<JSONArray>> extends EnBaseAdapter<JSONArray>
	implements StickyListHeadersAdapter
{

	/**
	 * Creates one child adapter per section; its view-type count must cover the types of all of
	 * them.
	 */
	final AdapterFactory<T> factory;
	final BasePage page;

	/**
	 * Keys read from each section object: the header label, the optional button object, the item
	 * array and the feature ID.
	 */
	private final String labelKey;
	private final String buttonKey;
	private final String itemKey;
	private final String featureIDKey;

	/**
	 * Maps the flat row where each section starts to that section. For sections of 3, 0 and 2
	 * items the keys are 0 and 3, and row_count becomes 5.
	 */
	private TreeMap<Integer, Section<T>> sections_by_row = new TreeMap<>();
	private int row_count = 0;

	public SectionAdapter(String labelKey, String buttonKey, String itemKey, String featureIDKey, BasePage page, AdapterFactory<T> factory)
	{
		super();
		this.labelKey = labelKey;
		this.buttonKey = buttonKey;
		this.itemKey = itemKey;
		this.featureIDKey = featureIDKey;
		this.page = page;
		this.factory = factory;
	}

	@Override
	public void setData(JSONArray sections)
	{
		this.sections_by_row.clear();
		this.row_count = 0;

		for (int i = 0; i < sections.length(); ++i)
		{
			JSONObject jsection = sections.optJSONObject(i);
			Section<T> section = this.createSection(jsection);
			// we only add non-empty sections
			if (section.items.length() > 0)
			{
				// The current row_count is the section's first row; it then grows by the section's
				// item count.
				this.sections_by_row.put(this.row_count, section);
				this.row_count = this.row_count + section.items.length();
			}
		}
		this.notifyDataSetChanged();
	}

	Section<T> createSection(JSONObject jsection)
	{
		// A missing item array becomes an empty one, which makes setData drop the section.
		return new Section<>(this.factory, JsEnv.nonNullString(jsection, this.labelKey),
			jsection.optJSONObject(this.buttonKey),
			(jsection.optJSONArray(this.itemKey) != null) ? jsection.optJSONArray(this.itemKey) : new JSONArray(),
			JsEnv.nullString(jsection, this.featureIDKey));
	}

	@Override
	public int getCount()
	{
		return this.row_count;
	}

	/**
	 * The number of view types is provided by the adapter factory.
	 */
	@Override
	public int getViewTypeCount()
	{
		// All child adapters share one numbering of view types, so the factory's count must cover
		// every type any of them returns.
		return this.factory.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position)
	{
		Map.Entry<Integer, Section<T>> section_entry = this.getItem(position);
		if (section_entry != null)
		{
			Section<T> section = section_entry.getValue();
			// Converts the flat position into a row within the section: for a section starting at
			// row 3, position 4 is its row 1.
			return section.adapter.getItemViewType(position - section_entry.getKey());
		}
		else
			return 0;
	}

	/**
	 * Get the section that contains this row
	 */
	@Override
	public Map.Entry<Integer, Section<T>> getItem(int position)
	{
		// floorEntry returns the section with the greatest start row not above position; it is
		// null when no section was added.
		return this.sections_by_row.floorEntry(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		Map.Entry<Integer, Section<T>> section_entry = this.getItem(position);
		if (section_entry != null)
		{
			Section<T> section = section_entry.getValue();
			view = section.adapter.getView(position - section_entry.getKey(), view, parent);
			// Tags the child's view with the section's feature ID, which may be null.
			PendoKt.addFeatureId(view, section.featureID);
		}
		return view;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		final View row;
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			row = inflater.inflate(R.layout.adapter_section_header, parent, false);
		}
		else
		{
			row = convertView;
		}
		View header_content = row.findViewById(R.id.adapter_section_header_content);

		Map.Entry<Integer, Section<T>> section_entry = this.getItem(position);
		Section<T> section = (section_entry != null) ? section_entry.getValue() : null;

		// hide the content of the section header view when the section has no header
		if (section != null && section.hasHeader())
		{
			header_content.setVisibility(View.VISIBLE);
			EnTextView header = row.findViewById(R.id.page_entity_search_header);
			header.setText(section.label);

			EnTextView header_button = row.findViewById(R.id.page_inbox_header_button);
			final JSONObject button = section.button;
			if (button != null)
			{
				header_button.setVisibility(View.VISIBLE);
				header_button.setText(JsEnv.nonNullString(button, "label"));
				// The listener captures this section's button, so a reused header view is given
				// the current event on each call.
				header_button.setOnClickListener((v) -> this.page.trigger(JsEnv.nonNullString(button, "event")));
			}
			else
			{
				header_button.setVisibility(View.GONE);
				header_button.setOnClickListener(null);
			}
		}
		else
		{
			header_content.setVisibility(View.GONE);
		}
		return row;
	}

	@Override
	public long getHeaderId(int position)
	{
		Map.Entry<Integer, Section<T>> section = this.getItem(position);
		// Every row of a section shares the section's start row as its header ID, which groups
		// those rows under one header.
		return (section != null) ? section.getKey() : 0;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public interface AdapterFactory<A extends EnBaseAdapter<JSONArray>>
	{

		int getViewTypeCount();

		A createAdapter();

	}

	static class Section<A extends EnBaseAdapter<JSONArray>>
	{

		final String label;
		final JSONObject button;
		final JSONArray items;
		final String featureID;
		final A adapter;

		Section(AdapterFactory<A> factory, String label, JSONObject button, JSONArray items, String featureID)
		{
			this.label = label;
			this.button = button;
			this.items = items;
			this.featureID = featureID;
			this.adapter = factory.createAdapter();
			// Each child adapter receives its section's items as soon as the section is built.
			this.adapter.setData(items);
		}

		private boolean hasHeader()
		{
			// A section shows a header when it has a non-empty label or a button.
			return !TextUtils.isEmpty(this.label) || this.button != null;
		}

	}

}
