/*
 * Shows the box and vault pages from JS with Pages.show and checks, through AppStart.assertLogged,
 * the events their taps send back to JS. The tests cover picking an asset or creating a box,
 * picking a box or vault, and moving assets between boxes. The last test covers picking a box name
 * from a list, typing one, or choosing the extra button. Each test locates its page's fragment
 * with AppStart.find and acts on that fragment's views.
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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Boxes and vaults with their contents as JS sets them; picking an asset, a box or a vault, assigning assets to a box, naming a box and making one reach JS. */
@RunWith(RobolectricTestRunner.class)
public class BoxListPageTest {

    @Test
    public void listsBoxContentsAndSelectsAnAsset() throws Exception {
        Jalriro activity = Pages.show("BoxList", "",
                "p.setBoxes([{name: 'Box 1', id: 'b1', assets: [{name: 'Lamp', location: 'Kitchen', disposition: 'Keep', id: 'a1'}]},"
                + " {name: 'Box 2', id: 'b2', assets: []}]);");
        View root = AppStart.find(activity, BoxListPage.BoxListFragment.class).getView();

        assertNotNull(Pages.text(root, "Kitchen"));
        // A box with an empty assets array shows the no_assets string in place of rows.
        assertNotNull("an empty box says so", Pages.text(root, activity.getString(R.string.no_assets)));
        View row = Pages.text(root, "Lamp");
        // The text view itself is not clickable; the loop climbs to the ancestor whose tag is a
        // ClickTag and clicks that.
        while (!(row.getTag() instanceof com.jalriro.page.internal.ClickTag)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Pages.settle(activity);
        // The create-box button is expected to send "new-box" with no asset data.
        root.findViewById(R.id.page_box_list_create_box).performClick();
        Pages.settle(activity);

        AppStart.assertLogged("BoxList asset-select a1");
        AppStart.assertLogged("BoxList new-box");
    }

    @Test
    public void vaultListSelectsABox() throws Exception {
        Jalriro activity = Pages.show("VaultList", "",
                "p.setVaults([{name: 'Vault A', action: 'Move', id: 'v1', boxes: [{name: 'Box 1', id: 'b1'}]}]);");
        View root = AppStart.find(activity, VaultListPage.VaultListFragment.class).getView();

        Pages.tap(activity, Pages.text(root, "Box 1"));
        // Tapping the vault's action text ("Move") selects the vault v1; tapping "Box 1" selects
        // that box.
        Pages.tap(activity, Pages.text(root, "Move"));

        AppStart.assertLogged("VaultList box-select b1");
        AppStart.assertLogged("VaultList vault-select v1");
    }

    @Test
    public void boxAssignTogglesAssetsAndSendsTheSelection() throws Exception {
        Jalriro activity = Pages.show("BoxAssign", "p.setEventTrigger(function (e, d) { console.log('BoxAssign ' + e + ' ' + JSON.stringify(d || null)); });"
                + "p.setLabels({positive: 'Done', negative: 'Cancel'});"
                + "p.setBoxes({name: 'Box 1', id: 'b1'}, [{name: 'Box 1', id: 'b1', action: 'Here', assets: [{name: 'Lamp', id: 'a1'}]},"
                + " {name: 'Box 2', id: 'b2', action: 'Pick', assets: [{name: 'Chair', id: 'a2'}]}], {});", "");
        View root = AppStart.find(activity, BoxAssignPage.BoxAssignFragment.class).getView();

        // The header names the current box, "Box 1", through a format string.
        assertNotNull(Pages.text(root, activity.getString(R.string.tap_an_item_to_move_it_or_remove_it_from_arg0, "Box 1")));
        assertNotNull("an asset of the current box is shown as removed", Pages.text(root, "Remove from Box 1"));
        ((StickyListHeadersListView) root.findViewById(R.id.page_box_assign_listview)).setSelection(1);
        Pages.settle(activity);
        Pages.tap(activity, Pages.text(root, "Chair"));
        // Picking "Chair" from "Box 2" changes its label to a move into the current box, and sends
        // "set-headers" with the picked ids.
        assertNotNull("a picked asset of another box moves here", Pages.text(root, "Move to Box 1"));
        Pages.tap(activity, Pages.text(root, "Done"));

        // Only a2 appears in the selection, so a1, already in "Box 1", is not counted as picked.
        AppStart.assertLogged("BoxAssign set-headers {\"a2\":true}");
        AppStart.assertLogged("BoxAssign positive {\"a2\":true}");
    }

    @Test
    public void boxNamePickerListsNamesAndSelectsOne() throws Exception {
        // The third argument maps "Box 4" to the size "Large", which is shown next to that name.
        // The button list adds a "No box" entry.
        Jalriro activity = Pages.show("BoxNamePicker", "p.setBoxInfo('Box 3', [{prefix: 'Box ', suffix: '', format_string: '%s%d%s', min: 1, max: 5, last_num: 2}],"
                + " false, {'Box 4': 'Large'}); p.setButtons(['No box']);", "");
        View root = AppStart.find(activity, BoxNamePickerPage.BoxNamePickerFragment.class).getView();

        assertNotNull("a box's known size is shown", Pages.text(root, "Large"));
        Pages.clickRow(activity, Pages.text(root, "Box 4"));
        ((EditText) root.findViewById(R.id.page_box_name_picker_input)).setText("Crate 7");
        Pages.settle(activity);
        // Typing "Crate 7" lists "Crate 5", a name in the same prefix-and-number form.
        assertNotNull("typing lists names of that form", Pages.text(root, "Crate 5"));
        Pages.tap(activity, Pages.text(root, "No box"));
        // Done selects the typed "Crate 7" rather than a listed name.
        root.findViewById(R.id.page_box_name_picker_done).performClick();
        Pages.settle(activity);

        AppStart.assertLogged("BoxNamePicker select Box 4");
        AppStart.assertLogged("BoxNamePicker select Crate 7");
        AppStart.assertLogged("BoxNamePicker button");
    }
}
