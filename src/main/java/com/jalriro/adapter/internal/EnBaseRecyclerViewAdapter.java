package com.jalriro.adapter.internal;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter fed with one data value.
 */
public abstract class EnBaseRecyclerViewAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract void setData(D data);

    /** Receives clicks and long presses on an adapter's items. */
    public interface OnClickDelegate<I> {
        void onClick(I item);

        boolean onLongClick(I item);
    }
}
