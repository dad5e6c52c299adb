/*
 * Adds an action button to an event row. The spec's "button" object fixes one of three forms: a
 * text button that may carry an icon beside its text, an icon-only button, or no button when there
 * is neither text nor icon. The parent binding runs first, and this method then removes its
 * row-wide tap and caret so that only the button fires the event. The icon drawable is built on
 * the first bind and cached on the cell, which works because a given cell's form, and so its icon
 * size, never changes.
 */
package com.jalriro.page.simpletable.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.SimpleTableUtil;
import com.jalriro.page.simpletable.viewholder.DetailsViewHolder;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.brand.Brand;

import org.json.JSONObject;

public class EventButtonCell extends EventCell {

	private static final String TAG = "EventButtonCell";

	private final String button_text;
	private final String button_foreground;
	private final String button_background;
	private final String button_icon;
	private final String button_icon_position;
	private final boolean button_disabled;

	private Drawable cache_icon;
	private Drawable cache_background;

	public EventButtonCell(JSONObject spec) {
		super(spec);
		final JSONObject button = spec.optJSONObject("button");
		// Without a "button" object both text and icon are null, so the cell binds no button at
		// all.
		if (button == null) {
			this.button_text = null;
			this.button_foreground = "orange";
			this.button_background = null;
			this.button_icon = null;
			this.button_icon_position = "left";
			button_disabled = false;
		} else {
			this.button_text = JsEnv.nullString(button, "text");
			this.button_foreground = JsEnv.nonNullString(button, "foreground_color", "orange");
			this.button_background = JsEnv.nullString(button, "background_color");
			this.button_icon = JsEnv.nullString(button, "icon");
			this.button_icon_position = JsEnv.nonNullString(button, "icon_position", "left");
			this.button_disabled = button.optBoolean("disabled", false);
		}
	}

	@Override
	public void bindViewholder(RecyclerView.ViewHolder _holder, final AbstractSimpleTablePage page) {
		super.bindViewholder(_holder, page);
		final DetailsViewHolder holder = (DetailsViewHolder) _holder;
		final Context context = holder.background.getContext();

		// Replaces the row tap that EventCell set: here only the button triggers the event.
		holder.background.setOnClickListener(null);
		holder.customIcon.setVisibility(View.GONE);
		holder.iconButton.setVisibility(View.GONE);
		holder.iconButtonIcon.setVisibility(View.GONE);

		final boolean has_text = button_text != null && !button_text.isEmpty();
		// Unlike the text, an empty icon name still counts as an icon; only null rules out the
		// icon-only form.
		final boolean has_icon = button_icon != null;

		if (has_text) {
			holder.button.setText(button_text);
			holder.button.setTextColor(SimpleTableUtil.getColor(this.button_foreground, context));
			holder.button.setVisibility(View.VISIBLE);
			// Without a background color the button drops its background and minimum height,
			// leaving only the text.
			if (this.button_background == null) {
				ViewCompat.setBackground(holder.button, null);
				holder.button.setMinimumHeight(0);
			} else {
				holder.button.setColor(EnButton2.Button2Color.fromString(this.button_background));
			}

			// A disabled button stays visible at half opacity with no listener; an enabled one
			// sends the event together with the whole spec, not just a value.
			if (button_disabled) {
				holder.button.setAlpha(0.5f);
				holder.button.setOnClickListener(null);
			} else {
				holder.button.setAlpha(1f);
				holder.button.setOnClickListener(v -> page.trigger(event, spec));
			}

			if (this.button_icon != null) {
				if (this.cache_icon == null) {
					final int icon_id = SimpleTableUtil.getIcon(this.button_icon);
					// An icon id of 0 is logged and leaves the cache empty, so the lookup and the
					// log repeat on every bind and the button shows no icon.
					if (icon_id == 0) {
						Log.e(TAG, "Unknown icon: " + this.button_icon);
					} else {
						final int dim = context.getResources().getDimensionPixelSize(R.dimen.simpleTableButtonIconSize);
						// mutate gives this cell its own drawable so the color filter does not
						// tint other users of the same resource. The bounds are required because
						// setCompoundDrawables draws at the drawable's existing bounds.
						Drawable drawable = ContextCompat.getDrawable(holder.background.getContext(), icon_id).mutate();
						drawable.setColorFilter(Brand.getFilter(SimpleTableUtil.getColor(this.button_foreground, context)));
						drawable.setBounds(0, 0, dim, dim);
						this.cache_icon = drawable;
					}
				}

				// add padding, if any
				holder.button.setCompoundDrawablePadding(has_text ? context.getResources().getDimensionPixelSize(R.dimen.skipMedium) : 0);

				// set icon position
				switch (this.button_icon_position) {
				case "right":
					holder.button.setCompoundDrawables(null, null, this.cache_icon, null);
					break;
				case "top":
					holder.button.setCompoundDrawables(null, this.cache_icon, null, null);
					break;
				case "bottom":
					holder.button.setCompoundDrawables(null, null, null, this.cache_icon);
					break;
				case "left":
				// Any position other than right, top or bottom, including "left", places the icon
				// before the text.
				default:
					holder.button.setCompoundDrawables(this.cache_icon, null, null, null);
				}

			} else {
				// no icon: completely override compound drawables. padding should not apply.
				holder.button.setCompoundDrawablePadding(0);
				holder.button.setCompoundDrawables(null, null, null, null);
			}

		} else if (has_icon) {

			holder.iconButton.setVisibility(View.VISIBLE);
			holder.iconButtonIcon.setVisibility(View.VISIBLE);

			if (this.button_background == null) {
				ViewCompat.setBackground(holder.iconButton, null);
				holder.iconButton.setMinimumHeight(0);
			} else {
				holder.iconButton.setColor(EnButton2.Button2Color.fromString(this.button_background));
			}

			if (button_disabled) {
				holder.iconButton.setAlpha(0.5f);
				holder.iconButton.setOnClickListener(null);
			} else {
				holder.iconButton.setAlpha(1f);
				holder.iconButton.setOnClickListener(v -> page.trigger(event, spec));
			}

			if (this.cache_icon == null) {
				final int icon_id = SimpleTableUtil.getIcon(this.button_icon);
				if (icon_id == 0) {
					Log.e(TAG, "Unknown icon: " + this.button_icon);
				} else {
					// The icon-only form sizes its icon with inboxIconSize rather than the text
					// button's simpleTableButtonIconSize.
					final int dim = context.getResources().getDimensionPixelSize(R.dimen.inboxIconSize);
					Drawable drawable = ContextCompat.getDrawable(holder.background.getContext(), icon_id).mutate();
					drawable.setColorFilter(Brand.getFilter(SimpleTableUtil.getColor(this.button_foreground, context)));
					drawable.setBounds(0, 0, dim, dim);
					this.cache_icon = drawable;
				}
			}
			holder.iconButtonIcon.setImageDrawable(this.cache_icon);
		} else {
			// With neither text nor icon, both buttons are hidden and lose their listeners.
			holder.button.setVisibility(View.GONE);
			holder.button.setOnClickListener(null);
			holder.iconButton.setVisibility(View.GONE);
			holder.iconButton.setOnClickListener(null);
		}

	}

}
