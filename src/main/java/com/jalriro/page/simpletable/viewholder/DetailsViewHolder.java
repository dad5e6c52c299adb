/*
 * Caches the child views of one details row of a simple table so a RecyclerView adapter can bind
 * data without repeated lookups. The constructor resolves each view once by resource id from the
 * inflated row and keeps it in a public final field, and callers then change those views directly.
 */
package com.jalriro.page.simpletable.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnButton2LinearLayout;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnTextView;

public class DetailsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Row-wide backdrop, found by an id without the details prefix that the other per-row ids
     * carry.
     */
    public final View background;

    /**
     * Any of these fields is null when the row layout holds no view with the matching id, so
     * binding code should only touch views that the layout actually contains.
     */
    public final ImageView icon;
    public final EnTextView iconText;
    public final ImageView blocked;
    public final EnButton2 button;
    public final ImageView customIcon;
    public final ProgressBar loading;
    public final EnTextView title;

    public final EnEditText input;
    public final EnTextView details;
    public final EnButton2LinearLayout iconButton;
    public final ImageView iconButtonIcon;
    public final SwitchCompat customSwitch;

    /**
     * Takes the already inflated row view; every lookup searches that view's own subtree.
     */
    public DetailsViewHolder(View view) {
        super(view);

        this.background = view.findViewById(R.id.page_simple_table_background);

        this.icon = view.findViewById(R.id.page_simple_table_details_icon);
        this.iconText = view.findViewById(R.id.page_simple_table_details_icon_text);
        this.blocked = view.findViewById(R.id.page_simple_table_details_blocked);
        this.button = view.findViewById(R.id.page_simple_table_details_button);
        this.customIcon = view.findViewById(R.id.page_simple_table_details_custom_icon);
        this.loading = view.findViewById(R.id.page_simple_table_details_loading);
        this.title = view.findViewById(R.id.page_simple_table_details_title);

        this.input = view.findViewById(R.id.page_simple_table_details_input);
        this.details = view.findViewById(R.id.page_simple_table_details_details);
        this.iconButton = view.findViewById(R.id.page_simple_table_details_icon_button);
        this.iconButtonIcon = view.findViewById(R.id.page_simple_table_details_icon_button_icon);
        this.customSwitch = view.findViewById(R.id.page_simple_table_details_switch);
    }
}
