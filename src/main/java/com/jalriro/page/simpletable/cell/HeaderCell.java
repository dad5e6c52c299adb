/*
 * Turns a JSON spec into a table header row and binds it onto a HeaderViewHolder. The constructor
 * reads every string once, and bindViewholder uses them to show or hide the whole row, its title,
 * an optional event text and an optional icon. A click on the row fires the spec's event, with the
 * spec itself passed along.
 */
package com.jalriro.page.simpletable.cell;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.CellViewType;
import com.jalriro.page.simpletable.SimpleTableUtil;
import com.jalriro.page.simpletable.viewholder.HeaderViewHolder;

import org.json.JSONObject;

public class HeaderCell extends Cell {

    /**
     * Null and empty mean different things at bind time: null hides the whole row, while an empty
     * string keeps the row and hides only the title.
     */
    @Nullable private final String header;
    @Nullable private final String event;
    @Nullable private final String event_icon;
    @Nullable private final String event_text;
    @Nullable private final String event_button_color;

    public HeaderCell(JSONObject spec) {
        super(spec);
        header = JsEnv.nonNullString(spec, "header");
        event = JsEnv.nonNullString(spec, "event");
        event_icon = JsEnv.nonNullString(spec, "event_icon");
        event_text = JsEnv.nonNullString(spec, "event_text");
        event_button_color = JsEnv.nonNullString(spec, "event_button_color");
    }

    @Override
    public CellViewType getCellViewType() {
        return CellViewType.header;
    }

    @Override
    public void bindViewholder(RecyclerView.ViewHolder rvh, AbstractSimpleTablePage page) {
        HeaderViewHolder holder = (HeaderViewHolder) rvh;

        // A null header hides the row and returns before any listener, text or icon is set.
        if (header == null) {
            holder.background.setVisibility(View.GONE);
            return;
        }

        // Visibility is restored on every bind because RecyclerView reuses holders, and a holder
        // may have been hidden by an earlier cell with no header.
        holder.background.setVisibility(View.VISIBLE);

        // The listener is set on every bind so a reused holder drops the previous cell's handler;
        // it only triggers when the event is non-empty.
        holder.background.setOnClickListener(v -> {
            if (event != null && !event.isEmpty()) {
                page.trigger(event, spec);
            }
        });

        if (!header.isEmpty()) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(header);
        } else {
            // invisible, but remain in layout
            holder.title.setVisibility(View.INVISIBLE);
        }

        if (event_text != null && !event_text.isEmpty()) {
            holder.event_text.setText(event_text);
            // The text colour comes from event_button_color, resolved against the row's context.
            holder.event_text.setTextColor(SimpleTableUtil.getColor(
                    event_button_color, holder.background.getContext()
            ));
            holder.event_text.setVisibility(View.VISIBLE);
        } else {
            holder.event_text.setVisibility(View.GONE);
        }

        if (event_icon != null && !event_icon.isEmpty()) {
            holder.event_button.setImageResource(SimpleTableUtil.getIcon(event_icon));
            holder.event_button.setVisibility(View.VISIBLE);
        } else {
            holder.event_button.setVisibility(View.GONE);
        }
    }
}
