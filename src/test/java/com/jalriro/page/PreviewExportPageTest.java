/*
 * A Robolectric test that shows the PreviewExport page with two buttons and one subordinate cell.
 * It taps the cell, the cell's delete control and both buttons. It then checks that all four
 * events were logged after the page name, with the cell's id added to the cell's two events.
 */
package com.jalriro.page;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The export preview lists what is to be sent; opening or removing an item and JS's two buttons send their events. */
@RunWith(RobolectricTestRunner.class)
public class PreviewExportPageTest {

    @Test
    public void itemsAndButtonsSendTheirEvents() throws Exception {
        Jalriro activity = Pages.show("PreviewExport", "p.setButtons({positive: {label: 'Send', event: 'send'}, negative: {label: 'Back', event: 'back'}});",
                "p.setListData([{cell_type: 'subordinate', name: 'Kitchen', event: 'open', delete_event: 'remove', id: 'r1'}]);");
        View root = AppStart.find(activity, PreviewExportPage.PreviewExportPageFragment.class).getView();

        View cell = Pages.text(root, "Kitchen");
        Pages.tap(activity, cell);
        // The test walks up from the name's text to the first ancestor that holds the delete
        // control.
        while (cell.findViewById(R.id.grid_adapter_cell_subordinate_delete) == null) {
            cell = (View) cell.getParent();
        }
        Pages.tap(activity, cell.findViewById(R.id.grid_adapter_cell_subordinate_delete));
        Pages.tap(activity, Pages.text(root, "Send"));
        Pages.tap(activity, Pages.text(root, "Back"));

        // containsAll ignores order and any other lines, and the failure message shows the whole
        // log.
        assertTrue(Pages.logs().toString(), Pages.logs().containsAll(java.util.Arrays.asList(
                "PreviewExport open r1", "PreviewExport remove r1", "PreviewExport send", "PreviewExport back")));
    }
}
