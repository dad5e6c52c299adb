/*
 * Makes a details row tappable: after the details binding, a tap anywhere on the row sends the
 * spec's event along with the whole spec, and a tinted caret icon is shown. The caret drawable is
 * built once per cell and reused on later binds.
 */
package com.jalriro.page.simpletable.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.SimpleTableUtil;
import com.jalriro.page.simpletable.viewholder.DetailsViewHolder;
import com.jalriro.ui.brand.Brand;

import org.json.JSONObject;

public class EventCell extends DetailsCell {

	final String event;
	final String caret_icon;
	final String caret_color;

	Drawable caret_cache;

	public EventCell(JSONObject spec) {
		super(spec);
		this.event = JsEnv.nonNullString(spec, "event");
		this.caret_icon = JsEnv.nonNullString(spec, "caret_icon", "caret");
		this.caret_color = JsEnv.nonNullString(spec, "caret_color", "gray4");
	}

	@Override
	public void bindViewholder(RecyclerView.ViewHolder _holder, final AbstractSimpleTablePage page) {
		super.bindViewholder(_holder, page);

		final DetailsViewHolder holder = (DetailsViewHolder) _holder;
		holder.background.setOnClickListener(v -> page.trigger(event, spec));

		holder.customIcon.setVisibility(View.VISIBLE);

		// The icon's size and drawable are set only on this cell's first bind, and later binds
		// reuse the cached drawable. Because it is mutated, its color filter never reaches other
		// drawables loaded from the same resource.
		if (caret_cache == null) {
			final int dim = holder.background.getContext().getResources().getDimensionPixelSize(R.dimen.caretIconSize);
			holder.customIcon.getLayoutParams().width = dim;
			holder.customIcon.getLayoutParams().height = dim;
			final Context context = holder.background.getContext();
			caret_cache = ContextCompat.getDrawable(context,
					SimpleTableUtil.getIcon(caret_icon)).mutate();
			caret_cache.setColorFilter(Brand.getFilter(
					SimpleTableUtil.getColor(caret_color, context)));
		}
		ViewCompat.setBackground(holder.customIcon, caret_cache);
	}
}
