package com.jalriro.page.form.part;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A {@link LinkMovementMethod} that recognizes links with newlines in them
 * <p>
 * Android's {@link android.text.method.LinkMovementMethod#onTouchEvent(TextView, Spannable, MotionEvent)} won't resolve a link if the {@link MotionEvent} was over the extra space after the end of a line for a link that's on a line with more than one line of text. This breaks when there's a link with a newline in it on the following line. {@link MotionEvent}s that are over the extra space after a link will match the {@link ClickableSpan} for the link. This is fixed here.
 */
public class EnLinkMovementMethod extends LinkMovementMethod {

    private static EnLinkMovementMethod sInstance;

    /**
     * One shared instance is created on the first call and returned on every later call.
     */
    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new EnLinkMovementMethod();
        }

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget,
                                Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Convert view coordinates to layout coordinates: remove the padding, then add the
            // scroll offset, so that the line and offset lookups match the text as it is laid out.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // A release past the drawn width of the line returns false, with no click and no call
            // to Touch. A press there still goes on to resolve a span.
            if (action == MotionEvent.ACTION_UP && x > layout.getLineWidth(line)) {
                return false;
            }

            // Past the end of the line this gives the offset nearest to x, so a span that touches
            // the end of the line still matches.
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                // When spans overlap, only the first one returned is clicked or selected.
                ClickableSpan span = link[0];
                if (action == MotionEvent.ACTION_UP) {
                    span.onClick(widget);
                } else {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(span),
                            buffer.getSpanEnd(span));
                }

                return true;
            }
        }

        // Other actions, and touches that hit no link, go to Touch for scrolling.
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
