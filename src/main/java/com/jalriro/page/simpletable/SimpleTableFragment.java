package com.jalriro.page.simpletable;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.cell.PillInfo;
import com.jalriro.util.viewholder.RecyclerViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;

import java.util.List;

/**
 * What a simple table page reaches in its fragment: the table and tray lists, their message
 * overlays, the focus blur overlay and the listener that stops scrolling.
 */
public interface SimpleTableFragment {
    void setParent(AbstractSimpleTablePage parent);

    RecyclerViewHolder<JSONArray, RecyclerView.ViewHolder, SimpleTableAdapter> getRecyclerViewHolder();

    RecyclerViewHolder<List<PillInfo>, RecyclerView.ViewHolder, SimpleTableTrayAdapter> getTrayViewHolder();

    RecyclerView.SimpleOnItemTouchListener getDisableScrolling();

    ViewHolder<FrameLayout> getMessage();

    ViewHolder<FrameLayout> getTrayMessage();

    ViewHolder<FrameLayout> getFocusBlur();
}
