/*
 * Shows segment values as a ring-shaped pie chart with up to three optional labels, bound onto a
 * SegmentCircleViewHolder. The constructor reads the labels and their colours, defaulting to
 * black, and turns each element of the "segments" array into a Segment. bindViewholder converts
 * the segments into MPAndroidChart pie entries with matching colours, and configures the chart
 * without legend, description text or touch handling. The chart animates only on a holder's first
 * bind, tracked by the holder's hasAnimationHappened flag.
 */
package com.jalriro.page.simpletable.cell;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.CellViewType;
import com.jalriro.page.simpletable.Segment;
import com.jalriro.page.simpletable.SimpleTableUtil;
import com.jalriro.page.simpletable.viewholder.SegmentCircleViewHolder;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SegmentCircleCell extends Cell {

    private final String label1;
    private final String label2;
    private final String label3;
    private final String event;
    private final String label1_color;
    private final String label2_color;
    private final String label3_color;
    private final String full_background_color;
    /**
     * Segment order sets both slice order and colour order, because entries and colours are built
     * in the same loop.
     */
    private final List<Segment> segments;

    public SegmentCircleCell(JSONObject spec) {
        super(spec);
        label1 = JsEnv.nonNullString(spec, "label1");
        label2 = JsEnv.nonNullString(spec, "label2");
        label3 = JsEnv.nonNullString(spec, "label3");
        event = JsEnv.nonNullString(spec, "event");
        label1_color = JsEnv.nonNullString(spec, "label1_color", "black");
        label2_color = JsEnv.nonNullString(spec, "label2_color", "black");
        label3_color = JsEnv.nonNullString(spec, "label3_color", "black");
        full_background_color = JsEnv.nonNullString(spec, "full_background_color");

        segments = new ArrayList<>();
        JSONArray segmentsSpec = spec.optJSONArray("segments");
        for (int i = 0; i < segmentsSpec.length(); i++) {
            JSONObject segment = segmentsSpec.optJSONObject(i);
            segments.add(new Segment(segment));
        }
    }

    @Override
    public CellViewType getCellViewType() {
        return CellViewType.segment_circle;
    }

    @Override
    public void bindViewholder(RecyclerView.ViewHolder rvh, AbstractSimpleTablePage page) {
        SegmentCircleViewHolder holder = (SegmentCircleViewHolder) rvh;

        holder.background.setBackgroundColor(SimpleTableUtil.getColor(background_color, holder.background.getContext()));

        holder.background.setOnClickListener(view -> {
            page.trigger(event, spec);
        });

        // Each label is set to GONE when missing, so the remaining labels close up; visibility is
        // set in both branches because holders are reused.
        if (label1 != null && !label1.isEmpty()) {
            holder.label1.setVisibility(View.VISIBLE);
            holder.label1.setText(label1);
            holder.label1.setTextColor(SimpleTableUtil.getColor(label1_color, holder.background.getContext()));
        } else {
            holder.label1.setVisibility(View.GONE);
        }

        if (label2 != null && !label2.isEmpty()) {
            holder.label2.setVisibility(View.VISIBLE);
            holder.label2.setText(label2);
            holder.label2.setTextColor(SimpleTableUtil.getColor(label2_color, holder.background.getContext()));
        } else {
            holder.label2.setVisibility(View.GONE);
        }

        if (label3 != null && !label3.isEmpty()) {
            holder.label3.setVisibility(View.VISIBLE);
            holder.label3.setText(label3);
            holder.label3.setTextColor(SimpleTableUtil.getColor(label3_color, holder.background.getContext()));
        } else {
            holder.label3.setVisibility(View.GONE);
        }

        // values and colors are filled in step, so the i-th colour belongs to the i-th slice. Each
        // slice takes its value over the total: values 1 and 3 fill a quarter and three quarters
        // of the ring.
        List<PieEntry> values = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (Segment segment: segments) {
            values.add(new PieEntry((float) segment.value));
            colors.add(SimpleTableUtil.getColor(segment.color, holder.background.getContext()));
        }

        // The data-set label is empty because the legend is disabled further down.
        PieDataSet pieDataSet = new PieDataSet(values, "");
        pieDataSet.setColors(colors);
        pieDataSet.setDrawValues(false);
        // The gap between slices comes from the skipSmall dimension, which getDimension returns in
        // pixels.
        pieDataSet.setSliceSpace(holder.background.getResources().getDimension(R.dimen.skipSmall));

        PieData data = new PieData(pieDataSet);

        // An empty description replaces the chart's default description text.
        Description description = new Description();
        description.setText("");

        holder.pieChart.setData(data); // set the data into chart
        holder.pieChart.setDescription(description);
        // A hole radius of 70 percent of the chart radius turns the pie into a ring.
        holder.pieChart.setHoleRadius(70);
        holder.pieChart.getLegend().setEnabled(false); // hide the legend
        holder.pieChart.setTouchEnabled(false);

        // The first bind of a holder animates the slices along Y over 2000 ms; later binds only
        // call invalidate, so a reused holder redraws the new data without animating.
        if (!holder.hasAnimationHappened) {
            holder.pieChart.animateY(2000);
            holder.hasAnimationHappened = true;
        } else {
            holder.pieChart.invalidate();
        }
    }
}
