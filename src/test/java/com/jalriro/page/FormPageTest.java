/*
 * Shows Form pages from JS with an event trigger that logs the event name and its data as JSON, or
 * null when there is none. The tests type, tap and pick as a user would, then check the values
 * that reach JS on save. Errors set from JS must show on their EditText and go away once the field
 * is edited. The contacts pick and picker results are faked with a content provider and
 * Robolectric's activity results. The two preview pages are checked for their text and button
 * events.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** A form's fields of each kind as JS sets them; the values typed or picked go back to JS on save, JS's errors show on their fields until mended; the document previews. */
@RunWith(RobolectricTestRunner.class)
public class FormPageTest {

    @Test
    public void savesTypedValuesAndShowsErrors() throws Exception {
        Jalriro activity = Pages.show("Form",
                "p.setEventTrigger(function (e, d) { console.log('form ' + e + ' ' + JSON.stringify(d || null)); });"
                + "p.setLabels({positive: 'Save', negative: 'Cancel'});"
                + "p.setFields([{type: 'header', label: 'Policyholder'}, {type: 'text', key: 'name', label: 'Name'}]);", "");
        View root = AppStart.find(activity, FormPage.FormPageFragment.class).getView();

        assertNotNull(Pages.text(root, "Name"));
        // The first EditText under the root is the name field, since the header above it has none.
        EditText name = firstEditText(root);
        name.setText("  Smith ");
        Pages.settle(activity);
        Pages.tap(activity, Pages.text(root, "Save"));
        // The leading and trailing spaces of '  Smith ' are gone in the saved value.
        AppStart.assertLogged("form save {\"name\":\"Smith\"}");

        AppStart.runScript(activity, "p.setError('name', 'Required');");
        assertEquals("Required", String.valueOf(name.getError()));
        name.setText("Smyth");
        Pages.settle(activity);
        assertNull("an edit clears the error", name.getError());
        // The edit reaches JS as a dirty event with no data, which the trigger logs as null.
        AppStart.assertLogged("form dirty null");
    }

    /** The contacts app's email provider, as the device's contacts are. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with one row in data1, the column that contacts email rows keep the
         * address in; the URI and selection are ignored.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"data1"});
            cursor.addRow(new Object[] {"jo@example.com"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void fieldKindsShowTheirValuesAndSaveWhatTheUserPicks() throws Exception {
        // Kept so the finally block restores the default zone for later tests.
        TimeZone zone = TimeZone.getDefault();
        // A user east of UTC: the day picked is the day saved.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            // Most fields get a starting value; those the test leaves untouched must save exactly
            // as given, the table row included.
            Jalriro activity = Pages.show("Form",
                    "p.setEventTrigger(function (e, d) { console.log('form ' + e + ' ' + JSON.stringify(d || null)); });"
                    + "p.setLabels({positive: 'Save'});"
                    + "p.setFields([{type: 'hermes_markup', markup: [{text: 'Read ', bold: true}, 'carefully']}, {type: 'hermes_separator'},"
                    + " {type: 'password', key: 'pw', label: 'Password', value: 's3cret'},"
                    + " {type: 'number', key: 'rooms', label: 'Rooms', value: 3},"
                    + " {type: 'option', key: 'kind', label: 'Kind', options: [{label: 'Water', value: 'w'}, {label: 'Fire', value: 'f'}], value: 'w'},"
                    + " {type: 'date', key: 'loss', label: 'Date of loss'},"
                    + " {type: 'hermes_time', key: 'at', label: 'Time', value: {hour: 9, minute: 5}},"
                    + " {type: 'phonenumber', key: 'phone', label: 'Phone', value: '6135550123'},"
                    + " {type: 'contact_email', key: 'email', label: 'Email'},"
                    + " {type: 'address', key: 'addr', label: 'Address', value: '1 Main St'},"
                    + " {type: 'table', key: 'items', label: 'Items', columns: [{key: 'what', label: 'What', type: 'text'},"
                    + "  {key: 'qty', label: 'Qty', type: 'number'}], value: [{what: 'Lamp', qty: 2}]},"
                    + " {type: 'picture', key: 'pic', label: 'Photo', button: 'Add photo', add: function () { console.log('add picture'); }},"
                    + " {type: 'linkified_textarea', key: 'notes', label: 'Notes', value: 'see https://example.com'},"
                    + " {type: 'text', key: 'ded', label: 'Deductible', applicable: true, notapplicable_text: 'None', value: {applicable: true, value: '500'}}]);", "");
            // Kept to reach the date and time dialogs in its child fragment manager.
            FormPage.FormPageFragment form = AppStart.find(activity, FormPage.FormPageFragment.class);
            View root = form.getView();

            // The markup's bold 'Read ' and plain 'carefully' show as one text.
            assertNotNull(Pages.text(root, "Read carefully"));
            assertNotNull("the table's row", Pages.text(root, "Lamp"));
            // Tapping the option's shown value, Water, opens a list dialog of its options.
            Pages.tap(activity, Pages.text(root, "Water"));
            // The dialog lists Water then Fire, so item 1 picks Fire, which saves as its value f.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Pages.settle(activity);
            assertNotNull(Pages.text(root, "Fire"));
            Pages.tap(activity, firstEditText((View) Pages.text(root, "Date of loss").getParent()));
            // Tapping the date field opens the picker as a child fragment of the form, tagged
            // datePicker.
            DatePickerDialog date = (DatePickerDialog) form.getChildFragmentManager().findFragmentByTag("datePicker");
            date.onDayOfMonthSelected(2024, 2, 15);
            // onDayOfMonthSelected sets the dialog's selection; notifyOnDateListener passes it on
            // to the listener the form registered.
            date.notifyOnDateListener();
            Pages.settle(activity);
            EditText at = firstEditText((View) Pages.text(root, "Time").getParent());
            // The pattern accepts 9:05 with or without a leading zero and with or without AM,
            // covering either clock format.
            assertTrue(at.getText().toString(), at.getText().toString().matches("0?9:05( AM)?"));
            Pages.tap(activity, at);
            TimePickerDialog time = (TimePickerDialog) form.getChildFragmentManager().findFragmentByTag("timePicker");
            // Calls the dialog's listener as a picked 14:30 would, which saves as {hour:14,
            // minute:30}.
            time.getOnTimeSetListener().onTimeSet(time, 14, 30, 0);
            ((CompoundButton) Pages.text(root, "None")).setChecked(true);
            Pages.settle(activity);
            // The picture field's button runs the add function from its JS field spec, which logs
            // add picture.
            Pages.tap(activity, Pages.text(root, "Add photo"));
            // Opens the contacts picker for a result. The provider is registered after this and
            // before the result is handed back.
            Pages.tap(activity, root.findViewById(R.id.page_form_field_get_contacts));
            ProviderInfo info = new ProviderInfo();
            info.authority = "com.example.contacts";
            Robolectric.buildContentProvider(Contacts.class).create(info);
            // The returned URI names the Contacts provider above, so the field fills from its one
            // row.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://com.example.contacts/email/1")));
            Pages.settle(activity);
            Pages.tap(activity, Pages.text(root, "Save"));

            List<String> logs = Pages.logs();
            assertTrue(logs.toString(), logs.contains("add picture"));
            // The save is the last line; the JSON after the 'form save ' prefix holds every field
            // by its key.
            String saved = logs.get(logs.size() - 1);
            JSONObject values = new JSONObject(saved.substring("form save ".length()));
            assertEquals("s3cret", values.getString("pw"));
            // The number field's 3 stays a JSON number, not a string.
            assertEquals(3, values.getInt("rooms"));
            assertEquals("f", values.getString("kind"));
            // The day picked with the Tokyo default zone must save as exactly this millisecond
            // value.
            assertEquals(1710460800000L, values.getLong("loss"));
            assertEquals("{\"hour\":14,\"minute\":30}", values.getJSONObject("at").toString());
            // The phone number saves as the same digits it was given.
            assertEquals("6135550123", values.getString("phone"));
            assertEquals("jo@example.com", values.getString("email"));
            assertEquals("1 Main St", values.getString("addr"));
            assertEquals("[{\"what\":\"Lamp\",\"qty\":2}]", values.getJSONArray("items").toString());
            assertEquals("see https://example.com", values.getString("notes"));
            // Checking None turned applicable to false, while the value 500 stayed.
            assertEquals("{\"applicable\":false,\"value\":\"500\"}", values.getJSONObject("ded").toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aBlankPaymentRowIsLeftOut() throws Exception {
        Jalriro activity = Pages.show("Form",
                "p.setEventTrigger(function (e, d) { console.log('form ' + e + ' ' + JSON.stringify(d || null)); });"
                + "p.setLabels({positive: 'Submit'});"
                + "p.setFields([{type: 'cheque', key: 'paid', button: 'Add payment', currency: '$', value: [{description: 'Deposit', amount: '100'}]}]);", "");
        View root = AppStart.find(activity, FormPage.FormPageFragment.class).getView();

        // Adds a row left blank. The save holds only the Deposit row, with its amount turned from
        // the string '100' into the number 100.
        Pages.tap(activity, Pages.text(root, "Add payment"));
        Pages.tap(activity, Pages.text(root, "Submit"));
        AppStart.assertLogged("form save {\"paid\":[{\"description\":\"Deposit\",\"amount\":100}]}");
    }

    @Test
    public void aPaymentAmountReadsBackAsItWasWhereTheDecimalMarkIsAComma() throws Exception {
        Locale locale = Locale.getDefault();
        // The German default locale writes decimals with a comma; the amount 12.5 shown in that
        // locale must still save as the number 12.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            Jalriro activity = Pages.show("Form",
                    "p.setEventTrigger(function (e, d) { console.log('form ' + e + ' ' + JSON.stringify(d || null)); });"
                    + "p.setLabels({positive: 'Submit'});"
                    + "p.setFields([{type: 'cheque', key: 'paid', button: 'Add payment', currency: '$', value: [{description: 'Deposit', amount: 12.5}]}]);", "");
            View root = AppStart.find(activity, FormPage.FormPageFragment.class).getView();

            Pages.tap(activity, Pages.text(root, "Submit"));
            AppStart.assertLogged("form save {\"paid\":[{\"description\":\"Deposit\",\"amount\":12.5}]}");
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void anAgeWithNoReferenceDateSavesAsNull() throws Exception {
        Jalriro activity = Pages.show("Form",
                "p.setEventTrigger(function (e, d) { console.log('form ' + e + ' ' + JSON.stringify(d || null)); });"
                + "p.setLabels({positive: 'Save'});"
                + "p.setFields([{type: 'age', key: 'age', label: 'Age'}]);", "");
        View root = AppStart.find(activity, FormPage.FormPageFragment.class).getView();

        ((EditText) root.findViewById(R.id.page_form_agefield_months_input)).setText("6");
        Pages.settle(activity);
        Pages.tap(activity, Pages.text(root, "Save"));
        AppStart.assertLogged("form save {\"age\":null}");
    }

    @Test
    public void aRequiredAndAnInvalidFieldAreMarkedUntilMended() throws Exception {
        // The trigger checks in order. A missing name gets Required; otherwise a rooms value that
        // reached JS as null gets Not a number; otherwise it logs saved with the rooms count.
        Jalriro activity = Pages.show("Form",
                "p.setEventTrigger(function (e, d) { if (e != 'save') return;"
                + " if (!d.name) p.setError('name', 'Required'); else if (d.rooms == null) p.setError('rooms', 'Not a number'); else console.log('saved ' + d.rooms); });"
                + "p.setLabels({positive: 'Save'});"
                + "p.setFields([{type: 'text', key: 'name', label: 'Name'}, {type: 'number', key: 'rooms', label: 'Rooms'}]);", "");
        View root = AppStart.find(activity, FormPage.FormPageFragment.class).getView();
        EditText name = firstEditText(root);
        // Starting at the Rooms label's parent finds the rooms input rather than the name field.
        EditText rooms = firstEditText((View) Pages.text(root, "Rooms").getParent());

        rooms.setText("many");
        Pages.settle(activity);
        // Rooms reads 'many' and the name is empty, so the first branch marks the name.
        Pages.tap(activity, Pages.text(root, "Save"));
        assertEquals("Required", String.valueOf(name.getError()));
        name.setText("Smith");
        Pages.settle(activity);
        Pages.tap(activity, Pages.text(root, "Save"));
        assertNull(name.getError());
        // With a name set, 'many' reaches JS as a null rooms value, so the second branch marks
        // rooms; the name's error is gone.
        assertEquals("Not a number", String.valueOf(rooms.getError()));
        rooms.setText("4");
        Pages.settle(activity);
        Pages.tap(activity, Pages.text(root, "Save"));

        assertNull(rooms.getError());
        // '4' saves as 4, which clears the last error and logs saved 4.
        AppStart.assertLogged("saved 4");
    }

    @Test
    public void aPercentFieldShowsAndSavesAWholeNumber() throws Exception {
        Jalriro activity = Pages.show("Form",
                "p.setEventTrigger(function (e, d) { console.log('form ' + e + ' ' + JSON.stringify(d || null)); });"
                + "p.setLabels({positive: 'Save'});"
                + "p.setFields([{type: 'percent', key: 'wet', label: 'Wet', value: 1}]);", "");
        View root = AppStart.find(activity, FormPage.FormPageFragment.class).getView();

        // A value of 1 shows as 1 × 100 with two decimals, 100.00%, and saves back unchanged as 1.
        assertEquals("100.00%", firstEditText(root).getText().toString());
        Pages.tap(activity, Pages.text(root, "Save"));
        AppStart.assertLogged("form save {\"wet\":1}");
    }

    @Test
    public void aSingleChoiceListTappedAfterItsOptionsShrinkKeepsWorking() throws Exception {
        Jalriro activity = Pages.show("Form", "p.setFields([{type: 'callback_option', key: 'room', label: 'Room',"
                + " options: [{text: 'Hall', caret: false}, {text: 'Den', caret: false}, {text: 'Attic', caret: false}]}]);", "");
        View root = AppStart.find(activity, FormPage.FormPageFragment.class).getView();

        Pages.tap(activity, Pages.text(root, "Attic"));
        Pages.tap(activity, Pages.text(root, "Attic"));
        // Shrinks the options from three to two after Attic, the third, was tapped; the next tap
        // on Hall must not fail.
        AppStart.runScript(activity, "p.configureField('room', {options: [{text: 'Hall', caret: false}, {text: 'Den', caret: false}]});");
        Pages.settle(activity);
        // There is no assertion: the test passes if this tap and the ones before it do not throw.
        Pages.tap(activity, Pages.text(root, "Hall"));
    }

    @Test
    public void documentPreviewShowsItsParagraphsAndButtons() throws Exception {
        Jalriro activity = Pages.show("FormDocumentPreview", "p.setPreview([{content: [{text: 'Estimate', bold: true}], align: 'center'},"
                + " {indent: 1, marker: '1.', content: ['Dry the room']}]);"
                + "p.setBottom([{type: 'text', text: 'Total $500'}, {type: 'button', color: 'primary', text: 'Send', event: 'send'}]);", "");
        // The preview holds a centred bold paragraph and an indented paragraph with marker 1.; the
        // bottom holds a text and a button.
        View root = AppStart.find(activity, FormDocumentPreviewPage.FormDocumentPreviewFragment.class).getView();

        assertNotNull(Pages.text(root, "Estimate"));
        assertNotNull(Pages.text(root, "1."));
        var marker = Pages.text(root, "1.");
        // The marker's width, less its left and right padding, must fit the measured width of
        // '1.', so the marker is not cut off.
        assertTrue("the marker has room to be drawn", marker.getWidth() - marker.getTotalPaddingLeft() - marker.getTotalPaddingRight() >= marker.getPaint().measureText("1."));
        assertNotNull(Pages.text(root, "Dry the room"));
        assertNotNull(Pages.text(root, "Total $500"));
        // The bottom button logs its event as FormDocumentPreview send.
        Pages.tap(activity, Pages.text(root, "Send"));

        AppStart.assertLogged("FormDocumentPreview send");
    }

    @Test
    public void hermesPreviewShowsTheDocumentAndItsSignature() throws Exception {
        // Two hunks, one of them bold, make one paragraph. The signature block's label and id come
        // back in the signature:click event.
        Jalriro activity = Pages.show("HermesPreview", "p.setFry([{blockType: 'paragraph', hunks: [{text: 'Signed by '}, {text: 'Jo', bold: true}]},"
                + " {blockType: 'signature', label: 'Policyholder', id: 'sig1'}]);"
                + "p.setButtons([{label: 'Later', color: 'gray', event: 'later'}, {label: 'Sign', color: 'primary', event: 'sign'}]);"
                + "p.setMagnifierEnabled(true);", "");
        View root = AppStart.find(activity, HermesPreview.HermesFragment.class).getView();

        assertNotNull("the document shows above two buttons", Pages.text(root, "Signed by Jo"));
        Pages.tap(activity, Pages.text(root, "Policyholder"));
        Pages.tap(activity, Pages.text(root, "Sign"));

        // A tap on the signature block logs signature:click with the block's id; a button logs its
        // own event name.
        AppStart.assertLogged("HermesPreview signature:click sig1");
        AppStart.assertLogged("HermesPreview sign");
    }

    /**
     * Depth-first search in child order. Returns the view itself if it is an EditText, else the
     * first EditText found below it, else null.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
