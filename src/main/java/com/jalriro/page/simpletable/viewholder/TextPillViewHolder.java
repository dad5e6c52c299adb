/*
 * Holds a tray pill's background and title views, found once by id when the holder is created.
 */
package com.jalriro.page.simpletable.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

/**
 * Views of a tray pill (page_simple_table_text_pill).
 */
public class TextPillViewHolder extends RecyclerView.ViewHolder {
    public final View background;
    public final EnTextView title;

    public TextPillViewHolder(View view) {
        super(view);
        // Uses the same background id as the table row holders.
        this.background = view.findViewById(R.id.page_simple_table_background);
        this.title = view.findViewById(R.id.page_simple_table_text_pill_title);
    }
}
