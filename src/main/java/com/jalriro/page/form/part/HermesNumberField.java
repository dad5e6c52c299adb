/*
 * Numeric text field that shows numbers with an optional prefix, suffix, grouping separators and a
 * fixed count of fractional digits, while storing them as plain values. Incoming values are turned
 * into plain digit strings by plain and decorated by format, and outgoing values are read through
 * strip and parsed as a Double. A focus listener shows the stripped text while editing and the
 * formatted text once focus leaves. The static strip and format helpers share one rule: only
 * digits and the first decimal point are kept.
 */
package com.jalriro.page.form.part;

import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONObject;

import java.math.BigDecimal;

public class HermesNumberField extends TextField {
    private static final String CONFIG_PREFIX = "prefix";
    private static final String CONFIG_SUFFIX = "suffix";
    private static final String CONFIG_FRACTIONAL_DIGITS = "fractionalDigits";
    private static final String CONFIG_DECIMAL_POINT = "decimalPoint";
    private static final String CONFIG_GROUPING_SEPARATOR = "groupingSeparator";

    private final static String TAG = "HermesNumberField";

    /**
     * Formatting settings persist between configure calls; each is replaced only when its key
     * appears.
     */
    private String prefix;
    private String suffix;
    private String decimalPoint;
    private String groupingSeparator;
    private int fractionalDigits;

    public HermesNumberField(FormFragmentInterface fragment, ViewGroup parent, JSONObject config) {
        super(fragment, parent, config);
    }

    @Override
    public void configure(JSONObject config) {
        if (config.has(CONFIG_PREFIX)) prefix = JsEnv.nullString(config, CONFIG_PREFIX);
        if (config.has(CONFIG_SUFFIX)) suffix = JsEnv.nullString(config, CONFIG_SUFFIX);
        if (config.has(CONFIG_FRACTIONAL_DIGITS))
            fractionalDigits = config.optInt(CONFIG_FRACTIONAL_DIGITS, 0);
        if (config.has(CONFIG_DECIMAL_POINT)) decimalPoint = JsEnv.nullString(config, CONFIG_DECIMAL_POINT);
        if (config.has(CONFIG_GROUPING_SEPARATOR))
            groupingSeparator = JsEnv.nullString(config, CONFIG_GROUPING_SEPARATOR);

        // Defaults apply when a key is absent or its value is null.
        if (decimalPoint == null) decimalPoint = ".";
        if (groupingSeparator == null) groupingSeparator = ",";

        // Settings are stored before super.configure, because the value it applies is formatted
        // with them.
        super.configure(config);
    }

    @Override
    protected void configureInputType(JSONObject config) {
        int input_type;

        // The decimal flag is offered only when fractions are kept.
        if (this.fractionalDigits > 0) {
            input_type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        } else {
            input_type = InputType.TYPE_CLASS_NUMBER;
        }

        getInput().setInputType(input_type);
    }

    @Override
    protected void postInflation() {
        super.postInflation();

        // Focus selects the whole number, so typing replaces it.
        getInput().setSelectAllOnFocus(true);
    }

    @Override
    protected void setContent(Object blob) {
        // Example with prefix "$", "," grouping and 2 fractional digits: 1234.5 becomes "1234.5",
        // then "$1,234.50".
        CharSequence text = JSONObject.NULL.equals(blob) ? "" : format(plain(blob));

        getInput().setText(text);
    }

    @Override
    protected Object getContent() {
        try {
            // Example: "$1,234.50" strips to "1234.50" and parses as 1234.5; text with no digits
            // strips to "", fails to parse and becomes JSONObject.NULL.
            return Double.parseDouble(strip(getInput().getText()).replace(decimalPoint, "."));
        } catch (NumberFormatException e) {
            return JSONObject.NULL;
        }
    }

    @Override
    protected void installDirtyHooks() {
        // Strip the formatting while editing, reformat when focus leaves
        getInput().setOnFocusChangeListener((v, has_focus) -> {
            EditText input = (EditText) v;

            if (has_focus) {
                // Grouping, prefix and suffix are removed while editing; setTextKeepState
                // preserves the cursor and selection.
                input.setTextKeepState(strip(input.getText()).replace(".", decimalPoint));
            } else {
                input.setTextKeepState(format(input.getText()));
            }
        });

        super.installDirtyHooks();
    }

    private String strip(CharSequence number) {
        return strip(number, fractionalDigits, decimalPoint);
    }

    private String plain(Object blob) {
        if (blob instanceof Number) {
            try {
                // BigDecimal avoids exponent notation, for example 1.0E7 becomes "10000000".
                return new BigDecimal(blob.toString()).toPlainString().replace(".", decimalPoint);
            } catch (NumberFormatException e) {
                // NaN and infinities have no plain form
            }
        }
        return blob.toString();
    }

    private CharSequence format(CharSequence text) {
        return format(text, prefix, suffix, groupingSeparator, fractionalDigits, decimalPoint);
    }

    /**
     * Compares query against text starting at ii; requires ii + query.length() <= text.length(),
     * which holds for a one-character query at any index of text.
     */
    private static boolean startsWith(CharSequence text, String query, int ii) {
        return text.subSequence(ii, query.length() + ii).toString().equals(query);
    }

    public static CharSequence format(CharSequence text, String prefix, String suffix, String grouping_separator, int fractional_digits, String decimal_point) {
        String stripped = strip(text, fractional_digits, decimal_point);

        StringBuilder output = new StringBuilder();

        if (prefix != null) {
            output.append(prefix);
        }

        // int_end marks where the integer digits end: at the decimal point, or at the end of the
        // string.
        int int_end = stripped.indexOf(decimal_point);

        if (int_end == -1) {
            int_end = stripped.length();
        }

        for (int ii = 0; ii < int_end; ++ii) {
            output.append(stripped.charAt(ii));
            // from_rend counts the integer digits still to come; a separator follows whenever that
            // count is a positive multiple of three, so "1234567" becomes "1,234,567".
            int from_rend = int_end - ii - 1;

            if (from_rend != 0 && from_rend % 3 == 0) {
                output.append(grouping_separator);
            }
        }

        // The fraction is written only if the text has a decimal point and fractions are enabled,
        // then padded with zeros: "12.5" with 2 digits gives "12.50", while "12" stays "12".
        if (int_end != stripped.length() && fractional_digits > 0) {
            output.append(decimal_point);

            int dec_start = int_end + 1;
            String fractionals = stripped.substring(dec_start);
            output.append(fractionals);

            int padding = fractional_digits - fractionals.length();

            for (int ii = 0; ii < padding; ++ii) output.append('0');
        }

        if (suffix != null) {
            output.append(suffix);
        }

        return output;
    }

    /**
     * Keeps digits and the first decimal point, drops everything else, and truncates fraction
     * digits beyond fractional_digits without rounding: "1.239" with 2 gives "1.23".
     */
    public static String strip(CharSequence text, int fractional_digits, String decimal_point) {
        StringBuilder stripped = new StringBuilder();

        boolean seen_decimal = false;
        int fractionals = 0;

        for (int ii = 0; ii < text.length(); ++ii) {
            char cc = text.charAt(ii);
            boolean is_digit = Character.isDigit(cc);

            if (is_digit && !seen_decimal) {
                stripped.append(cc);
            } else if (is_digit && fractionals < fractional_digits) {
                stripped.append(cc);
                ++fractionals;
            } else if (!seen_decimal && startsWith(text, decimal_point, ii)) {
                stripped.append(decimal_point);
                seen_decimal = true;
            }
        }

        return stripped.toString();
    }
}
