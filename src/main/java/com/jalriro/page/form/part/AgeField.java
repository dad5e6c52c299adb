/*
 * Lets the user enter an age as years plus months, and stores it as a point in time: the
 * configured reference date (UTC milliseconds) minus that period. getContent turns the two inputs
 * into that millisecond value, and setContent turns a stored value back into whole years and
 * months counted back from the reference date. The years box is the base class's main input; the
 * months box is found in postInflation and then wired into enabling, dirty tracking, escape and
 * focus handling. Until configure has supplied a reference date, getContent yields null and
 * setContent clears both boxes.
 */
package com.jalriro.page.form.part;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.jalriro.R;
import com.jalriro.build.JalriroPlatform;
import com.jalriro.page.form.FormFragmentInterface;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Months;
import org.joda.time.Period;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class AgeField extends Field {

    private static final String TAG = "AgeField";

    /*
     *  JSON configurable
     */
    public static final String CONFIG_AGE_REFERENCE = "reference_date";

    /*
     *  Private data members
     */

    private DateTime reference_date;

    /**
     * The base field's own input, reused as the years box.
     */
    private EditText years_input;
    private EditText months_input;

    /*
     *  Constructor
     */

    public AgeField(@NonNull FormFragmentInterface form_fragment_interface, @NonNull ViewGroup parent, @NonNull JSONObject config) {
        super(form_fragment_interface, parent, config);
    }

    /*
     *  Override: Field
     */

    @Override
    protected void postInflation() {
        super.postInflation();

        View root = getRoot();

        // Get the two inputs
        years_input = getInput();
        // The second box, which the base class doesn't know about; it is null until this runs, and
        // every method below that touches months_input relies on that.
        months_input = root.findViewById(R.id.page_form_agefield_months_input);

        // Set the imeOptions
        years_input.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Install the advancement handler for the years
        years_input.setOnEditorActionListener((v, actionId, event) -> {
            // With "next" on the years box, the keyboard action jumps to the months box instead of
            // leaving the field.
            if (JalriroPlatform.matchEditorAction(event, actionId, EditorInfo.IME_ACTION_NEXT)) {
                months_input.requestFocus();
                return true;
            }
            return false;
        });

    }

    @Override
    protected void installDirtyHooks() {
        super.installDirtyHooks();

        months_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable c) {
                // Edits in the months box mark the field changed just as edits in the years box do
                // through the base hooks.
                onInputChange();
            }
        });
    }

    @Override
    protected void setInputEnabled(boolean enabled) {
        super.setInputEnabled(enabled);

        months_input.setEnabled(enabled);
    }

    @Override
    protected EditText getEscapeInput() { return months_input; }

    @Override
    protected EditText getFocusInput() { return years_input; }

    @Override
    public void configure(@NonNull JSONObject config) {

        if (config.has(CONFIG_AGE_REFERENCE)) {
            // The reference is read as epoch milliseconds and fixed to UTC, so the month
            // arithmetic below doesn't shift with the device time zone.
            Long reference_date_millis = config.optLong(CONFIG_AGE_REFERENCE);
            reference_date = new DateTime(reference_date_millis, DateTimeZone.UTC);
        }

        // The base class only knows the years box, so the months box is enabled or disabled here
        // from the same flag.
        if (config.has("enabled")) {
            months_input.setEnabled(config.optBoolean("enabled"));
        }

        super.configure(config);
    }

    @Override
    protected Object getContent() {

        // Get the years and months from the inputs
        int years = 0;
        // Empty or unparsable text leaves the count at 0, so a blank months box with "5" years
        // means exactly five years.
        int months = 0;

        try {
            years = Integer.parseInt(NumberField.strip(years_input.getText().toString()));
        } catch (NumberFormatException e) { /* do nothing */ }

        try {
            months = Integer.parseInt(NumberField.strip(months_input.getText().toString()));
        } catch (NumberFormatException e) { /* do nothing */ }

        // If both are zero, null
        if (years == 0 && months == 0) return JSONObject.NULL; // null

        // Without a reference date no value can be computed
        if (reference_date == null) {
            Log.e(TAG, "In getContent, reference_date is not configured.");
            return JSONObject.NULL;
        }

        // Subtract the period from reference date
        Period p = new Period(years, months, 0, 0, 0, 0, 0, 0);
        // Example: years 2 and months 3 move the reference back 27 calendar months, to the same
        // day of the month two years and three months earlier.
        long unixTime = reference_date.minus(p).getMillis();

        // Negative input, such as years -1, would put the result after the reference date; that
        // case yields null rather than a later time.
        if (reference_date.getMillis() < unixTime) {
            // The computed date must not lie after the reference date
            Log.e(TAG, "In getContent, assumption of reference_date >= unixTime failed.");
            return JSONObject.NULL;
        }

        return unixTime;
    }

    @Override
    protected void setContent(Object v) {

        // Get the value as a Long if possible
        Long value = null;

        try {
            // JSONObject.NULL counts as no value, which clears both boxes below.
            if (JSONObject.NULL.equals(v)) value = null;
            else value = (Long) v;
        }
        catch (ClassCastException cce) {
            // Get the value as a double, then convert from weird JSON/double to long
            Double value_double = (Double) v;
            // Numbers that arrive as Double are truncated to whole milliseconds.
            value = (long) value_double.doubleValue();
        }

        // Null values, values later than the reference, and a missing reference all clear both
        // boxes.
        if (value != null && reference_date != null
                && reference_date.getMillis() >= value) {

            DateTime value_date = new DateTime(value, DateTimeZone.UTC);
            // monthsBetween counts only whole months, so a leftover part of a month is dropped
            // rather than rounded.
            int total_months = Months.monthsBetween(value_date, reference_date).getMonths();

            // Example: 27 whole months give 27 / 12 = 2 years and 27 % 12 = 3 months.
            int years = total_months / 12;
            int months = total_months % 12;
            years_input.setText(Integer.toString(years));
            months_input.setText(Integer.toString(months));
        }
        else {
            months_input.setText("");
            years_input.setText("");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.page_form_agefield;
    }
}
