/*
 * Shows a DryingList section holding a dehumidifier item with a chart, and a TileList with two
 * tiles, both from JS list data. Each test taps an item and expects its event and id in the log.
 * The tile test also checks the contrast of a light_gray tile's text against its fill.
 */
package com.jalriro.page;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drying logs with their charts under a section header, and reading tiles; a tap sends the item's event. */
@RunWith(RobolectricTestRunner.class)
public class DryingListPageTest {

    @Test
    public void showsAChartAndOpensIt() throws Exception {
        Jalriro activity = Pages.show("DryingList", "",
                "p.setListItems([{header: {title: 'Living room'}, items: [{type: 'dehumidifier', title: 'Dehu 1', reading: '45%',"
                + " event: 'open-chart', id: 'c1', graph: [{points: [{x: 0, y: 1}, {x: 1, y: 2}], color: 'primary'}]}]}]);");
        View root = AppStart.find(activity, DryingListPage.DryingListFragment.class).getView();

        assertNotNull(Pages.text(root, "Living room"));
        Pages.tap(activity, Pages.text(root, "Dehu 1"));

        // The log line is the page name, the item's event and its id.
        AppStart.assertLogged("DryingList open-chart c1");
    }

    @Test
    public void tileListShowsReadingsAndOpensATile() throws Exception {
        Jalriro activity = Pages.show("TileList", "",
                "p.setListItems([{items: [{title: 'Wall A', reading: '12%', color: 'light_gray', event: 'open-tile', id: 't1'},"
                + " {title: 'Add', reading: '', color: 'primary', icon: 'add_plus', event: 'add-tile', id: 't2'}]}]);");
        View root = AppStart.find(activity, TileListPage.TileListFragment.class).getView();

        assertNotNull(Pages.text(root, "12%"));
        TextView title = Pages.text(root, "Wall A");
        View tile = title;
        // Walks up from the title to the first ancestor whose background is a GradientDrawable,
        // taken as the tile.
        while (!(tile.getBackground() instanceof GradientDrawable)) {
            tile = (View) tile.getParent();
        }
        int fill = ((GradientDrawable) tile.getBackground()).getColor().getDefaultColor();
        // 4.5:1 is the WCAG minimum contrast for normal-size text.
        assertTrue("the light_gray tile's text is readable", Pages.contrast(fill, title.getCurrentTextColor()) >= 4.5f);
        Pages.tap(activity, Pages.text(root, "Wall A"));

        AppStart.assertLogged("TileList open-tile t1");
    }
}
