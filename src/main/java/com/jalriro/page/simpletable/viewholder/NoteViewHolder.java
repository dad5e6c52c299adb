/*
 * Holds a note row's background and text views, found once by id. NoteCell casts its holder to
 * this class and sets noteText.
 */
package com.jalriro.page.simpletable.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

/**
 * Views of a note row (page_simple_table_note_cell).
 */
public class NoteViewHolder extends RecyclerView.ViewHolder {
    public final View background;
    public final EnTextView noteText;

    public NoteViewHolder(View view) {
        super(view);
        this.background = view.findViewById(R.id.page_simple_table_background);
        this.noteText = view.findViewById(R.id.page_simple_table_note_text);
    }
}
