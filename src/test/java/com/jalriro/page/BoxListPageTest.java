package com.jalriro.page;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: boxes and vaults with their contents as JS sets them; picking an asset, a box or a vault and making a box reach JS. */
@RunWith(RobolectricTestRunner.class)
public class BoxListPageTest {

    @Test
    public void listsBoxContentsAndSelectsAnAsset() throws Exception {
        Jalriro activity = Pages.show("BoxList", "",
                "p.setBoxes([{name: 'Box 1', id: 'b1', assets: [{name: 'Lamp', location: 'Kitchen', disposition: 'Keep', id: 'a1'}]},"
                + " {name: 'Box 2', id: 'b2', assets: []}]);");
        View root = AppStart.find(activity, BoxListPage.BoxListFragment.class).getView();

        assertNotNull(Pages.text(root, "Kitchen"));
        assertNotNull("an empty box says so", Pages.text(root, activity.getString(R.string.no_assets)));
        View row = Pages.text(root, "Lamp");
        while (!(row.getTag() instanceof com.jalriro.page.internal.ClickTag)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Pages.settle(activity);
        root.findViewById(R.id.page_box_list_create_box).performClick();
        Pages.settle(activity);

        assertTrue(Pages.logs().toString(), Pages.logs().contains("BoxList asset-select a1"));
        assertTrue(Pages.logs().toString(), Pages.logs().contains("BoxList new-box"));
    }

    @Test
    public void vaultListSelectsABox() throws Exception {
        Jalriro activity = Pages.show("VaultList", "",
                "p.setVaults([{name: 'Vault A', action: 'Move', id: 'v1', boxes: [{name: 'Box 1', id: 'b1'}]}]);");
        View root = AppStart.find(activity, VaultListPage.VaultListFragment.class).getView();

        Pages.tap(activity, Pages.text(root, "Box 1"));
        Pages.tap(activity, Pages.text(root, "Move"));

        assertTrue(Pages.logs().toString(), Pages.logs().contains("VaultList box-select b1"));
        assertTrue(Pages.logs().toString(), Pages.logs().contains("VaultList vault-select v1"));
    }
}
