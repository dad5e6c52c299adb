/*
 * Renders a row with an optional icon, title, details text and a loading or blocked indicator onto
 * a DetailsViewHolder. The constructor reads every display field from the spec. bindViewholder
 * then sets each part's visibility explicitly, because the holder may have been bound to a
 * different cell before. The event, document, button, option and toggle cells call this binding
 * first and then adjust the same holder.
 */
package com.jalriro.page.simpletable.cell;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.CellViewType;
import com.jalriro.page.simpletable.SimpleTableUtil;
import com.jalriro.page.simpletable.viewholder.DetailsViewHolder;
import com.jalriro.ui.brand.Brand;
import com.jalriro.util.PendoKt;

import org.json.JSONObject;

public class DetailsCell extends Cell {

	final String title;
	final String title_color;
	final String details;
	final String details_color;
	final String icon;
	final String icon_color;
	final boolean loading;
	final boolean loading_blocked;

	public DetailsCell(JSONObject spec) {
		super(spec);
		this.title = JsEnv.nonNullString(spec, "title");
		this.title_color = JsEnv.nonNullString(spec, "title_color", "black");
		this.details = JsEnv.nonNullString(spec, "details");
		this.details_color = JsEnv.nonNullString(spec, "details_color", "gray2");
		this.icon = JsEnv.nonNullString(spec, "icon");
		this.icon_color = JsEnv.nonNullString(spec, "icon_color", "black");
		this.loading = spec.optBoolean("loading", false);
		this.loading_blocked = spec.optBoolean("loading_blocked", false);
	}

	@Override
	public CellViewType getCellViewType() {
		return CellViewType.details;
	}

	@Override
	public void bindViewholder(RecyclerView.ViewHolder _holder, final AbstractSimpleTablePage page) {
		final DetailsViewHolder holder = (DetailsViewHolder) _holder;
		PendoKt.addFeatureId(holder.background, this.featureID);

		final Context context = holder.background.getContext();

		holder.background.setBackgroundColor(
				SimpleTableUtil.getColor(background_color, context));
		// Clears any listener left by an earlier bind of the recycled holder; subclasses that want
		// a tap action set their own after calling this.
		holder.background.setOnClickListener(null);

		if (icon != null && !icon.isEmpty()) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(SimpleTableUtil.getIcon(icon));
			holder.icon.setColorFilter(Brand.getFilter(SimpleTableUtil.getColor(icon_color, context)));
		} else {
			holder.icon.setVisibility(View.GONE);
		}

		// With loading on, loading_blocked picks which of the two indicators is shown; with
		// loading off both are hidden and loading_blocked is ignored.
		if (loading) {
			if (loading_blocked) {
				holder.blocked.setVisibility(View.VISIBLE);
				holder.loading.setVisibility(View.GONE);
			} else {
				holder.blocked.setVisibility(View.GONE);
				holder.loading.setVisibility(View.VISIBLE);
			}
		} else {
			holder.loading.setVisibility(View.GONE);
			holder.blocked.setVisibility(View.GONE);
		}

		// The title must be resolved before the details block, because the details layout below
		// reads the title's visibility.
		if (title != null && !title.isEmpty()) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(this.title);
			holder.title.setTextColor(SimpleTableUtil.getColor(title_color, context));
		} else {
			holder.title.setVisibility(View.GONE);
		}

		if (details != null && !details.isEmpty()) {
			holder.details.setVisibility(View.VISIBLE);
			holder.details.setText(this.details);
			holder.details.setTextColor(SimpleTableUtil.getColor(details_color, context));

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.details.getLayoutParams();
			// addRule with an anchor of 0 removes that rule, so each branch also clears the rules
			// the other one sets: the details sit beside the title when a title is shown and are
			// pinned to the parent's left and start edge otherwise.
			if (holder.title.getVisibility() == View.VISIBLE) {
				params.addRule(RelativeLayout.RIGHT_OF, R.id.page_simple_table_details_title);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_START);
			}
			holder.details.setLayoutParams(params);
		} else {
			holder.details.setVisibility(View.GONE);
		}
		// Hides the widgets that only subclasses use, so a holder reused from a toggle or button
		// cell drops its switch or button.
		holder.customIcon.setVisibility(View.GONE);
		holder.iconButton.setVisibility(View.GONE);
		holder.button.setVisibility(View.GONE);
		holder.customSwitch.setVisibility(View.GONE);
		holder.input.setVisibility(View.GONE);
	}
}
