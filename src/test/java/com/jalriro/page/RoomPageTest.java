/*
 * Robolectric tests of the Room and Claim pages. A cell's tap and long press are checked in the
 * log, with the long press logged as the event followed by :longpress. The pager test sets four
 * sections and checks that each item's text is clear of the section bar and that the details' text
 * has enough contrast on its ground. It also checks that an empty section's prompt moves when the
 * placeholder's section changes. The Claim test checks its summary text and a structure row's
 * event.
 */
package com.jalriro.page;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.page.internal.ClickTag;
import com.jalriro.ui.EnPicturePagerPlaceholderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The claim overview and room grid; a tap on a cell sends its event with its data; a long press sends EVENT:longpress. */
@RunWith(RobolectricTestRunner.class)
public class RoomPageTest {

    @Test
    public void tapAndLongPressSendTheCellsEvent() throws Exception {
        Jalriro activity = Pages.show("Room", "",
                "p.setListData({header: 'Rooms', empty: 'add a room', data: [{cell_type: 'subordinate', name: 'Kitchen', event: 'open-room', id: 'r1'}]});");
        View cell = Pages.text(AppStart.find(activity, RoomPage.RoomFragment.class).getView(), "Kitchen");
        // The test walks up from the name's text to the ancestor whose tag is a ClickTag; the
        // clicks are sent there.
        while (!(cell.getTag() instanceof ClickTag)) {
            cell = (View) cell.getParent();
        }

        // Each action is settled before the next one, so its event is logged before the asserts.
        cell.performClick();
        Pages.settle(activity);
        cell.performLongClick();
        Pages.settle(activity);

        AppStart.assertLogged("Room open-room r1");
        AppStart.assertLogged("Room open-room:longpress r1");
    }

    @Test
    public void pagerShowsItsItemsClearOfTheSectionBarAndAnEmptySectionsPrompt() throws Exception {
        Jalriro activity = Pages.show("Room", "",
                "p.setListData({header: 'Rooms', empty: 'add a room', data: []});"
                + "p.setPager([{title: 'Photos', data: [{type: 'PICTURE_AND_TEXT', title: 'Water stain', picture: {id: 'p1'}}]},"
                + " {title: 'Notes', data: [{type: 'TEXT', title: 'Water line', subtitle: 'Up to 30 cm on the north wall'}]},"
                + " {title: 'Details', data: [{type: 'ASSET_INFO', hero: [{text: 'Oak desk'}], rows: [{label: 'Bought', value: '2019'}]}]},"
                + " {title: 'Sketches', empty_line1: 'No sketches', empty_line2: 'Draw one', data: []}]);");
        View root = AppStart.find(activity, RoomPage.RoomFragment.class).getView();
        // The first section is checked without any tap, since it is expected to be shown at the
        // start.
        assertClearOfTheSectionBar(root, "Water stain");

        Pages.tap(activity, Pages.text(root, "Notes"));
        assertClearOfTheSectionBar(root, "Water line");

        Pages.tap(activity, Pages.text(root, "Details"));
        TextView hero = assertClearOfTheSectionBar(root, "Oak desk");
        // The cast requires the hero text's parent to have a plain colour background.
        int ground = ((ColorDrawable) ((View) hero.getParent()).getBackground()).getColor();
        // A contrast ratio of at least 4.5 is required between the text colour and that
        // background.
        assertTrue("the details' white text is readable on their ground", Pages.contrast(hero.getCurrentTextColor(), ground) >= 4.5f);

        Pages.tap(activity, Pages.text(root, "Sketches"));

        TextView prompt = Pages.text(root, "No sketches");
        assertNotNull(Pages.text(root, "Draw one"));
        // The prompt follows the arrow when the active section moves to the first.
        int left = prompt.getLeft();
        ((EnPicturePagerPlaceholderLayout) root.findViewById(R.id.section_pager_placeholder)).setSection(0, 4);
        // After settling, the prompt's left edge is read again and compared with the one saved
        // before the change. The section change is also expected in the log.
        Pages.settle(activity);
        assertTrue("the prompt at " + left + " moves left, now at " + prompt.getLeft(), prompt.getLeft() < left);
        AppStart.assertLogged("Room pager-section-changed");
    }

    /** The shown text, checked to be clear of the pager's section bar. */
    private static TextView assertClearOfTheSectionBar(View root, String text) {
        Rect bar = new Rect();
        Rect shown = new Rect();
        // Both rectangles are in screen coordinates, so their overlap can be tested directly.
        // Rect.intersects is false for rectangles that only share an edge.
        root.findViewById(R.id.section_pager_changer).getGlobalVisibleRect(bar);
        TextView view = Pages.text(root, text);
        view.getGlobalVisibleRect(shown);
        assertFalse("the section bar " + bar + " leaves \"" + text + "\" " + shown + " uncovered", Rect.intersects(bar, shown));
        return view;
    }

    @Test
    public void claimShowsItsSummaryAndOpensAStructure() throws Exception {
        Jalriro activity = Pages.show("Claim", "",
                "p.setSummary({title: 'Smith residence', subtitle1: 'Water loss'});"
                + "p.setListData([{cell_type: 'subordinate', name: 'Main house', event: 'open-structure', id: 's1'}]);");
        View root = AppStart.find(activity, ClaimPage.ClaimFragment.class).getView();

        assertNotNull(Pages.text(root, "Smith residence"));
        // The row's event and id are logged after the page name.
        Pages.tap(activity, Pages.text(root, "Main house"));

        AppStart.assertLogged("Claim open-structure s1");
    }
}
