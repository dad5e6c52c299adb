/*
 * Fills a SimpleList page from a script with one headed section, one row and one bottom button. It
 * then taps the row and the button and checks that each sends its event and id to JS.
 */
package com.jalriro.page;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SimpleList shows its header titles and rows' columns; a row and a bottom button send their events. */
@RunWith(RobolectricTestRunner.class)
public class SimpleListPageTest {

    @Test
    public void showsRowsAndSendsTheirEvents() throws Exception {
        // The header gives the column titles, and the row's strings fill those columns in order.
        // The row and the button each carry an event and an id that should come back in the log.
        Jalriro activity = Pages.show("SimpleList", "",
                "p.setListItems([{header: {titles: ['Point', 'Reading']}, items: [{strings: ['P1', '18%'], event: 'open-point', id: 'p1'}]}]);"
                + "p.setBottomButtons([{text: 'Add point', event: 'add', id: 'b1'}]);");
        View root = AppStart.find(activity, SimpleListPage.SimpleListFragment.class).getView();

        assertNotNull(Pages.text(root, "Reading"));
        assertNotNull(Pages.text(root, "18%"));
        // Tapping the row's first column text counts as tapping the row.
        Pages.tap(activity, Pages.text(root, "P1"));
        Pages.tap(activity, Pages.text(root, "Add point"));

        // The expected lines take the form '<page> <event> <id>'.
        AppStart.assertLogged("SimpleList open-point p1");
        AppStart.assertLogged("SimpleList add b1");
    }
}
