/*
 * Shows a row of text pills. setData converts each PillInfo into a TextPill, every position uses
 * the same text-pill layout, and binding hands each pill its holder together with the owning page.
 */
package com.jalriro.page.simpletable;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseRecyclerViewAdapter;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.cell.PillInfo;
import com.jalriro.page.simpletable.cell.TextPill;
import com.jalriro.page.simpletable.viewholder.TextPillViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SimpleTableTrayAdapter extends EnBaseRecyclerViewAdapter<List<PillInfo>, RecyclerView.ViewHolder> {

    private List<TextPill> data;
    /**
     * The page passed to each pill when it binds; inside onCreateViewHolder the ViewGroup argument
     * hides this name.
     */
    AbstractSimpleTablePage parent;

    public SimpleTableTrayAdapter( AbstractSimpleTablePage parent ) {
        this.data = null;

        this.parent = parent;
    }

    /**
     * Sets data to the adapter from a list of PillInfo
     * @param tray List of PillInfo
     */
    public void setData( List<PillInfo> tray ) {

        // Replaces any earlier pills with a new list in the same order as tray; a null tray fails
        // at the loop.
        data = new ArrayList<TextPill>();

        for( PillInfo t : tray ) {
            data.add(TextPill.fromPillInfo(t));
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        LayoutInflater inflater = LayoutInflater.from( parent.getContext() );
        RecyclerView.ViewHolder vh = new TextPillViewHolder( inflater.inflate(R.layout.page_simple_table_text_pill, parent, false ));
        return vh;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int position ) {
        TextPill textPill = data.get(position);

        textPill.bindViewholder( viewHolder, parent );
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }

        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All pills share one layout, so there is a single view type and onCreateViewHolder
        // ignores viewType.
        return 0;
    }

}
