/*
 * Number field paired with a unit spinner; its value is a short ISO 8601 style duration string
 * made of a whole number and a year or month letter, such as "P3M" for three months. setContent
 * parses such strings into the number input and the spinner and clears both for anything it cannot
 * read, while getContent rebuilds the string from them. Disabling the field disables the spinner
 * as well.
 */
package com.jalriro.page.form.part;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.jalriro.R;
import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONObject;

public class DurationField extends NumberField {

    private static final String TAG = "DurationField";

    private Spinner unit_spinner;
    private ArrayAdapter<DurationUnit> adapter;

    public DurationField(FormFragmentInterface ffi, ViewGroup parent, JSONObject spec) {
        super(ffi, parent, spec);
    }

    @Override
    protected void postInflation() {
        getInput().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // Spinner labels come from each unit's toString, for example "Years".
        adapter = new ArrayAdapter<>(getFormPageFragment().getActivity(), android.R.layout.simple_spinner_item, DurationUnit.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        unit_spinner = (Spinner) getRoot().findViewById(R.id.page_form_durationfield_unit);
        unit_spinner.setAdapter(adapter);

    }

    @Override
    protected Object getContent() {

        Object d = super.getContent();
        if (d == JSONObject.NULL) return d;

        // Expects the number field to report its value as a Double.
        Double num = (Double) d;

        final DurationUnit dur = (DurationUnit) unit_spinner.getSelectedItem();
        if (num == null || dur.getIsoUnit() == null) return JSONObject.NULL;
        // The fraction is dropped, so 2.7 with Months gives "P2M".
        return "P" + num.longValue() + dur.getIsoUnit();
    }

    @Override
    protected void setInputEnabled(boolean enabled) {
        super.setInputEnabled(enabled);
        unit_spinner.setEnabled(enabled);
    }

    @Override
    protected void setContent(Object value) {
        if (!setContentFromDuration(value)) {
            // Null or unreadable values reset the field to an empty number and the first unit,
            // YEAR.
            super.setContent("");
            unit_spinner.setSelection(0);
        }
    }

    private boolean setContentFromDuration(Object value) {

        if (JSONObject.NULL.equals(value)) return false;
        if (!(value instanceof String)) return false;

        String d = (String) value;
        // Needs at least "P", one digit and a unit letter; "P12Y" gives 12 and YEAR.
        if (d.length() < 3 || d.charAt(0) != 'P') return false;

        try {
            // The text between 'P' and the last character must be an integer, so "P1.5Y" throws
            // and the field is cleared.
            int num = Integer.parseInt(d.substring(1, d.length() - 1));
            // Unknown letters fall back to YEAR, so "P5D" loads as 5 Years.
            DurationUnit dur = DurationUnit.fromIso(d.charAt(d.length() - 1));
            super.setContent(num);
            unit_spinner.setSelection(adapter.getPosition(dur));
            return true;
        } catch (NumberFormatException e) {
            // The caller clears the field in this case.
            Log.i(TAG, "could not parse: " + d, e);
            return false;
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.page_form_durationfield;
    }

    /**
     * Units offered in the spinner; their order sets the spinner positions, with YEAR at position
     * 0 as the default.
     */
    private enum DurationUnit {
        YEAR {
            public Character getIsoUnit() {
                return 'Y';
            }

            public String toString() {
                return "Years";
            }
        },
        MONTH {
            public Character getIsoUnit() {
                return 'M';
            }

            public String toString() {
                return "Months";
            }
        };

        public abstract Character getIsoUnit();

        public static DurationUnit fromIso(Character u) {
            if (u == null) return YEAR;
            switch (u) {
                case 'M':
                    return MONTH;
                case 'Y':
                    return YEAR;
                default:
                    return YEAR;
            }
        }

    }

}
