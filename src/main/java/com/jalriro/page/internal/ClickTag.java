package com.jalriro.page.internal;

import android.view.View;

import org.json.JSONObject;

/**
 * Set as a view's tag: the event a click on the view sends, the event a long press sends (if
 * any) and the item spec sent with either.
 */
public class ClickTag {
    public final String event;
    public final String longPressEvent;
    public final JSONObject spec;

    public ClickTag(String event, JSONObject spec) {
        this(event, null, spec);
    }

    public ClickTag(String event, String longPressEvent, JSONObject spec) {
        this.event = event;
        this.longPressEvent = longPressEvent;
        this.spec = spec;
    }

    /**
     * Click listener that sends the clicked view's ClickTag to a trigger. Views without a
     * ClickTag are ignored, and a long press only counts when the tag names a long-press event.
     */
    public static class ClickTagWrapper implements View.OnClickListener, View.OnLongClickListener {
        private final Trigger trigger;

        public ClickTagWrapper(Trigger trigger) {
            this.trigger = trigger;
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof ClickTag) {
                ClickTag t = (ClickTag) tag;
                trigger.trigger(t.event, t.spec);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof ClickTag && ((ClickTag) tag).longPressEvent != null) {
                ClickTag t = (ClickTag) tag;
                trigger.trigger(t.longPressEvent, t.spec);
                return true;
            }
            return false;
        }
    }
}
