/*
 * Checks the Structures and Asset pages, both of which list items from script data. A tap sends an
 * item's event with its id. A long press sends the same event with ':longpress' appended. Header
 * buttons send their own events. scrollToEnd brings the last rows into the list's laid-out
 * children, and longPressRow calls the list's long-click listener for the row holding a view. An
 * Asset with no bookmarks shows its empty prompt.
 */
package com.jalriro.page;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A claim's structures and an asset's bookmarks; a tap sends the item's event with its data, a long press EVENT:longpress. */
@RunWith(RobolectricTestRunner.class)
public class StructuresPageTest {

    @Test
    public void structuresShowTheClaimAndSendTheirEvents() throws Exception {
        // The summary, a header button with badge '3' and one structure row are all set in the
        // first script.
        Jalriro activity = Pages.show("Structures", "p.setSummary({title: 'Smith residence', subtitle1: 'Water loss'});"
                + "p.setButtons([{icon: 'documents', title: 'Docs', badge: '3', event: 'open-documents'}]);"
                + "p.setListData([{name: 'Garage', placeholder: 'placeholder_home_black', event: 'open-structure', id: 's1'}]);", "");
        View root = AppStart.find(activity, StructuresPage.StructuresPageFragment.class).getView();

        assertNotNull(Pages.text(root, "Smith residence"));
        assertNotNull("the badge is shown", Pages.text(root, "3"));
        Pages.tap(activity, Pages.text(root, "Docs"));
        // The add button's label comes from a string resource, and it is expected to send
        // 'add-structure'.
        Pages.tap(activity, Pages.text(root, activity.getString(R.string.page_structures_add)));
        // Scrolling first makes sure the Garage row is laid out as a child before it is looked up.
        scrollToEnd(activity, root);
        Pages.clickRow(activity, Pages.text(root, "Garage"));
        longPressRow(activity, Pages.text(root, "Garage"));

        List<String> logs = Pages.logs();
        // These checks cover membership only, not order. The long press is expected as
        // 'open-structure:longpress s1', with the suffix on the event name and the id after it.
        for (String event : Arrays.asList("open-documents", "open-structure s1", "open-structure:longpress s1", "add-structure")) {
            assertTrue(event + " in " + logs, logs.contains("Structures " + event));
        }
    }

    @Test
    public void assetBookmarksSendTheirEvents() throws Exception {
        // One highlighted bookmark plus a primary 'Add bookmark' button that sends 'add-bookmark'
        // with no id.
        Jalriro activity = Pages.show("Asset", "p.setListData({header: 'Bookmarks', empty: 'add one',"
                + " data: [{title: 'Lamp at Store', description: '$20', event: 'open-bookmark', id: 'b1', highlight: true}]});"
                + "p.setupPrimaryButtons([{icon: 'plus_circle_white', title: 'Add bookmark', event: 'add-bookmark'}]);", "");
        View root = AppStart.find(activity, AssetPage.AssetFragment.class).getView();

        assertNotNull(Pages.text(root, "Bookmarks"));
        scrollToEnd(activity, root);
        assertNotNull(Pages.text(root, "$20"));
        Pages.tap(activity, Pages.text(root, "Lamp at Store"));
        View row = Pages.text(root, "Lamp at Store");
        // The tapped text view is not the long-clickable one itself, so the walk climbs parents
        // until it reaches a view that accepts long clicks.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        Pages.settle(activity);
        ((ListView) root.findViewById(R.id.page_listview)).setSelection(0);
        Pages.settle(activity);
        Pages.tap(activity, Pages.text(root, "Add bookmark"));

        List<String> logs = Pages.logs();
        for (String event : Arrays.asList("open-bookmark b1", "open-bookmark:longpress b1", "add-bookmark")) {
            assertTrue(event + " in " + logs, logs.contains("Asset " + event));
        }
    }

    @Test
    public void assetWithoutBookmarksPromptsToAddOne() throws Exception {
        // With empty data the 'empty' text 'add contents' should show as the prompt 'Click to add
        // contents'.
        Jalriro activity = Pages.show("Asset", "p.setListData({header: 'Bookmarks', empty: 'add contents', data: []});", "");
        View root = AppStart.find(activity, AssetPage.AssetFragment.class).getView();

        assertNotNull("the prompt keeps its space", Pages.text(root, "Click to add contents"));
    }

    /** The user scrolls the page's list to its end. */
    private static void scrollToEnd(Jalriro activity, View root) {
        // Selecting the last position scrolls it into view; settling lets the list lay it out.
        ListView list = root.findViewById(R.id.page_listview);
        list.setSelection(list.getCount() - 1);
        Pages.settle(activity);
    }

    /** A long press on the list row holding this view. */
    private static void longPressRow(Jalriro activity, View inRow) {
        View row = inRow;
        // Climbs until the view's parent is the ListView, so that row is the list's direct child.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // getPositionForView gives the adapter position, which the listener receives just as a
        // real long press would pass it.
        int position = list.getPositionForView(row);
        // Calls the list's long-click listener directly rather than simulating a held touch.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        Pages.settle(activity);
    }
}
