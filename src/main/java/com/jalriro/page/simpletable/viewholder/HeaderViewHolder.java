/*
 * Holds the views of a section header row, looked up once by id when the holder is created, so
 * binding code reads the public fields directly.
 */
package com.jalriro.page.simpletable.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

/**
 * Views of a section header row (page_simple_table_header_cell).
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Uses the shared page_simple_table_background id, which the other row holders in this package
     * look up too.
     */
    public final View background;
    public final EnTextView title;
    public final EnTextView event_text;
    public final ImageView event_button;

    public HeaderViewHolder(View view) {
        super(view);
        this.background = view.findViewById(R.id.page_simple_table_background);
        this.title = view.findViewById(R.id.page_simple_table_header_title);
        this.event_text = view.findViewById(R.id.page_simple_table_header_event_text);
        this.event_button = view.findViewById(R.id.page_simple_table_header_event_button);
    }
}
