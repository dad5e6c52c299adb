/*
 * Walks the markup array in order, appending each string as it is and each object's text with
 * spans over just that text, so styles never spill from one entry into the next. Colours go
 * through EnDrawUtil.parseRgba.
 */
package com.jalriro.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds styled text from a JSON markup array. Each entry is a plain string, or an object
 * {"text", "bold", "italic", "underline", "color" (rgba), "size" (relative)}; entries follow one
 * another and "\n" in a text breaks the line. A null array gives empty text.
 */
public final class EnMarkup {

    private EnMarkup() { }

    public static CharSequence build(Context context, JSONArray markup) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (markup == null) {
            return builder;
        }
        // Entries that are neither an object nor a string, such as numbers or JSON null, are
        // skipped.
        for (int i = 0; i < markup.length(); i++) {
            Object entry = markup.opt(i);
            if (entry instanceof JSONObject) {
                append(builder, (JSONObject) entry);
            } else if (entry instanceof String) {
                builder.append((String) entry);
            }
        }
        return builder;
    }

    private static void append(SpannableStringBuilder builder, JSONObject entry) {
        // start and end bracket only this entry's text; with an empty or missing text they are
        // equal, and any span set covers nothing.
        int start = builder.length();
        builder.append(entry.optString("text", ""));
        int end = builder.length();
        boolean bold = entry.optBoolean("bold", false);
        boolean italic = entry.optBoolean("italic", false);
        if (bold || italic) {
            int style = bold && italic ? Typeface.BOLD_ITALIC : bold ? Typeface.BOLD : Typeface.ITALIC;
            // Exclusive-exclusive spans do not grow over text the next entry appends at end.
            builder.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (entry.optBoolean("underline", false)) {
            builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A missing or unparseable colour yields null, so no colour span is set.
        Integer color = EnDrawUtil.parseRgba(entry.optString("color", null));
        if (color != null) {
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        double size = entry.optDouble("size", 1.0);
        // The default 1.0 adds no span; 1.5 would draw the text at 150 percent of the surrounding
        // size.
        if (size != 1.0 && !Double.isNaN(size)) {
            builder.setSpan(new RelativeSizeSpan((float) size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
