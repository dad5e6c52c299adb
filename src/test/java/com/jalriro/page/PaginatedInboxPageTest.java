/*
 * Robolectric tests that open two pages from JS, act on them as a user would, and then check the
 * console log for the events the pages send back. Each test opens a page with Pages.show, finds
 * its fragment's view, and uses row clicks, taps, a pull gesture and scroll state changes. The
 * second test also puts files straight into the activity's document import queue, then reads their
 * total size and paths back from a script. The two private helpers produce gestures and list
 * callbacks that the test environment does not play out by itself.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.util.document_import.DocumentImportInternalFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Main page's homes, and the PaginatedInbox: claims listed, opening one, pull to refresh, paging, the import queue. */
@RunWith(RobolectricTestRunner.class)
public class PaginatedInboxPageTest {

    @Test
    public void mainListsHomesAndAddsOne() throws Exception {
        // The script sets a button label and one subordinate whose event is open-home with id h1.
        // The log lines checked below are built from the page name, that event and that id.
        Jalriro activity = Pages.show("Main", "p.setLabels({button: 'Add a home'});"
                + "p.setSubordinates([{name: 'Lake house', event: 'open-home', id: 'h1'}]);", "");
        View root = AppStart.find(activity, MainPage.MainPageFragment.class).getView();

        Pages.clickRow(activity, Pages.text(root, "Lake house"));
        Pages.tap(activity, Pages.text(root, "Add a home"));

        // The script never named subordinate-add, so the page supplies that event name for its add
        // button itself.
        AppStart.assertLogged("Main open-home h1");
        AppStart.assertLogged("Main subordinate-add");
    }

    @Test
    public void listsClaimsRefreshesPagesAndShowsTheImportQueue() throws Exception {
        Jalriro activity = Pages.show("PaginatedInbox", "p.setButtonLabel('New claim');"
                + "p.setHeader({label: 'My claims', header_button: {label: 'View all', event: 'view-all'}});"
                + "p.setContent({loading: true, sections: [{header: {label: 'Open'}, items: [{title: 'Smith', subtitle: 'Water loss',"
                + " address: '1 Main St', date: 'Dec 1', event: 'open-claim', id: 'c1', cardIcon: {image: 'unread'}}]}]});", "");
        View root = AppStart.find(activity, PaginatedInboxPage.PaginatedInboxFragment.class).getView();

        assertNotNull("the section's label is shown", Pages.text(root, "Open"));
        assertNotNull(Pages.text(root, "1 Main St"));
        // All of the actions below are checked together once the scroll has settled, with
        // contains, so their order in the log does not matter.
        Pages.clickRow(activity, Pages.text(root, "Smith"));
        Pages.tap(activity, Pages.text(root, "View all"));
        Pages.tap(activity, Pages.text(root, "New claim"));
        // The pull is dispatched to the swipe-refresh container, not to the list, and is expected
        // to log refresh.
        pullDown(activity, root.findViewById(R.id.page_paginated_inbox_swipe_refresh));
        // The user's scroll comes to rest at the end of the list.
        AbsListView list = ((StickyListHeadersListView) root.findViewById(R.id.page_paginated_inbox_list)).getWrappedList();
        // The two states are reported in the order a real scroll produces them: touching first,
        // then at rest. The near-bottom event is expected from this sequence.
        scrollState(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scrollState(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Pages.settle(activity);

        List<String> logs = Pages.logs();
        // Each event is logged after the page name. The button made by setButtonLabel was given no
        // event, so it is expected to log the name button.
        for (String event : Arrays.asList("open-claim c1", "view-all", "button", "refresh", "near-bottom")) {
            assertTrue(event + " in " + logs, logs.contains("PaginatedInbox " + event));
        }

        // Two files of 1000 and 2500 bytes are queued, so importByteSize should read 1000 + 2500 =
        // 3500.
        ArrayList<DocumentImportInternalFile> files = new ArrayList<>();
        files.add(new DocumentImportInternalFile("file:///tmp/a.pdf", "a.pdf", "application/pdf", 1000));
        files.add(new DocumentImportInternalFile("file:///tmp/b.jpg", "b.jpg", "image/jpeg", 2500));
        activity.document_import_queue.addAll(files);
        // getLocalImportPaths is keyed by the file URI. After importSuccess, importByteSize is
        // expected to read 0.
        AppStart.runScript(activity, "console.log('bytes ' + p.importByteSize());"
                + "console.log('names ' + p.getLocalImportPaths()['file:///tmp/b.jpg'].name);"
                + "p.importSuccess(); console.log('after ' + p.importByteSize());");
        logs = Pages.logs();
        // Only the last three log lines are compared, because earlier lines hold the page's
        // events.
        assertEquals(Arrays.asList("bytes 3500", "names b.jpg", "after 0"), logs.subList(logs.size() - 3, logs.size()));
    }

    /** A finger drags the list down and lets go, as a pull to refresh. */
    private static void pullDown(Jalriro activity, View swipe) {
        // Every event shares the down time t, and each event time is offset by the finger's y, so
        // the whole gesture spans 1600 ms of uptime.
        long t = SystemClock.uptimeMillis();
        // x stays at the container's horizontal centre throughout, so the drag is purely vertical.
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The finger moves in 30-pixel steps from y 30 to y 1500, which is 1500 / 30 = 50 moves in
        // all.
        for (int y = 30; y <= 1500; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The release is at the last move's y, at t + 1600, just after the last move at t + 1500.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, 1500, 0));
        // The spinner then slides into place (a view animation, which frames here do not play); its end starts the refresh.
        ReflectionHelpers.<Animation.AnimationListener>getField(swipe, "mRefreshListener").onAnimationEnd(null);
        // Settling lets the refresh reach JS before the caller reads the log.
        Pages.settle(activity);
    }

    /** The list reports a scroll state, as its scrolling by the user does. */
    private static void scrollState(AbsListView list, int state) {
        // reportScrollStateChange is not public on AbsListView, so it is called by reflection. It
        // passes the state on to the list's scroll listener, where the page hears it.
        ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, state));
    }
}
