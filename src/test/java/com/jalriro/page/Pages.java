package com.jalriro.page;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shows a page from JS as the JS host does, and reads what it shows and what reaches JS. */
final class Pages {
    private Pages() {}

    /** Runs JS that makes `p = new Page.NAME()` logging each event as "NAME event id" (or "NAME event text"), then `setup`, then shows it. */
    static Jalriro show(String name, String setup, String afterShow) throws ReflectiveOperationException {
        Jalriro activity = AppStart.launch();
        ShadowLog.clear();
        AppStart.runScript(activity, "var p = new Page." + name + "();"
                + "p.setEventTrigger(function (e, d) { console.log('" + name + " ' + e + (d && d.id ? ' ' + d.id : typeof d == 'string' ? ' ' + d : '')); });"
                + setup
                + "Page.Navigator.setChild(p, {type: 'section', direction: 'none'}, {title: '', colors: {}}, 'none', {colors: {}}, {}, null, 'stack');"
                + afterShow);
        settle(activity);
        return activity;
    }

    /** Settles JS and the main looper, with frames drawn. */
    static void settle(Jalriro activity) {
        AppStart.settle(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppStart.settle(activity);
    }

    /** The contrast of the lighter colour against the darker one, as WCAG counts it (4.5 and above reads). */
    static float contrast(int lighter, int darker) {
        return (Color.luminance(lighter) + 0.05f) / (Color.luminance(darker) + 0.05f);
    }

    /** The shown TextView whose text is this, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the nearest view holding this one that takes clicks, as a user's tap there does, and settles. */
    static void tap(Jalriro activity, View inside) {
        View view = inside;
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(activity);
    }

    /** Clicks the list row holding this view, as a tap on the row does, and settles. */
    static void clickRow(Jalriro activity, View inRow) {
        View row = inRow;
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle(activity);
    }

    /** The messages JS logged with console.log. */
    static List<String> logs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsenv.Console")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
