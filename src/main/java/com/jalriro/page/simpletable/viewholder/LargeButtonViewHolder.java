/*
 * Holds the EnButton2 of a large button row, looked up once by id when the holder is created.
 */
package com.jalriro.page.simpletable.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;

/**
 * The button of a large button row (page_simple_table_large_button_cell).
 */
public class LargeButtonViewHolder extends RecyclerView.ViewHolder {
    public final EnButton2 button;

    public LargeButtonViewHolder(View view) {
        super(view);
        this.button = view.findViewById(R.id.page_simple_table_large_button);
    }
}
