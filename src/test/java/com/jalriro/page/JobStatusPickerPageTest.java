/*
 * Three tests: the picker lists bucket names and their entries and logs a pick; the picker shows a
 * view before any items are set; the history page shows an entry's sentence pieces as one text.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The statuses JS sets are listed by bucket, picking one sends its section and row; the history shows the changes. */
@RunWith(RobolectricTestRunner.class)
public class JobStatusPickerPageTest {

    @Test
    public void picksAStatus() throws Exception {
        // The setup installs its own three-argument trigger after the one Pages.show set, so picks
        // log as "picked e s r".
        Jalriro activity = Pages.show("JobStatusPicker",
                "p.setEventTrigger(function (e, s, r) { console.log('picked ' + e + ' ' + s + ' ' + r); });"
                + "p.setItems([{bucket_name: 'Active', subentries: ['Drying', 'Packing']}, {bucket_name: 'Closed', subentries: ['Paid']}]);"
                + "p.setSelectedColor('unselected'); p.setSelectedCell(0, 1);", "");
        View root = AppStart.find(activity, JobStatusPickerPage.JobStatusPickerFragment.class).getView();

        assertNotNull(Pages.text(root, "Closed"));
        View paid = Pages.text(root, "Paid");
        // Climbs from the text to the tagged view that is a direct RecyclerView child, the row
        // that takes the click.
        while (!(paid.getTag() != null && paid.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            paid = (View) paid.getParent();
        }
        paid.performClick();
        Pages.settle(activity);

        // The last logged message must be the pick, with the event name and the two indices the
        // page sends for Paid.
        assertEquals("picked selected 1 1", Pages.logs().get(Pages.logs().size() - 1));
    }

    @Test
    public void opensBeforeItsItemsArrive() throws Exception {
        // No setup at all, so the fragment must build its view with no items.
        Jalriro activity = Pages.show("JobStatusPicker", "", "");

        assertNotNull(AppStart.find(activity, JobStatusPickerPage.JobStatusPickerFragment.class).getView());
    }

    @Test
    public void historyShowsTheStatusChanges() throws Exception {
        // Items are set after the page is shown, through the third argument.
        Jalriro activity = Pages.show("JobStatusHistory", "",
                "p.setItems([{header: 'All', color: 'all', empty_message: 'None', items: [{initials: 'JD', date_text: 'Dec 1',"
                + " status_color: 'all', sentence: [{text: 'Moved to ', color: 'all'}, {text: 'Drying', color: 'all'}]}]}]); p.setLoading(false);");
        View root = AppStart.find(activity, JobStatusHistoryPage.JobStatusHistoryPageFragment.class).getView();

        // The two sentence pieces appear joined in one TextView.
        assertNotNull(Pages.text(root, "Moved to Drying"));
        assertNotNull(Pages.text(root, "Dec 1"));
    }
}
