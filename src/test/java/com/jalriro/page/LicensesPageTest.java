/*
 * Shows the Licenses page, then polls its text view up to 50 times at 100 ms until text appears,
 * and checks that the shown text contains the Apache License.
 */
package com.jalriro.page;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Licenses page shows the open-source notices shipped in the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class LicensesPageTest {

    @Test
    public void showsTheShippedNotices() throws Exception {
        Jalriro activity = Pages.show("Licenses", "", "");
        TextView text = AppStart.find(activity, LicensesPage.LicensesPageFragment.class).getView().findViewById(R.id.page_licenses_text);
        for (int i = 0; i < 50 && text.getText().length() == 0; i++) {
            Thread.sleep(100);
            Pages.settle(activity);
        }

        // The whole text is the failure message, so a failing run shows what appeared.
        assertTrue(text.getText().toString(), text.getText().toString().contains("Apache License"));
    }
}
