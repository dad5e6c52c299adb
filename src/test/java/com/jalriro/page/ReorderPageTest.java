/*
 * A Robolectric test that shows three rooms on a Reorder page and drags the first row by its
 * handle down about 1.2 rows, using raw touch events on the list. It then presses save and checks
 * the logged names. The trigger logs the event name followed by the rows' names joined with
 * commas.
 */
package com.jalriro.page;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A row dragged by its handle below the next one changes the order that save sends to JS. */
@RunWith(RobolectricTestRunner.class)
public class ReorderPageTest {

    @Test
    public void dragByTheHandleReordersWhatSaveSends() throws Exception {
        Jalriro activity = Pages.show("Reorder",
                "p.setEventTrigger(function (e, d) { console.log(e + ' ' + d.map(function (r) { return r.name; }).join(',')); });",
                "p.setListData([{name: 'Kitchen'}, {name: 'Hall'}, {name: 'Garage'}]);");
        View root = AppStart.find(activity, ReorderPage.ReorderFragment.class).getView();
        ListView list = root.findViewById(R.id.page_reorderable_listview);
        View handle = list.getChildAt(0).findViewById(R.id.page_reorder_handle);
        int[] at = new int[2];
        int[] listAt = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        // Touch coordinates are relative to the list, so the handle's centre is its window
        // position minus the list's.
        float x = at[0] - listAt[0] + handle.getWidth() / 2f;
        float y = at[1] - listAt[1] + handle.getHeight() / 2f;
        // Every row is assumed to share the first row's height.
        float rowHeight = list.getChildAt(0).getHeight();

        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The first move, half a row, starts the drag. The second takes the row 1.2 rows down,
        // past the second row, and the settle lets the swap take effect before the release.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + rowHeight / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + rowHeight * 1.2f, 0));
        Pages.settle(activity);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + rowHeight * 1.2f, 0));
        Pages.settle(activity);
        Pages.tap(activity, root.findViewById(R.id.page_reorder_rooms_save));

        // Only the first two rows change places, and Garage stays last.
        AppStart.assertLogged("save Hall,Kitchen,Garage");
    }
}
