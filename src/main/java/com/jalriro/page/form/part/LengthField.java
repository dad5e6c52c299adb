/*
 * Lets a form field hold a length entered either as one decimal number or as a feet-and-inches
 * pair, with the Unit enum deciding the layout and the conversion. postInflation finds the views,
 * bundles them into a Ui and starts with meters; configure may then replace the unit from the
 * config before that unit shows or hides the second input and its label. setContent and getContent
 * both delegate to whichever unit is current. Both inputs share one text watcher that reports
 * every edit through onInputChange.
 */
package com.jalriro.page.form.part;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.build.JalriroPlatform;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONObject;

/**
 * <h3>Configuration Options</h3>
 * <ul>
 * <li>unit        : (String) enum { meters | feet }. (default meters). Determines how input data is treated.</li>
 * <li>symbol      : (String) A symbol to render next to the input field.. For example, if a field represents a foot [ft],
 * you may declare { symbol: 'ft' }</li>
 * </ul>
 * <ul>
 * <li>onInputChange</li>
 * <li>onInputDirty</li>
 * <li>onInputClean</li>
 * </ul>
 */
public class LengthField extends Field {

    /**
     * Holds the five views found in postInflation so each Unit constant can work on them without
     * looking them up again; the sub views are used only by feet and are hidden by meters.
     */
    class Ui {
        final TextView mainLabel, subLabel;
        final EditText mainInput, subInput;
        final View spacerView;

        public Ui(TextView mainLabel, EditText mainInput, View spacerView, TextView subLabel, EditText subInput) {
            this.mainLabel = mainLabel;
            this.mainInput = mainInput;
            this.spacerView = spacerView;
            this.subLabel = subLabel;
            this.subInput = subInput;
        }
    }

    public static final int INCHES_PER_FOOT = 12;

    /**
     * <li>unit        : (String) enum { meters | feet }. Determines how input data is treated.</li>
     */
    public static final String CONFIG_UNIT = "unit";
    /**
     * <li>symbol      : (String) A symbol to render next to the input field.. For example, if a field represents a foot [ft],
     * you may declare { symbol: 'ft' }</li>
     */
    public static final String CONFIG_SYMBOL = "symbol";

    /**
     * configure picks a constant with Unit.valueOf on the config string, so the value must match a
     * constant name exactly, meters or feet, or valueOf throws IllegalArgumentException.
     */
    enum Unit {
        meters {
            @Override
            void configure(Ui ui, JSONObject config) {
                if (config.has(CONFIG_SYMBOL))
                    ui.mainLabel.setText(JsEnv.nonNullString(config, CONFIG_SYMBOL));
                // A metric value fits in the main input alone, so the inches input, its label and
                // the spacer are all hidden.
                ui.subLabel.setVisibility(View.GONE);
                ui.subInput.setVisibility(View.GONE);
                ui.spacerView.setVisibility(View.GONE);
                ui.mainInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }

            @Override
            void setContent(Ui ui, Object data) {
                // Both null and JSONObject.NULL clear the input; any other value is shown as its
                // String.valueOf text without conversion.
                if (data == null || data == JSONObject.NULL)
                    ui.mainInput.setText("");
                else
                    ui.mainInput.setText(String.valueOf(data));
            }

            @Override
            Object getContent(Ui ui) {
                try {
                    // Text that does not parse, including an empty input, yields JSONObject.NULL
                    // rather than a number.
                    return Double.parseDouble(ui.mainInput.getText().toString());
                } catch (NumberFormatException nfe) {
                    return JSONObject.NULL;
                }
            }

            @Override
            protected EditText getEscapeInput(Ui ui) {
                return ui.mainInput;
            }
        },

        feet {
            @Override
            void configure(Ui ui, JSONObject config) {
                if (config.has(CONFIG_SYMBOL))
                    ui.mainLabel.setText(JsEnv.nonNullString(config, CONFIG_SYMBOL));
                ui.subInput.setVisibility(View.VISIBLE);
                ui.subLabel.setVisibility(View.VISIBLE);
                // The inches label always comes from the inches_symbol string resource, while the
                // symbol config only sets the main label.
                ui.subLabel.setText(ui.subLabel.getContext().getResources().getString(R.string.inches_symbol));
                ui.spacerView.setVisibility(View.VISIBLE);
                ui.mainInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // Pressing next on the feet input moves focus to the inches input and consumes the
                // action; any other action returns false and falls through to the default
                // handling.
                ui.mainInput.setOnEditorActionListener((textView, i, keyEvent) -> {
                    if (JalriroPlatform.matchEditorAction(keyEvent, i, EditorInfo.IME_ACTION_NEXT)) {
                        ui.subInput.requestFocus();
                        return true;
                    }
                    return false;
                });
            }

            @Override
            void setContent(Ui ui, Object data) {
                if (data == null || data == JSONObject.NULL) {
                    ui.mainInput.setText("");
                    ui.subInput.setText("");
                } else {
                    Double total = NumberField.coerce(data);
                    // floor rounds down, so a negative value such as -1.5 gives feet -2 and inches
                    // round(0.5 * 12) = 6.
                    int feet = (int) Math.floor(total);
                    // Example: 5.99 gives feet 5 and inches round(0.99 * 12) = round(11.88) = 12.
                    int inches = (int) Math.round((total - feet) * INCHES_PER_FOOT);
                    // Rounding can reach 12 inches, as in 5.99 above; the carry turns that into
                    // feet 6 and inches 0, so the inches input never shows 12 or more.
                    if (inches >= INCHES_PER_FOOT) {
                        feet += inches / INCHES_PER_FOOT;
                        inches = inches % INCHES_PER_FOOT;
                    }
                    ui.mainInput.setText(String.valueOf(feet));
                    ui.subInput.setText(String.valueOf(inches));
                }
            }

            @Override
            Object getContent(Ui ui) {
                Double feet = null, inches = null;
                // Each part that fails to parse, including an empty input, counts as zero, so feet
                // alone or inches alone still give a value.
                try { feet = Double.parseDouble(ui.mainInput.getText().toString()); } catch (NumberFormatException nfe) { feet = 0.0; }
                try { inches = Double.parseDouble(ui.subInput.getText().toString()); } catch (NumberFormatException nfe) { inches = 0.0; }
                // Example: 5 feet and 6 inches give 5 + 6 / 12 = 5.5.
                double total = feet + inches / INCHES_PER_FOOT;
                // A total of exactly zero, including both inputs empty, is reported as
                // JSONObject.NULL, so an entered 0 ft 0 in reads back as no value.
                return 0 == total ? JSONObject.NULL : total;
            }

            @Override
            protected EditText getEscapeInput(Ui ui) {
                // The inches input is the last of the two, so it takes the return-key focus, while
                // meters uses the main input.
                return ui.subInput;
            }
        };

        abstract void configure(Ui ui, JSONObject config);

        abstract void setContent(Ui ui, Object data);

        abstract Object getContent(Ui ui);

        /** Return the edittext that needs focus when pressing the return button */
        abstract EditText getEscapeInput(Ui ui);
    }

    private Unit unit;
    private LengthField.Ui ui;

    public LengthField(final FormFragmentInterface parent, ViewGroup parentView, JSONObject config) {
        super(parent, parentView, config);
    }

    @Override
    protected void postInflation() {
        super.postInflation();
        View root = getRoot();
        EditText mainInput = root.findViewById(R.id.page_form_lengthfield_main_input);
        EditText subInput = root.findViewById(R.id.page_form_lengthfield_sub_input);
        View spacer = root.findViewById(R.id.page_form_lengthfield_spacer);
        TextView mainLabel = root.findViewById(R.id.page_form_lengthfield_main_label);
        TextView subLabel = root.findViewById(R.id.page_form_lengthfield_sub_label);
        ui = new Ui(mainLabel, mainInput, spacer, subLabel, subInput);
        // Meters stays in effect until a configure call supplies a unit key.
        unit = Unit.meters;
    }

    @Override
    public void configure(JSONObject config) {
        if (config.has(CONFIG_UNIT)) {
            // When the key is absent the unit from an earlier call is kept.
            unit = Unit.valueOf(JsEnv.nonNullString(config, CONFIG_UNIT));
        }
        // The chosen unit lays out the views before the base class applies the rest of the config.
        unit.configure(ui, config);
        super.configure(config);
    }

    @Override
    protected void installDirtyHooks() {
        super.installDirtyHooks();
        // One watcher serves both inputs, so an edit in either reports onInputChange; setText
        // calls from setContent fire it too.
        TextWatcher dirtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) { onInputChange(); }
        };

        ui.mainInput.addTextChangedListener(dirtyWatcher);
        ui.subInput.addTextChangedListener(dirtyWatcher);
    }

    @Override
    protected EditText getEscapeInput() { return unit.getEscapeInput(ui); }

    @Override
    protected EditText getFocusInput() { return ui.mainInput; }

    @Override
    protected void setContent(Object data) {
        unit.setContent(ui, data);
    }

    @Override
    protected Object getContent() {
        return unit.getContent(ui);
    }

    @Override
    public EditText getInput() {
        return ui.mainInput;
    }

    @Override
    protected int getLayout() {
        return R.layout.page_form_lengthfield;
    }
}
