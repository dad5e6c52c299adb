/*
 * Binds a row with an on/off switch whose two states map to the first and second entries of the
 * spec's "toggle_options". Flipping the switch sends the event with the chosen option's value and
 * shows that option's label in the details line. On bind, a "value" that matches an option sets
 * the switch and label without sending anything. Both lookups index the list directly, so the spec
 * must supply at least two options.
 */
package com.jalriro.page.simpletable.cell;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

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

public class EventToggleCell extends EventCell {

	private final String value;

	private final List<Option> options;

	public EventToggleCell(JSONObject spec) {
		super(spec);
		this.value = JsEnv.nonNullString(spec, "value");
		this.options = new ArrayList<>();
		final JSONArray _options = spec.optJSONArray("toggle_options");
		for (int i=0; i<_options.length(); i++) {
			final JSONObject option = _options.optJSONObject(i);
			this.options.add(new Option(option));
		}
	}

	@Override
	public void bindViewholder(RecyclerView.ViewHolder _holder, final AbstractSimpleTablePage page) {
		super.bindViewholder(_holder, page);

		final DetailsViewHolder holder = (DetailsViewHolder) _holder;
		// The switch is the only control, so the row tap listener set by EventCell is removed.
		holder.background.setOnClickListener(null);

		final CompoundButton.OnCheckedChangeListener switch_listener = (buttonView, isChecked) -> {
			final Option selected = isChecked ? getTrueOption() : getFalseOption();
			page.trigger(event, selected.value);
			holder.details.setText(selected.label);
			holder.details.setVisibility(View.VISIBLE);
		};

		holder.customSwitch.setVisibility(View.VISIBLE);
		holder.customSwitch.setTextOn("");
		holder.customSwitch.setTextOff("");
		holder.customSwitch.setOnCheckedChangeListener(switch_listener);

		holder.customIcon.setVisibility(View.GONE);
		holder.iconButton.setVisibility(View.GONE);
		holder.button.setVisibility(View.GONE);

		// Details stays hidden unless value matches an option or the switch is toggled. It is kept left of the switch.
		holder.details.setVisibility(View.GONE);
		((RelativeLayout.LayoutParams) holder.details.getLayoutParams()).addRule(
				RelativeLayout.LEFT_OF, holder.customSwitch.getId());

		// If value is empty or matches no option, the switch keeps whatever checked state the
		// recycled holder had.
		if (!TextUtils.isEmpty(this.value)) {
			for (Option option : options) {
				if (option.value.equals(this.value)) {
					holder.details.setText(option.label);
					holder.details.setTextColor(
							SimpleTableUtil.getColor(this.details_color, holder.background.getContext()));
					holder.details.setVisibility(View.VISIBLE);
					// The listener is detached around setChecked so that restoring the saved state
					// does not send the event back. Example: options with values "off" and "on"
					// and value "on" show the "on" option's label and check the switch.
					holder.customSwitch.setOnCheckedChangeListener(null);
					holder.customSwitch.setChecked(option.value.equals(getTrueOption().value));
					holder.customSwitch.setOnCheckedChangeListener(switch_listener);
					break;
				}
			}
		}
	}

	private Option getTrueOption() {
		// the first option is the "false" option, the second the "true" option
		return options.get(1);
	}

	private Option getFalseOption() {
		// the first option is the "false" option, the second the "true" option
		return options.get(0);
	}

}
