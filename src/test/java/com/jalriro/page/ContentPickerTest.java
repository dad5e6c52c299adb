/*
 * Shows a ContentPicker from JS with four sections, one per render type, then taps rows and
 * section header buttons. The selection is read back from the export event's log line. The screen
 * is set 2000dp tall, giving the list room to lay out its rows.
 */
package com.jalriro.page;

import static org.junit.Assert.assertNull;

import android.view.View;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pictures, notes, sketches and assets chosen one by one or all at once go back to JS on export; single selection keeps one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ContentPickerTest {

    /**
     * Logs the event name, then for each section its items' selected flags joined by ','. A
     * picture note gives one flag per picture, joined by '+', and sections are joined by '|'.
     */
    private static final String SETUP = "p.setEventTrigger(function (e, d) { console.log(e + ' ' + (d ? d.map(function (s) {"
            + " return s.content.map(function (c) { return c.pictures ? c.pictures.map(function (x) { return x.selected; }).join('+') : c.selected; }).join(',');"
            + " }).join('|') : '')); });"
            + "p.setButtons({positive: 'Export', negative: 'Cancel'});";
    private static final String CONTENT = "p.setListData([{render_type: 'picturenote', title: 'Photos', content: [{title: 'Kitchen photos', pictures: [{}, {}]}]},"
            + " {render_type: 'textnote', title: 'Notes', content: [{title: 'Leak', description: 'Under the sink'}]},"
            + " {render_type: 'sketch', title: 'Sketches', content: [{title: 'Floor 1', sketch: {overlay: {}}}]},"
            + " {render_type: 'asset', title: 'Assets', content: [{name: 'Lamp'}, {name: 'Sofa'}, {name: 'Desk'}]}]);";

    @Test
    public void chosenContentIsExported() throws Exception {
        Jalriro activity = Pages.show("ContentPicker", SETUP, CONTENT);
        View root = AppStart.find(activity, ContentPicker.ContentPickerFragment.class).getView();

        Pages.tap(activity, ((View) Pages.text(root, "Kitchen photos").getParent()).findViewById(R.id.content_picker_photonote_header_button));
        Pages.tap(activity, Pages.text(root, "Leak"));
        Pages.tap(activity, Pages.text(root, "Floor 1"));
        Pages.tap(activity, ((View) Pages.text(root, "Assets").getParent()).findViewById(R.id.content_picker_list_header_button));
        Pages.tap(activity, Pages.text(root, "Sofa"));
        Pages.tap(activity, Pages.text(root, "Export"));

        // Traced: both kitchen pictures come from their header button, then Leak, then Floor 1.
        // All three assets come from their header, then Sofa is tapped off, giving
        // true+true|true|true|true,false,true.
        AppStart.assertLogged("export true+true|true|true|true,false,true");
    }

    @Test
    public void singleSelectionKeepsTheLastChoice() throws Exception {
        Jalriro activity = Pages.show("ContentPicker", SETUP + "p.setMultipleSelection(false);", CONTENT);
        View root = AppStart.find(activity, ContentPicker.ContentPickerFragment.class).getView();

        // With multiple selection off, the select-all action is not offered.
        assertNull("no select all", Pages.text(root, activity.getString(R.string.action_select_all)));
        Pages.tap(activity, Pages.text(root, "Lamp"));
        Pages.tap(activity, Pages.text(root, "Desk"));
        Pages.tap(activity, Pages.text(root, "Leak"));
        Pages.tap(activity, Pages.text(root, "Cancel"));
        Pages.tap(activity, Pages.text(root, "Export"));

        AppStart.assertLogged("cancel ");
        // Lamp, Desk and Leak tapped in turn leave only Leak chosen, so every other flag is false.
        // Cancel carries no data and logs only its name.
        AppStart.assertLogged("export false+false|true|false|false,false,false");
    }

    @Test
    public void pictureWithAPlaceholderIsShownAndChosen() throws Exception {
        Jalriro activity = Pages.show("ContentPicker", SETUP, "p.setListData([{render_type: 'picturenote', title: 'Photos',"
                + " content: [{title: 'Kitchen photos', pictures: [{placeholder: 'placeholder_room_black'}, {}]}]}]);");
        View root = AppStart.find(activity, ContentPicker.ContentPickerFragment.class).getView();

        Pages.tap(activity, ((View) Pages.text(root, "Kitchen photos").getParent()).findViewById(R.id.content_picker_photonote_header_button));
        Pages.tap(activity, Pages.text(root, "Export"));

        // The header button chooses the placeholder picture along with the other one.
        AppStart.assertLogged("export true+true");
    }
}
