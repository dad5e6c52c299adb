/*
 * Lets the user build a list of cheque entries, each a description plus a money amount, as rows
 * added inside the field's root LinearLayout. The root's first three children are fixed views, so
 * every child from index 3 on is one entry row; setContent, createEntry, the remove buttons and
 * getContent all rely on that count. Amounts are shown formatted for the configured currency and
 * shown as a plain number while being edited. getContent turns the rows back into a JSON array of
 * description/amount objects and skips fully blank rows.
 */
package com.jalriro.page.form.part;

import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnLinearLayoutButton;
import com.jalriro.ui.EnTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChequeField extends Field {

    public static final String CONFIG_CURRENCY = "currency";
    public static final String CONFIG_BUTTON = "button";
    /**
     * Column headings shown only while at least one entry row exists; row_headings_empty takes
     * their place when there are none.
     */
    LinearLayout row_headings;
    private EnTextView row_headings_empty;
    private EnLinearLayoutButton addButton;
    private EnTextView buttonLabel;
    private String currency;

    public ChequeField(FormFragmentInterface formPageFragment, ViewGroup parent, JSONObject spec) {
        super(formPageFragment, parent, spec);
    }

    @Override
    public void configure(JSONObject spec) {
        // buttonLabel is looked up in postInflation, so that must have run before configure.
        if (spec.has(CONFIG_BUTTON)) {
            buttonLabel.setText(JsEnv.nonNullString(spec, CONFIG_BUTTON));
        }

        if (spec.has(CONFIG_CURRENCY)) {
            currency = JsEnv.nonNullString(spec, CONFIG_CURRENCY);
        }

        // Replaces any rows already present with those built from the spec's value array.
        if (spec.has("value")) {
            JSONArray value = spec.optJSONArray("value");
            setContent(value);

        }

    }

    @Override
    protected void postInflation() {
        //wire add button

        addButton = (EnLinearLayoutButton) getRoot().findViewById(R.id.page_form_cheque_field_button);
        buttonLabel = (EnTextView) getRoot().findViewById(R.id.page_form_cheque_field_buttonlabel);
        row_headings = (LinearLayout) getRoot().findViewById(R.id.page_form_cheque_field_filled_labels);
        row_headings_empty = (EnTextView) getRoot().findViewById(R.id.page_form_cheque_field_empty_label);
        // The field starts with no rows, so the headings stay hidden until createEntry adds the
        // first one.
        row_headings.setVisibility(View.GONE);
        // Each tap appends one blank row.
        this.addButton.setOnClickListener(view -> createEntry("", ""));

    }

    protected void setContent(JSONArray value) {
        LinearLayout root = (LinearLayout) (getRoot());
        // Drops every entry row and keeps the three fixed children, so repeated calls do not pile
        // rows up.
        while (root.getChildCount() > 3) {
            root.removeViewAt(root.getChildCount() - 1);
        }
        row_headings.setVisibility(View.GONE);
        row_headings_empty.setVisibility(View.VISIBLE);
        for (int x = 0; x < value.length(); x++) {
            JSONObject entry = value.optJSONObject(x);
            String description = JsEnv.nonNullString(entry,"description");
            // MoneyField.plainNumber gets both the raw amount and its string form; createEntry
            // then formats the result for display.
            String amount = MoneyField.plainNumber(entry.opt("amount"), JsEnv.nonNullString(entry, "amount"));
            createEntry(description, amount);
        }
    }

    /*
     * Create a single value entry row
     */
    void createEntry(String prepopulate_description, String prepopulate_value) {
        // Inflated without a parent; root.addView below attaches the row after it is set up.
        View inflate = LayoutInflater.from(getRoot().getContext()).inflate(R.layout.cheque_field_row, null);
        final EditText description = inflate.findViewById(R.id.cheque_field_row_description);
        final EditText amount = inflate.findViewById(R.id.cheque_field_row_amount);
        EnButton2 button = inflate.findViewById(R.id.cheque_field_row_remove);

        LinearLayout root = (LinearLayout) getRoot();

        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Only digits and both separators can be typed, so either '.' or ',' can be entered as the
        // decimal mark.
        amount.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));

        amount.setOnFocusChangeListener((view, hasFocus) -> {
            EditText editText = ((EditText) view);

            // On focus the formatted text is stripped back to a number and its '.' swapped for the
            // locale's decimal separator, so in a ',' locale "12.50" becomes "12,50"; on blur the
            // text is formatted again with the currency.
            if (hasFocus) {
                char decimal_separator = java.text.DecimalFormatSymbols.getInstance().getDecimalSeparator();
                String value = NumberField.strip(editText.getText());
                value = value.replace('.', decimal_separator);
                editText.setTextKeepState(value);
            } else {
                editText.setTextKeepState(MoneyField.format(currency, editText.getText()));
            }

        });

        description.setText(prepopulate_description);
        amount.setText(MoneyField.format(currency, prepopulate_value));

        //first one makes the column headings visible
        if (row_headings.getVisibility() == View.GONE) {
            row_headings.setVisibility(View.VISIBLE);
            row_headings_empty.setVisibility(View.GONE);
        }

        root.addView(inflate);
        // Removing the last row brings the child count back to the three fixed views, so the empty
        // label replaces the headings.
        button.setOnClickListener(view -> {
            root.removeView(inflate);
            if (root.getChildCount() ==3) {
                row_headings_empty.setVisibility(View.VISIBLE);
                row_headings.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected Object getContent() {
        JSONArray values = new JSONArray();
        LinearLayout root = (LinearLayout) (getRoot());

        // Starts at index 3 to skip the fixed children.
        for (int x = 3; x < root.getChildCount(); x++) {
            final JSONObject value = new JSONObject();
            EnEditText description = root.getChildAt(x).findViewById(R.id.cheque_field_row_description);
            EnEditText amount = root.getChildAt(x).findViewById(R.id.cheque_field_row_amount);
            // A row is skipped here only when both its description and its stripped amount are
            // empty.
            if ((description.getText().toString().equals("") && NumberField.strip(amount.getText()).equals("")) == false) {
                try {
                    value.put("description", description.getText().toString());
                    // Stored as a JSON number parsed with Double.parseDouble, so a row with a
                    // description but no amount throws and is left out.
                    value.put("amount", Double.parseDouble(NumberField.strip(amount.getText().toString())));
                    values.put(value);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return values;
    }

    @Override
    protected int getLayout() {
        return R.layout.page_form_cheque_field;
    }


}
