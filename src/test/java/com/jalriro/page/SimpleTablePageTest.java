package com.jalriro.page;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: SimpleTable rows (header, note, event row, large button) as JS sets them; taps send their events. */
@RunWith(RobolectricTestRunner.class)
public class SimpleTablePageTest {

    @Test
    public void showsRowsAndSendsTheirEvents() throws Exception {
        Jalriro activity = Pages.show("SimpleTable", "",
                "p.setItems([{header: 'Account', items: [{type: 'note', note: 'Signed in'},"
                + " {type: 'event', title: 'Profile', details: 'Jo', event: 'profile', id: 'e1'},"
                + " {type: 'large_button', text: 'Sign out', event: 'sign-out'}]}]);");
        View root = AppStart.find(activity, AbstractSimpleTablePage.BaseSimpleTableFragment.class).getView();

        assertNotNull(Pages.text(root, "Account"));
        assertNotNull(Pages.text(root, "Signed in"));
        Pages.tap(activity, Pages.text(root, "Profile"));
        Pages.tap(activity, Pages.text(root, "Sign out"));

        assertTrue(Pages.logs().toString(), Pages.logs().contains("SimpleTable profile e1"));
        assertTrue(Pages.logs().toString(), Pages.logs().contains("SimpleTable sign-out"));
    }
}
