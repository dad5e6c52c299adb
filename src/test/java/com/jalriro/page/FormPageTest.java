package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: a form's fields as JS sets them; the values typed go back to JS on save, and JS's error shows on its field until edited. */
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
        EditText name = firstEditText(root);
        name.setText("  Smith ");
        Pages.tap(activity, Pages.text(root, "Save"));
        assertTrue(Pages.logs().toString(), Pages.logs().contains("form save {\"name\":\"Smith\"}"));

        AppStart.runScript(activity, "p.setError('name', 'Required');");
        assertEquals("Required", String.valueOf(name.getError()));
        name.setText("Smyth");
        Pages.settle(activity);
        assertNull("an edit clears the error", name.getError());
        assertTrue(Pages.logs().toString(), Pages.logs().contains("form dirty null"));
    }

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
