/*
 * Holds a title row's background and title text views, found once by id. TitleCell casts its
 * holder to this class, colours background and sets titleText.
 */
package com.jalriro.page.simpletable.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

/**
 * Views of a title row (page_simple_table_title_cell).
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {
    public final View background;
    public final EnTextView titleText;

    public TitleViewHolder(View view) {
        super(view);
        this.background = view.findViewById(R.id.page_simple_table_background);
        this.titleText = view.findViewById(R.id.page_simple_table_title_text);
    }
}
