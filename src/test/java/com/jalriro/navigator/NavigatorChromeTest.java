/*
 * Drives the navigator's chrome from JS scripts and checks the resulting Android views and what JS
 * logged, all in one test on one activity. The script builds a page with a left drawer and a
 * footer, then the test clicks a drawer item, presses back twice, shows a toast, updates the sync
 * count and bell badge, and hides the keyboard. At the end it reads the "jsenv.Console" log and
 * compares the remaining messages in order, so the steps must stay in this order. The helper
 * frames advances the main looper while drawing the window, so animations reach their end state.
 * The find helpers walk the view tree to locate views by class and optional text.
 */
package com.jalriro.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.ui.EnIconBadge;
import com.jalriro.ui.EnNotificationBell;
import com.jalriro.util.ENBadgeState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The drawer shown from JS and its items; back closes the open drawer first, then goes to
 * the page; the section toast; the footer's sync indicator and notification bell; keyboard hide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigatorChromeTest {

    @Test
    public void drawerBackToastSyncBellKeyboard() throws Exception {
        Jalriro activity = AppStart.launch();

        // A page with a drawer and a footer holding the sync indicator and the bell.
        AppStart.runScript(activity, "var vdom = new Page.VirtualDom();"
                + "vdom.setEventTrigger(function (e) { console.log('page event ' + e); });"
                + "vdom.initialize(function () {}, function () {});"
                + "Page.Navigator.setChild(vdom, {type: 'section', direction: 'none'}, {title: '', colors: {}}, 'none',"
                + " {colors: {}, buttons: {right: [{sync: true}, {bell: true, state: {state: 'unbadged'}}]}},"
                + " {side: 'left', table: [{header: 'Claim', items: [{title: 'Notes', callback: function () { console.log('drawer notes'); }}]}]},"
                + " null, 'stack');"
                + "Page.Navigator.showDrawer();");
        // The drawer opens with an animation, so isDrawerOpen is checked only after frames has run
        // the looper and drawn the window.
        frames(activity);
        DrawerLayout drawer = activity.findViewById(R.id.navigator_drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        RecyclerView items = activity.findViewById(R.id.navigator_drawer_contents);
        // The list is measured and laid out by hand at 1000 by 2000 pixels so its view holders
        // exist; without a layout pass, findViewHolderForAdapterPosition returns null and the
        // click below throws.
        items.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1000, 2000);
        // The click on position 1 is expected to log "drawer notes", so the "Claim" header row
        // takes position 0 and the "Notes" item sits at 1.
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppStart.settle(activity);

        // Back closes the drawer and nothing else; the next back goes to the page.
        activity.onBackPressed();
        // The expected log holds exactly one "page event backButton:pressed", so this first back
        // must only close the drawer and must not reach the page.
        AppStart.settle(activity);
        frames(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        // With the drawer already closed, this second back reaches the page's event trigger.
        activity.onBackPressed();
        AppStart.settle(activity);
        // Showing and then hiding in the same script must leave the drawer closed once the
        // animation frames have run.
        AppStart.runScript(activity, "Page.Navigator.showDrawer(); Page.Navigator.hideDrawer();");
        frames(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // Toast with an action: shown, its show callback and its action reach JS.
        AppStart.runScript(activity, "Page.Navigator.showSectionToast({text: 'Saved', duration: 2000,"
                + " onShowCallback: function () { console.log('toast shown'); },"
                + " action: {text: 'Undo', callback: function () { console.log('toast undo'); }}});");
        // The returned view is not used; withText fails the test if no TextView shows "Saved".
        withText(activity.getWindow().getDecorView(), "Saved");
        // Clicking the action's "Undo" view runs its JS callback, which logs after "toast shown".
        withText(activity.getWindow().getDecorView(), "Undo").performClick();
        AppStart.settle(activity);

        // Sync state and count; the bell's badge.
        AppStart.runScript(activity, "Page.Navigator.updateSyncNotification({state: 'sync', count: 3, quality: 2});"
                + "Page.Navigator.updateNotificationBell({state: 'numbered', badgeNum: 4}, true);");
        TextView count = activity.findViewById(R.id.navigator_sync_count);
        assertEquals("3", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        EnNotificationBell bell = find(activity.getWindow().getDecorView(), EnNotificationBell.class);
        // The badge is the bell's second child; the comparison relies on ENBadgeState.NUMBERED
        // comparing by value, since a new instance holding 4 is built here.
        assertEquals(new ENBadgeState.NUMBERED(4), ((EnIconBadge) bell.getChildAt(1)).getState());

        // Keyboard hide.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft input is shown on the count view so that the shadow manager reports it as
        // visible; hideKeyboard then has a state to change.
        imm.showSoftInput(count, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        AppStart.runScript(activity, "Page.Navigator.hideKeyboard();");
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // Messages starting with "main event" and the "navigator event: foreground" message are
        // dropped, leaving only those this test's callbacks produce.
        List<String> seen = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsenv.Console")) {
            if (!item.msg.startsWith("main event") && !item.msg.equals("navigator event: foreground")) {
                seen.add(item.msg);
            }
        }
        assertEquals(List.of("drawer notes", "page event backButton:pressed", "toast shown", "toast undo"), seen);
    }

    /** Draws the window frame by frame for a second, so the drawer's slide runs to its end. */
    private static void frames(Jalriro activity) {
        // Twenty steps of 50 ms advance one second of main-looper time, and each step draws into
        // an ARGB_8888 bitmap the size of the window. Bitmap.createBitmap throws if the window's
        // width or height is still 0.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
    }

    private static View withText(View v, String text) {
        TextView found = find(v, TextView.class, text);
        // The searched text is the failure message, so a failed lookup names what was missing.
        assertNotNull(text, found);
        return found;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        return find(v, type, null);
    }

    /**
     * Depth-first search in pre-order: a view is tested before its children, and the first match
     * wins. When text is not null, the view is cast to TextView, so type must be TextView or a
     * subclass of it.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
