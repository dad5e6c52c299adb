/*
 * Row cell that reads its note text once, at construction, and sets it on a NoteViewHolder each
 * time it is bound.
 */
package com.jalriro.page.simpletable.cell;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.CellViewType;
import com.jalriro.page.simpletable.viewholder.NoteViewHolder;

import org.json.JSONObject;

/**
 * Row showing the spec's "note" text.
 */
public class NoteCell extends Cell {
    private final String note;

    public NoteCell(JSONObject spec) {
        super(spec);
        note = JsEnv.nonNullString(spec, "note");
    }

    @Override
    public CellViewType getCellViewType() {
        // This view type must create a NoteViewHolder, because bindViewholder casts the holder to
        // that class.
        return CellViewType.note;
    }

    @Override
    public void bindViewholder(RecyclerView.ViewHolder rvh, AbstractSimpleTablePage page) {
        // The base Cell binding runs first, then the note text is set on top of it.
        super.bindViewholder(rvh, page);
        ((NoteViewHolder) rvh).noteText.setText(note);
    }
}
