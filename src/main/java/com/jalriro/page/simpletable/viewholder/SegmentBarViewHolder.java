/*
 * Holds the views of a segment bar row, looked up once by id when the holder is created: the bar
 * LinearLayout, a title, details, an icon and two labels. All fields except the animation flag are
 * final.
 */
package com.jalriro.page.simpletable.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

/**
 * Views of a segment bar row (page_simple_table_segment_bar_cell). hasAnimationHappened keeps the bar from growing in again on later binds.
 */
public class SegmentBarViewHolder extends RecyclerView.ViewHolder {
    public final View background;
    public final LinearLayout bar;
    public final EnTextView title;
    public final EnTextView details;
    public final ImageView icon;
    public final EnTextView label1;
    public final EnTextView label2;
    /**
     * This flag belongs to the holder, not to a row. A recycled holder keeps true when it is bound
     * to a different row, and only newly created holders start false.
     */
    public boolean hasAnimationHappened = false;

    public SegmentBarViewHolder(View view) {
        super(view);
        this.background = view.findViewById(R.id.page_simple_table_background);
        this.bar = view.findViewById(R.id.page_simple_table_seg_bar_bar);
        this.title = view.findViewById(R.id.page_simple_table_seg_bar_title);
        this.details = view.findViewById(R.id.page_simple_table_seg_bar_details);
        this.icon = view.findViewById(R.id.page_simple_table_seg_bar_icon);
        this.label1 = view.findViewById(R.id.page_simple_table_seg_bar_label1);
        this.label2 = view.findViewById(R.id.page_simple_table_seg_bar_label2);
    }
}
