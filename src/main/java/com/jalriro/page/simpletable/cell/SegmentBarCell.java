/*
 * Shows a horizontal bar split into weighted, coloured segments, with optional labels, title,
 * details and icon, bound onto a SegmentBarViewHolder. The constructor reads the strings, applying
 * colour defaults, and turns each element of the "segments" array into a Segment. bindViewholder
 * sets texts and colours, rebuilds the bar's children with weights taken from the segment values,
 * then sizes the bar. The first time a holder is bound, the bar grows from zero to the
 * background's measured width over 2000 ms; on later binds it is set to full width directly. The
 * holder's hasAnimationHappened flag carries that state between binds.
 */
package com.jalriro.page.simpletable.cell;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.CellViewType;
import com.jalriro.page.simpletable.Segment;
import com.jalriro.page.simpletable.SimpleTableUtil;
import com.jalriro.page.simpletable.viewholder.SegmentBarViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SegmentBarCell extends Cell {

    private final String label1;
    private final String label2;
    private final String title;
    private final String details;
    private final String icon;
    private final String event;
    private final String label1_color;
    private final String label2_color;
    private final String title_color;
    private final String details_color;
    private final String icon_color;
    private final String full_background_color;
    /**
     * Holds one entry per element of the "segments" array, in array order; each value becomes the
     * layout weight of one bar child.
     */
    private final List<Segment> segments;

    public SegmentBarCell(JSONObject spec) {
        super(spec);
        label1 = JsEnv.nonNullString(spec, "label1");
        label2 = JsEnv.nonNullString(spec, "label2");
        title = JsEnv.nonNullString(spec, "title");
        details = JsEnv.nonNullString(spec, "details");
        icon = JsEnv.nonNullString(spec, "icon");
        event = JsEnv.nonNullString(spec, "event");
        label1_color = JsEnv.nonNullString(spec, "label1_color", "black");
        label2_color = JsEnv.nonNullString(spec, "label2_color", "black");
        title_color = JsEnv.nonNullString(spec, "title_color", "transp_black");
        details_color = JsEnv.nonNullString(spec, "details_color", "transp_black");
        icon_color = JsEnv.nonNullString(spec, "icon_color", "black");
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
        return CellViewType.segment_bar;
    }

    @Override
    public void bindViewholder(RecyclerView.ViewHolder rvh, AbstractSimpleTablePage page) {
        final SegmentBarViewHolder holder = (SegmentBarViewHolder) rvh;

        // background_color is inherited from Cell and is applied to the row on every bind.
        holder.background.setBackgroundColor(SimpleTableUtil.getColor(background_color, holder.background.getContext()));

        // A click anywhere on the row triggers the event and passes the spec.
        holder.background.setOnClickListener(view -> page.trigger(event, spec));

        // Label colour changes only when the label is non-empty; an empty label clears the text.
        if (label1 != null && !label1.isEmpty()) {
            holder.label1.setText(label1);
            holder.label1.setTextColor(SimpleTableUtil.getColor(label1_color, holder.background.getContext()));
        } else {
            holder.label1.setText("");
        }

        if (label2 != null && !label2.isEmpty()) {
            holder.label2.setText(label2);
            holder.label2.setTextColor(SimpleTableUtil.getColor(label2_color, holder.background.getContext()));
        } else {
            holder.label2.setText("");
        }

        // Title and details are set to GONE rather than cleared, so a missing one takes up no
        // space.
        if (title != null && !title.isEmpty()) {
            holder.title.setText(title);
            holder.title.setTextColor(SimpleTableUtil.getColor(title_color, holder.background.getContext()));
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        if (details != null && !details.isEmpty()) {
            holder.details.setText(details);
            holder.details.setTextColor(SimpleTableUtil.getColor(details_color, holder.background.getContext()));
            holder.details.setVisibility(View.VISIBLE);
        } else {
            holder.details.setVisibility(View.GONE);
        }

        if (icon != null && !icon.isEmpty()) {
            holder.icon.setImageResource(SimpleTableUtil.getIcon(icon));
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        // Bar children are rebuilt on every bind so that segment values and colours match this
        // cell.
        holder.bar.removeAllViews();
        // Right after removeAllViews the child count is 0, so this block runs whenever segments is
        // non-empty; with no segments the bar stays empty.
        if (holder.bar.getChildCount() != segments.size()) {
            holder.bar.removeAllViews();
            for (Segment segment: segments) {
                final View child = new View(holder.bar.getContext());
                // With zero width and the segment value as weight, a horizontal LinearLayout
                // splits the width by value: values 1 and 3 give one quarter and three quarters.
                child.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, (float) segment.value));
                child.setBackgroundColor(SimpleTableUtil.getColor(segment.color, holder.background.getContext()));
                holder.bar.addView(child);
            }
        }

        // The bar starts at zero width; either the animation or the else branch below sets its
        // final width.
        holder.bar.getLayoutParams().width = 0;

        // Animation
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime runs from 0 to 1, so it serves directly as the fraction of the
                // background's measured width: at 0.5 with a 600 px background, the bar is 300 px
                // wide.
                final float newWidthPercent = interpolatedTime;
                final float newWidth = newWidthPercent * holder.background.getMeasuredWidth();

                ViewGroup.LayoutParams layoutParams = holder.bar.getLayoutParams();
                layoutParams.width = (int) (newWidth);
                // setLayoutParams requests a new layout, so the width change takes effect on each
                // animation frame.
                holder.bar.setLayoutParams(layoutParams);
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that this animation changes the view's
                // bounds.
                return true;
            }
        };

        // The flag lives on the holder, not the cell, so only the first bind of each holder
        // animates; a reused holder jumps straight to full width.
        if (!holder.hasAnimationHappened) {
            a.setDuration(2000);
            holder.bar.startAnimation(a);
            holder.hasAnimationHappened = true;
        } else {
            ViewGroup.LayoutParams layoutParams = holder.bar.getLayoutParams();
            // getMeasuredWidth returns 0 if the background has not been measured yet.
            layoutParams.width = holder.background.getMeasuredWidth();
            holder.bar.setLayoutParams(layoutParams);
        }
    }
}
