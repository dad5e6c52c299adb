/*
 * Draws one suggestion as a white pill whose text shows the characters matched by the typed query
 * in orange. A tap fills the linked input with that text. Instances come only from fromPillInfo
 * and read everything from the PillInfo passed in.
 */
package com.jalriro.page.simpletable.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.viewholder.TextPillViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

public class TextPill {

    private PillInfo info;

    private TextPill(PillInfo info) {
        this.info = info;
    }

    public static TextPill fromPillInfo(PillInfo info) { return new TextPill(info); }

    public RecyclerView.ViewHolder getViewType() { return null;}

    public void bindViewholder(RecyclerView.ViewHolder pViewholder, AbstractSimpleTablePage page) {
        TextPillViewHolder holder = (TextPillViewHolder) pViewholder;
        Context context = holder.background.getContext();
        AbstractSimpleTablePage.BaseSimpleTableFragment fragment = (AbstractSimpleTablePage.BaseSimpleTableFragment) page.getFragment();
        if (fragment == null) {
            return;
        }

        final Paint pill_paint = new Paint();
        pill_paint.setColor(ContextCompat.getColor(context, R.color.enWhite));

        Drawable pill_background = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                RectF rect = new RectF(this.getBounds());

                // Half the shorter side gives fully rounded ends: bounds of 200 by 40 px give a
                // radius of 20.
                float radius = Math.min(rect.width(), rect.height()) / 2.0f;

                canvas.drawRoundRect(rect, radius, radius, pill_paint);
            }

            // Alpha and colour filters are ignored; the pill is always drawn with pill_paint.
            @Override
            public void setAlpha(int i) {

            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        holder.title.setOnClickListener(view -> {
            // Pills without a linked field do nothing when tapped.
            if (info.edit == null) {
                return;
            }

            EventLoop.runOnUiThread(() -> {
                ViewHolder.setTextHelper(info.edit, info.text);
                // Puts the cursor after the copied text, then drops focus from the field; with
                // TypeAheadCell's focus listener, losing focus hides the keyboard and empties the
                // tray.
                info.edit.setSelection(info.text.length());
                info.edit.setEnabled(false);
                info.edit.clearFocus();
                info.edit.setEnabled(true);
            });
        });

        // Highlight the characters that matched the typed query
        for (int i = 0; i < info.text.length(); i++) {
            // Each character becomes its own piece, so any set of positions can be coloured
            // separately.
            String cha = String.valueOf(info.text.charAt(i));
            SpannableString str = new SpannableString(cha);

            // info.indices holds positions in info.text; e.g. text "abc" with indices [0, 2]
            // colours a and c orange and leaves b in the default colour.
            if (info.indices.contains(i)) {
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.enOrange));
                str.setSpan(span, 0, cha.length(), 0);
            }

            ssb.append(str);
        }

        holder.background.setBackground(pill_background);
        holder.title.setText(ssb);
    }

}
