/*
 * Lets a row pick one value from a list. Options come from the spec's "options" array, a tap opens
 * a dialog listing their labels, and picking one sends the event with that option's value. The
 * details line shows the label of the option that matches initial_option.
 */
package com.jalriro.page.simpletable.cell;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.Option;
import com.jalriro.page.simpletable.SimpleTableUtil;
import com.jalriro.page.simpletable.viewholder.DetailsViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventOptionCell extends EventCell {

	private final String initial_option;
	private final List<Option> options;

	public EventOptionCell(JSONObject spec) {
		super(spec);
		this.initial_option = JsEnv.nonNullString(spec, "initial_option");
		this.options = new ArrayList<>();

		final JSONArray _options = spec.optJSONArray("options");
		for (int i=0; i<_options.length(); i++) {
			final JSONObject option = _options.optJSONObject(i);
			this.options.add(new Option(option));
		}
	}

	@Override
	public void bindViewholder(RecyclerView.ViewHolder _holder, final AbstractSimpleTablePage page) {
		super.bindViewholder(_holder, page);
		final DetailsViewHolder holder = (DetailsViewHolder) _holder;

		// Replaces EventCell's row tap. The dialog is rebuilt on each tap from the fixed options
		// list, and the row title becomes its heading when present.
		holder.background.setOnClickListener(v -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(holder.background.getContext());
			if (this.title != null && !this.title.isEmpty()) builder.setTitle(this.title);
			final int size = options.size();
			final CharSequence[] labels = new CharSequence[size];
			for (int i=0; i<size; i++) {
				labels[i] = options.get(i).label;
			}

			builder.setItems(
					labels,
					(dialog, which) -> page.trigger(this.event, options.get(which).value)
			);

			AlertDialog dialog = builder.create();
			dialog.show();
		});

		final String currentValue = holder.details.getText().toString();

		// Example: options [{value "a", label "Alpha"}] with initial_option "a" shows "Alpha" in
		// the details color; if nothing matches, the details keep whatever DetailsCell set.
		if (this.initial_option != null && !this.initial_option.isEmpty()) {
			for (Option option : options) {
				if (option.value.equals(this.initial_option)) {
					holder.details.setText(option.label);
					holder.details.setTextColor(
							SimpleTableUtil.getColor(this.details_color, holder.background.getContext()));
					holder.details.setVisibility(View.VISIBLE);
					break;
				}
			}

		} else {
			// Without an initial option, visibility follows the text already in the details view,
			// which was captured just after the parent bind.
			if (currentValue == null || currentValue.isEmpty()) {
				holder.details.setVisibility(View.GONE);
			} else {
				holder.details.setVisibility(View.VISIBLE);
			}
		}
	}
}
