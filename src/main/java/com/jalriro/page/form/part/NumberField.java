/*
 * Holds a number typed as text: strip reduces the text to a parseable decimal string, and
 * getContent parses it or gives JSONObject.NULL. coerce turns a stored JSON value into a Double.
 * These helpers are static and are also called from other fields in this package, such as
 * MoneyField, PercentField and LengthField.
 */
package com.jalriro.page.form.part;

import android.text.InputType;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriro.page.form.FormFragmentInterface;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A form field which carries a number value
 * <p>
 * <ul>
 * <li>onInputChange</li>
 * <li>onInputDirty</li>
 * <li>onInputClean</li>
 * </ul>
 */
public class NumberField extends TextField {
    private static final String TAG = "NumberField";

    /**
     * Keeps a minus only as the first kept character, every integer digit, the first accepted
     * separator written as '.', and up to three fraction digits; anything else, such as grouping
     * marks or currency text, is dropped.
     */
    public static String strip(CharSequence charSequence) {
        StringBuilder stringBuffer = new StringBuilder();
        int separatorSeen = 0;
        int fractionDigits = 0;
        ArrayList<Character> decimalSeparators = NumberField.getDecimalSeparators();
        for (int i = 0; i < charSequence.length(); i++) {
            char c = charSequence.charAt(i);
            boolean digit = Character.isDigit(c);
            if ( c == '-' && 0 == stringBuffer.length() ) {
                stringBuffer.append(c);
            } else if (digit && separatorSeen == 0) {
                stringBuffer.append(c);
            } else if (digit && fractionDigits <= 2) {
                stringBuffer.append(c);
                fractionDigits++;
            } else if ( decimalSeparators.contains(c) && separatorSeen == 0 ) {
                stringBuffer.append('.');
                separatorSeen = 1;
            }
        }
        return stringBuffer.toString();

    }

    /** @return a list of all accepted decimal point characters */
    public static ArrayList<Character> getDecimalSeparators() {
        // Always holds the locale decimal mark, plus '.' unless the locale groups with '.'; then a
        // '.' is a grouping mark and is dropped, so with ',' decimal and '.' grouping "1.234,5"
        // strips to "1234.5".
        ArrayList<Character> mChars = new ArrayList<>(2);
        DecimalFormatSymbols instance = DecimalFormatSymbols.getInstance();
        mChars.add(instance.getDecimalSeparator());
        if ( '.' != instance.getGroupingSeparator() ) {
            mChars.add('.');
        }
        return mChars;
    }

    /** Convert a Long or Double value to a Double */
    public static Double coerce(Object data) {
        // Gives null for null, JSONObject.NULL and any type other than Long or Double, such as
        // Integer or String; that last case is logged.
        Double num = null;
        if (null != data && data != JSONObject.NULL) {
            if (data instanceof Long) {
                num = ((Long) data).doubleValue();
            } else if (data instanceof Double) {
                num = (Double) data;
            } else {
                Log.e(TAG, "could not coerce to double: " + data.toString());
            }
        }
        return num;
    }

    public NumberField(FormFragmentInterface formFragment, TextView label, EditText input, JSONObject config) {
        super(formFragment, label, input, config);
    }

    public NumberField(FormFragmentInterface formFragment, ViewGroup parent, JSONObject config) {
        super(formFragment, parent, config);
    }

    /** Parse the stripped input text as a double */
    @Override
    protected Object getContent() {
        double data;
        try {
            // Empty text or a lone "-" fails to parse and becomes JSONObject.NULL.
            data = Double.parseDouble(strip(getInput().getText()));
        } catch (NumberFormatException nfe) {
            return JSONObject.NULL;
        }
        return data;
    }

    @Override
    protected void configureInputType(JSONObject config) {
        getInput().setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void postInflation() {
        super.postInflation();
        getInput().setSelectAllOnFocus(true);
    }
}
