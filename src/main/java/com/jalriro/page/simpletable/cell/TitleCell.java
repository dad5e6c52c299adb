/*
 * Row cell that reads its title at construction. When bound, it sets the title on a
 * TitleViewHolder, paints the row background from the inherited background_color key, and tags
 * that background with the inherited featureID.
 */
package com.jalriro.page.simpletable.cell;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.CellViewType;
import com.jalriro.page.simpletable.SimpleTableUtil;
import com.jalriro.page.simpletable.viewholder.TitleViewHolder;
import com.jalriro.util.PendoKt;

import org.json.JSONObject;

/**
 * Row showing the spec's "title" as a large title.
 */
public class TitleCell extends Cell {
    private final String title;

    public TitleCell(JSONObject spec) {
        super(spec);
        title = JsEnv.nonNullString(spec, "title");
    }

    @Override
    public CellViewType getCellViewType() {
        return CellViewType.title;
    }

    @Override
    public void bindViewholder(RecyclerView.ViewHolder rvh, AbstractSimpleTablePage page) {
        // super.bindViewholder is not called, so the background colour and the feature id are both
        // applied here. The cast assumes the title view type created a TitleViewHolder.
        TitleViewHolder holder = (TitleViewHolder) rvh;
        holder.titleText.setText(title);
        // The colour key is resolved through SimpleTableUtil.getColor using the background view's
        // own context.
        holder.background.setBackgroundColor(
                SimpleTableUtil.getColor(background_color, holder.background.getContext()));
        PendoKt.addFeatureId(holder.background, this.featureID);
    }
}
