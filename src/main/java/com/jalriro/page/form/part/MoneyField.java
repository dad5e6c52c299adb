/*
 * Shows a number with an optional currency prefix and locale grouping while the input is
 * unfocused, and plain digits while it is being edited. Text first passes through strip, which
 * reduces it to digits, a leading minus and a '.' mark, and format then rebuilds it with the
 * locale's separators. The focus listener swaps between the two forms, and the inherited
 * getContent parses the stripped text.
 */
package com.jalriro.page.form.part;

import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;

import org.json.JSONObject;

/**
 * Formatting for a money value.
 *
 * <h3>Configuration Options</h3>
 * <ul>
 * <li>currency    : (String) Text placed before the formatted value</li>
 * </ul>
 * <ul>
 * <li>onInputChange</li>
 * <li>onInputDirty</li>
 * <li>onInputClean</li>
 * </ul>
 */
public class MoneyField extends NumberField {

    public static final String CONFIG_CURRENCY = "currency";

    private String currency;

    /**
     * The currency prefix goes first when not null; a grouping separator follows every third
     * integer digit counted back from the decimal point.
     */
    public static CharSequence format(String currency, CharSequence charSequence) {
        String stripped = strip(charSequence);
        StringBuilder builder = new StringBuilder();

        if ( null != currency ) {
            builder.append(currency);
        }

        char decimal_separator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        char grouping_separator = DecimalFormatSymbols.getInstance().getGroupingSeparator();

        int period_index = stripped.indexOf('.');
        int insert_cursor;
        if ( -1 == period_index ) {
            insert_cursor = stripped.length();
        } else {
            insert_cursor = period_index;
        }

        for ( int i = 0; i < insert_cursor; i++ ) {
            builder.append(stripped.charAt(i));
            int locus = insert_cursor - i - 1; // distance to the decimal point, or character end point if none.
            // Example with ',' grouping: "-1234.5" has insert_cursor 5, and after '1' locus is 3,
            // giving "-1,234"; the minus check stops "-123" from becoming "-,123", since after the
            // sign locus is also 3.
            if ( 0 != locus && 0 == locus % 3 && '-' != stripped.charAt(i) ) {
                builder.append(grouping_separator);
            }
        }

        // The fraction is added only when strip kept a '.', so "12." comes out as "12" followed by
        // the decimal mark alone.
        if ( insert_cursor != stripped.length() ) {
            builder.append(decimal_separator);
            builder.append(stripped.substring(insert_cursor + 1));
        }

        return builder;
    }

    public MoneyField(FormFragmentInterface formFragment, TextView label, EditText input, JSONObject config) {
        super(formFragment, label, input, config);
    }

    public MoneyField(FormFragmentInterface formFragment, ViewGroup parent, JSONObject config) {
        super(formFragment, parent, config);
    }

    @Override
    public void configure(JSONObject config) {
        if (config.has(CONFIG_CURRENCY)) {
            currency = JsEnv.nonNullString(config, CONFIG_CURRENCY);
            final EditText input = getInput();
            // Text already in the input is reformatted with the new currency.
            input.setText(format(input.getText()));
        }
        super.configure(config);
    }

    /** Format the value in the input whenever focus changes */
    @Override
    protected void installDirtyHooks() {
        // On focus the text goes back to the stripped number with the locale decimal mark so it
        // can be edited; on losing focus it is formatted again with currency and grouping.
        getInput().setOnFocusChangeListener((view, focused) -> {
            EditText input = (EditText) view;
            if (focused) {
                char decimal_separator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
                String stripped = strip(input.getText());
                input.setTextKeepState(stripped.replace('.', decimal_separator));
            } else {
                input.setTextKeepState(format(input.getText()));
            }
        });
        super.installDirtyHooks();
    }

    /** Format a currency string */
    protected CharSequence format(CharSequence charSequence) {
        return format(currency, charSequence);
    }

    @Override
    protected void setContent(Object data) {
        // JSONObject.NULL empties the field; any other value is written out plain and formatted
        // before the text field base stores it.
        super.setContent(JSONObject.NULL.equals(data) ? "" : format(plainNumber(data, data.toString())));
    }

    /**
     * A finite number written out in full with the locale decimal mark, as strip expects; for any
     * other value, text.
     */
    static String plainNumber(Object value, String text) {
        // Non-numbers, NaN and infinite values return the given text unchanged.
        if (!(value instanceof Number) || !Double.isFinite(((Number) value).doubleValue())) {
            return text;
        }
        char decimal_separator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        // Going through BigDecimal avoids exponent notation: 1.0E7 becomes 10000000, which strip
        // can read digit by digit.
        return new BigDecimal(value.toString()).toPlainString().replace('.', decimal_separator);
    }

    @Override
    protected void configureInputType(JSONObject config) {
        getInput().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Both '.' and ',' can be typed; strip decides which of them counts as the decimal mark.
        getInput().setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
    }
}
