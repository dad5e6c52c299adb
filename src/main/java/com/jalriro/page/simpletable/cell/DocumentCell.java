/*
 * Shows a document row by running the full event-cell binding and then reworking the layout, so
 * the title sits above the details and a short extension label sits over the icon. Everything
 * after the super call edits layout params that the parent binding already set, so it must run
 * after it. If the page has no fragment, or either view's params are not RelativeLayout params,
 * the method returns early and the remaining steps keep the parent's layout.
 */
package com.jalriro.page.simpletable.cell;

import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.simpletable.SimpleTableUtil;
import com.jalriro.page.simpletable.viewholder.DetailsViewHolder;

import org.json.JSONObject;

public class DocumentCell extends EventCell {

	final String extension;
	final String extension_color;

	public DocumentCell(JSONObject spec) {
		super(spec);
		this.extension = JsEnv.nonNullString(spec, "extension");
		// Reads the same "icon_color" key as the parent's icon color, so the extension label
		// matches the icon tint.
		this.extension_color = JsEnv.nonNullString(spec, "icon_color", "black");
	}

	@Override
	public void bindViewholder(RecyclerView.ViewHolder _holder, AbstractSimpleTablePage page) {
		super.bindViewholder(_holder, page);

		final DetailsViewHolder holder = (DetailsViewHolder) _holder;
		final BaseFragment fragment = page.getFragment();
		// The fragment supplies the resources for the text sizes and padding below.
		if (fragment == null) return;

		// keep the title beside the loading indicator
		RelativeLayout.LayoutParams titleLayoutParams = (holder.title.getLayoutParams() instanceof RelativeLayout.LayoutParams) ? (RelativeLayout.LayoutParams) holder.title.getLayoutParams() : null;
		if (titleLayoutParams == null) return;
		titleLayoutParams.addRule(RelativeLayout.LEFT_OF, holder.loading.getId());
		titleLayoutParams.addRule(RelativeLayout.START_OF, holder.loading.getId());
		titleLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
		holder.title.setLayoutParams(titleLayoutParams);
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.textMedium));

		RelativeLayout.LayoutParams detailsLayoutParams = (holder.details.getLayoutParams() instanceof RelativeLayout.LayoutParams) ? (RelativeLayout.LayoutParams) holder.details.getLayoutParams() : null;
		if (detailsLayoutParams == null) return;
		// The details view drops its placement beside the loading views and goes below the title
		// and after the icon, with RIGHT_OF now pointing at the icon instead of the title anchor
		// that DetailsCell may have set.
		detailsLayoutParams.addRule(RelativeLayout.END_OF, holder.icon.getId());
		detailsLayoutParams.removeRule(RelativeLayout.LEFT_OF);
		detailsLayoutParams.removeRule(RelativeLayout.START_OF);
		detailsLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);

		detailsLayoutParams.addRule(RelativeLayout.RIGHT_OF, holder.icon.getId());
		detailsLayoutParams.addRule(RelativeLayout.BELOW, holder.title.getId());
		holder.details.setLayoutParams(detailsLayoutParams);
		holder.details.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.textBase));
		holder.details.setPadding(
				fragment.getResources().getDimensionPixelSize(R.dimen.skipMedium),
				fragment.getResources().getDimensionPixelSize(R.dimen.skipSmall),
				fragment.getResources().getDimensionPixelSize(R.dimen.skipMedium),
				fragment.getResources().getDimensionPixelSize(R.dimen.skipSmall)
		);


		// A missing or empty extension hides the label, so a recycled holder does not keep another
		// document's extension.
		if (extension != null && !extension.isEmpty()) {
			holder.iconText.setVisibility(View.VISIBLE);
			holder.iconText.setText(this.extension);
			holder.iconText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(R.dimen.textSuperSmall));
			holder.iconText.setTextColor(SimpleTableUtil.getColor(this.extension_color, holder.icon.getContext()));
		} else {
			holder.iconText.setVisibility(View.GONE);
		}
	}

}
