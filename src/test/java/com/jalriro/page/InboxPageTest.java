/*
 * Shows an Inbox with labels and one section holding one claim. The test then opens the claim,
 * types a query and presses the button, and checks that each action was logged by Pages.show's
 * trigger.
 */
package com.jalriro.page;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Inbox lists the claims JS sets; opening one and searching reach JS. */
@RunWith(RobolectricTestRunner.class)
public class InboxPageTest {

    @Test
    public void listsClaimsAndOpensOne() throws Exception {
        Jalriro activity = Pages.show("Inbox",
                "p.setLabels({button: 'New claim', hint: 'Search'});"
                + "p.setContent({type: 'sections', sections: [{label: 'Open', claims: [{title: 'Smith', subtitle: 'Water loss',"
                + " address: '1 Main St', date: 'Dec 1', event: 'open-claim', id: 'c1', cardIcon: {image: 'unread'}}]}]});", "");
        View root = com.jalriro.AppStart.find(activity, InboxPage.InboxFragment.class).getView();

        assertNotNull("the claim's address is shown", Pages.text(root, "1 Main St"));
        // clickRow climbs to the ListView row and performs the item click; the claim's id c1 is
        // appended to the log.
        Pages.clickRow(activity, Pages.text(root, "Smith"));
        ((EditText) root.findViewById(R.id.page_inbox_input)).setText("Sm");
        Pages.text(root, "New claim").performClick();
        Pages.settle(activity);

        AppStart.assertLogged("Inbox open-claim c1");
        AppStart.assertLogged("Inbox query Sm");
        AppStart.assertLogged("Inbox button");
    }
}
