/*
 * Holds the views of a segment circle row, looked up once by id: an MPAndroidChart PieChart and
 * three labels.
 */
package com.jalriro.page.simpletable.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.jalriro.R;
import com.jalriro.ui.EnTextView;

/**
 * Views of a segment circle row (page_simple_table_segment_circle_cell). hasAnimationHappened keeps the chart from spinning in again on later binds.
 */
public class SegmentCircleViewHolder extends RecyclerView.ViewHolder {
    public final View background;
    public final PieChart pieChart;
    public final EnTextView label1;
    public final EnTextView label2;
    public final EnTextView label3;
    /**
     * Stored on the holder, so it survives recycling. Once set true, a holder reused for another
     * row keeps it; only freshly created holders start false.
     */
    public boolean hasAnimationHappened = false;

    public SegmentCircleViewHolder(View view) {
        super(view);
        this.background = view.findViewById(R.id.page_simple_table_background);
        this.pieChart = view.findViewById(R.id.page_simple_table_seg_cir_chart);
        this.label1 = view.findViewById(R.id.page_simple_table_seg_cir_label1);
        this.label2 = view.findViewById(R.id.page_simple_table_seg_cir_label2);
        this.label3 = view.findViewById(R.id.page_simple_table_seg_cir_label3);
    }
}
