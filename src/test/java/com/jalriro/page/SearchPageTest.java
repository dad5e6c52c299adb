/*
 * Drives three text-search pages through JS scripts and checks what each sends back to JS as
 * console lines. The Search test puts a query and filter flags into the page, changes one flag and
 * the query, and reads back the logged search. The Typeahead and EntitySearch tests type into the
 * shared input, wait with awaitRows for the off-thread filter to redraw the list, then pick a row.
 * awaitRows polls and settles the activity, because the filter finishes asynchronously.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search sends the query with its filters; Typeahead and EntitySearch filter JS's results as the user types and send the pick. */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {

    /**
     * The upc filter is left out of setData, so it should render disabled. product_type starts
     * false, so a single click turns it on.
     */
    @Test
    public void searchSendsTheQueryAndOfferedFilters() throws Exception {
        // The event trigger logs the event name and the five filter values joined by '|'. Search
        // submits at the bottom show up as one line in that format.
        Jalriro activity = Pages.show("Search",
                "p.setEventTrigger(function (e, d) { console.log(e + ' ' + [d.query, d.manufacturer_name, d.product_type, d.model_number, d.upc].join('|')); });",
                "p.setData({query: 'lamp', manufacturer_name: true, product_type: false, model_number: null});");
        View root = AppStart.find(activity, SearchPage.SearchPageFragment.class).getView();
        EditText query = root.findViewById(R.id.page_search_query);
        CheckBox productType = root.findViewById(R.id.page_search_product_type);

        assertEquals("lamp", query.getText().toString());
        // upc is the one key the data does not carry at all. Its box being disabled marks a filter
        // the page was not offered.
        assertFalse("a filter not offered is disabled", ((CheckBox) root.findViewById(R.id.page_search_upc)).isEnabled());
        // product_type goes from false to true, so the logged search should show true in its third
        // field.
        productType.performClick();
        query.setText("floor lamp");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Lets the JS side run the search event before the log is checked.
        Pages.settle(activity);

        // Traced: query 'floor lamp', manufacturer_name true, product_type true after the click.
        // model_number is null and upc is undefined, and JS join renders both as empty strings,
        // giving 'floor lamp|true|true||'.
        AppStart.assertLogged("search floor lamp|true|true||");
    }

    /**
     * 'kit' should match both Kitchen entries but not Garage. That gives two rows despite the
     * capital K.
     */
    @Test
    public void typeaheadFiltersResultsAndSendsThePick() throws Exception {
        Jalriro activity = Pages.show("Typeahead", "p.setHint('Room name'); p.setButton({text: 'Add new'});",
                "p.setResults([{name: 'Kitchen', id: 'r1'}, {name: 'Kitchen pantry', id: 'r2'}, {name: 'Garage', id: 'r3'}]);");
        View root = AppStart.find(activity, TypeaheadPage.TypeaheadPageFragment.class).getView();
        EditText input = root.findViewById(R.id.page_typeahead_input);

        assertEquals("Room name", input.getHint().toString());
        input.setText("kit");
        // The list is kept so its row count can be checked again after the button tap at the end.
        ListView list = awaitRows(activity, root, 2);
        assertNotNull(Pages.text(root, "Kitchen pantry"));
        Pages.clickRow(activity, Pages.text(root, "Kitchen pantry"));
        // Done while 'kit' is still the text is expected to log select-placeholder with the typed
        // text.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A tap while the pick above still runs in JS is dropped (exclusive thunks), so JS settles first.
        Pages.settle(activity);
        Pages.tap(activity, Pages.text(root, "Add new"));

        // The button tap leaves the filtered list at the same two rows.
        assertEquals(2, list.getAdapter().getCount());
        AppStart.assertLogged("Typeahead select-result r2");
        AppStart.assertLogged("Typeahead select-placeholder kit");
        AppStart.assertLogged("Typeahead button kit");
    }

    /**
     * 'wat' appears only in c1's keywords 'smith water', so exactly one row should remain. c2's
     * 'jones fire' drops out.
     */
    @Test
    public void entitySearchMatchesKeywordsAndShowsTheEntity() throws Exception {
        Jalriro activity = Pages.show("EntitySearch", "",
                "p.setResults([{title: 'Smith residence', subtitle: 'Water loss', keywords: 'smith water', id: 'c1'},"
                + " {title: 'Jones residence', subtitle: 'Fire', keywords: 'jones fire', id: 'c2'}]);");
        View root = AppStart.find(activity, EntitySearchPage.EntitySearchPageFragment.class).getView();

        ((EditText) root.findViewById(R.id.page_typeahead_input)).setText("wat");
        awaitRows(activity, root, 1);
        // The row shows the subtitle as well as the title.
        assertNotNull(Pages.text(root, "Water loss"));
        Pages.clickRow(activity, Pages.text(root, "Smith residence"));

        AppStart.assertLogged("EntitySearch select-result c1");
    }

    /** The results list once the filter (run off the main thread) shows this many rows. */
    private static ListView awaitRows(Jalriro activity, View root, int rows) throws InterruptedException {
        // The Typeahead and EntitySearch pages share the same list id, so this helper serves both.
        ListView list = root.findViewById(R.id.page_typeahead_list);
        // Polls at most 50 times at 100 ms, about five seconds. It waits for both the adapter
        // count and the laid-out child count, since the adapter can change before the list lays
        // out its rows.
        for (int i = 0; i < 50 && (list.getAdapter().getCount() != rows || list.getChildCount() != rows); i++) {
            Thread.sleep(100);
            Pages.settle(activity);
        }
        // Checking the child count here makes a timed-out wait fail with the count that was
        // actually drawn.
        assertEquals(rows, list.getChildCount());
        return list;
    }
}
