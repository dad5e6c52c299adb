/*
 * Shows a stored fraction as a percent, so 0.125 appears as "12.50%" with the default two decimal
 * places, and divides typed values by 100 when read back. On focus the text is stripped to a bare
 * number for editing; on losing focus it is formatted again with decimalPlaces.
 */
package com.jalriro.page.form.part;

import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONObject;

/**
 * A form field which represents a percent
 * <p>
 * <ul>
 * <li>onInputChange</li>
 * <li>onInputDirty</li>
 * <li>onInputClean</li>
 * </ul>
 */
public class PercentField extends NumberField {

    /** If configured, the number of decimal places expected by the user. Otherwise, the default precision is 1/100th of a percent */
    protected int decimalPlaces;

    /** View helper */
    public static String format(double percentFloat, int decimalPlaces) {
        // Example: format(12.5, 2) builds the pattern "%.2f%%" and gives "12.50%", the doubled
        // percent sign producing a literal "%".
        return String.format("%." + decimalPlaces + "f%%", percentFloat);
    }

    /** View helper. Strip the input string and format it */
    public static String format(CharSequence charSequence, int decimalPlaces) {
        try {
            double percentFloat = Double.valueOf(strip(charSequence));
            return format(percentFloat, decimalPlaces);
        } catch (NumberFormatException nfe) {
            // Text that strips to nothing parseable, such as "%" or an empty input, gives "".
            return "";
        }
    }

    public PercentField(FormFragmentInterface formFragment, ViewGroup parent, JSONObject config) {
        super(formFragment, parent, config);
    }

    public PercentField(FormFragmentInterface formFragment, TextView label, EditText input, JSONObject config) {
        super(formFragment, label, input, config);
    }

    @Override
    protected void installDirtyHooks() {
        getInput().setOnFocusChangeListener((view, focused) -> {
            EditText input = (EditText) view;
            if ( focused ) {
                // Remove the percent sign.
                input.setTextKeepState(strip(input.getText()));
            } else {
                input.setTextKeepState(format(input.getText(), decimalPlaces));
            }
        });
        super.installDirtyHooks();
    }

    @Override
    protected void setContent(Object data) {
        Double percentFloat = coerce(data);
        // Values coerce cannot read show as empty text; others are multiplied by 100 before
        // formatting.
        getInput().setText(percentFloat == null ? "" : format(percentFloat * 100, decimalPlaces));
    }

    @Override
    protected Object getContent() {
        // super gives a Double or JSONObject.NULL, and coerce maps NULL to null; "12.5%" strips to
        // 12.5 and returns 0.125.
        Double percentFloat = coerce(super.getContent());
        return percentFloat == null ? JSONObject.NULL : percentFloat / 100.0;
    }

    @Override
    protected void configureInputType(JSONObject config) {
        getInput().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public void configure(JSONObject config) {
        // Set before super.configure, with 2 when the decimalPlaces key is missing.
        decimalPlaces = config.optInt("decimalPlaces", 2);
        super.configure(config);
    }
}
