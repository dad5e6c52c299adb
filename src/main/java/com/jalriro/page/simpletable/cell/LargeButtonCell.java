/*
 * Builds a full-width button row from a JSON spec and binds it onto a LargeButtonViewHolder. The
 * constructor reads the text, colours, event and link flag, with the foreground defaulting to
 * "orange" and the link flag to "false". bindViewholder applies the font, text and colours,
 * removes the background for link style, and makes a click trigger the event.
 */
package com.jalriro.page.simpletable.cell;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.CellViewType;
import com.jalriro.page.simpletable.SimpleTableUtil;
import com.jalriro.page.simpletable.viewholder.LargeButtonViewHolder;
import com.jalriro.ui.EnButton2;

import org.json.JSONObject;

public class LargeButtonCell extends Cell {

    private final String button_text;
    @Nullable private final String button_foreground;
    @Nullable private final String button_background;
    @Nullable private final String event;
    private final boolean linkStyle;

    public LargeButtonCell(JSONObject spec) {
        super(spec);
        button_text = JsEnv.nonNullString(spec, "text");
        button_foreground = JsEnv.nonNullString(spec, "foreground_color", "orange");
        // Read with nullString rather than nonNullString, and setColor is only called at bind time
        // when this is non-null.
        button_background = JsEnv.nullString(spec, "background_color");
        event = JsEnv.nonNullString(spec, "event");
        // Boolean.parseBoolean accepts only a case-insensitive "true", so any other text, such as
        // "yes", leaves link style off.
        linkStyle = Boolean.parseBoolean(JsEnv.nonNullString(spec, "link", "false"));
    }

    @Override
    public CellViewType getCellViewType() {
        return CellViewType.large_button;
    }

    @Override
    public void bindViewholder(RecyclerView.ViewHolder rvh, AbstractSimpleTablePage page) {

        LargeButtonViewHolder holder = (LargeButtonViewHolder) rvh;
        Context context = holder.button.getContext();

        holder.button.setFont(EnButton2.Button2Font.base_bold);
        holder.button.setText(button_text);
        holder.button.setTextColor(SimpleTableUtil.getColor(button_foreground, context));

        if (button_background != null) {
            holder.button.setColor(EnButton2.Button2Color.fromString(button_background));
        }

        if (linkStyle) {
            // With the background removed, only the coloured text remains, so the button looks
            // like a link.
            ViewCompat.setBackground(holder.button, null);
        }

        holder.button.setOnClickListener(v -> {
            // Unlike the other cells, this one triggers the event without passing the spec.
            page.trigger(event);
        });
    }
}
