package com.jalriro.adapter.internal;

import android.widget.BaseAdapter;

/**
 * A list adapter fed with one data value. Extra data is state the adapter keeps across view
 * re-creation (the list holders save it on destroy and hand it to the next adapter).
 */
public abstract class EnBaseAdapter<T> extends BaseAdapter {
    private Object extra_data;

    public abstract void setData(T data);

    public Object getExtraData() {
        return extra_data;
    }

    public void setExtraData(Object extra_data) {
        this.extra_data = extra_data;
    }
}
