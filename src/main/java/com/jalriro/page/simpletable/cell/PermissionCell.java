/*
 * Binds a permission-request row onto a PermissionsViewHolder: a title, a details text, and a
 * button whose click triggers the spec's event together with the spec.
 */
package com.jalriro.page.simpletable.cell;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.CellViewType;
import com.jalriro.page.simpletable.viewholder.PermissionsViewHolder;

import org.json.JSONObject;

public class PermissionCell extends Cell {

    @Nullable private String title;
    @Nullable private String justification;
    @Nullable private String event;
    @Nullable private String buttonText;

    public PermissionCell(JSONObject spec) {
        super(spec);
        title = JsEnv.nonNullString(spec, "title");
        // The spec's "details" key feeds the justification view.
        justification = JsEnv.nonNullString(spec, "details");
        event = JsEnv.nonNullString(spec, "event");
        // The button text comes from the nested "button" object, not from the top level of the
        // spec.
        buttonText = JsEnv.nonNullString(spec.optJSONObject("button"), "text");

    }

    @Override
    public CellViewType getCellViewType() {
        return CellViewType.permissions;
    }

    @Override
    public void bindViewholder(RecyclerView.ViewHolder rvh, AbstractSimpleTablePage page) {
        PermissionsViewHolder holder = (PermissionsViewHolder) rvh;
        holder.title.setText(title);
        holder.justification.setText(justification);
        holder.grantingButton.setText(buttonText);
        holder.grantingButton.setOnClickListener(v -> {
            page.trigger(event, spec);
        });
    }
}
