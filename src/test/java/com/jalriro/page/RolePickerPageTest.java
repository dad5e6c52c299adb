/*
 * Robolectric tests of two pages. On RolePicker, opened with no setup, one role is tapped by its
 * label string and another by its view id, and both events are expected in the log.
 * CheckableStringList is given two labels, which must appear as checkboxes, and a click on one
 * must check it.
 */
package com.jalriro.page;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RolePicker sends the role tapped; CheckableStringList shows JS's labels as boxes the user checks. */
@RunWith(RobolectricTestRunner.class)
public class RolePickerPageTest {

    @Test
    public void theRoleTappedReachesJs() throws Exception {
        Jalriro activity = Pages.show("RolePicker", "", "");
        View root = AppStart.find(activity, RolePickerPage.RolePickerFragment.class).getView();

        // The label comes from the app's string resources, so the lookup holds whatever the test's
        // locale.
        Pages.tap(activity, Pages.text(root, activity.getString(R.string.page_role_picker_inspections)));
        Pages.tap(activity, root.findViewById(R.id.page_role_picker_homeowner));

        AppStart.assertLogged("RolePicker pick-inspections");
        AppStart.assertLogged("RolePicker pick-homeowner");
    }

    @Test
    public void checkableListShowsLabelsAsBoxes() throws Exception {
        Jalriro activity = Pages.show("CheckableStringList", "p.setItems([{label: 'Drywall'}, {label: 'Carpet'}]);", "");
        View root = AppStart.find(activity, CheckableStringListPage.CheckableStringListFragment.class).getView();

        CheckBox carpet = (CheckBox) Pages.text(root, "Carpet");
        assertNotNull(Pages.text(root, "Drywall"));
        carpet.performClick();

        assertTrue(carpet.isChecked());
        // Not VISIBLE covers both gone and invisible, so either passes after the click.
        assertTrue(root.findViewById(R.id.page_checkable_string_list_progressbar).getVisibility() != View.VISIBLE);
    }
}
