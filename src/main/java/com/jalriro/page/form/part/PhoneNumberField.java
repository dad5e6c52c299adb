/*
 * Edits a phone number formatted for a country, CA unless configured, and reports only its digits
 * and plus signs. The constructor finds the phone button and, when externalIntent is true, shows
 * it and passes the current text to IntentLauncher.launchPhone on click. configure builds a
 * PhoneNumberFormatter for the country, reformats existing text and attaches the formatter;
 * setContent formats through it, so configure must run first.
 */
package com.jalriro.page.form.part;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.ui.EnImageButton2;
import com.jalriro.util.IntentLauncher;
import com.jalriro.util.PendoKt;
import com.jalriro.util.PhoneNumberFormatter;

import org.json.JSONObject;

/**
 * <h3>Configuration Options</h3>
 * <ul>
 *     <li>country : (String) Two letter (capitalized) ISO 3166-1 country code. By default, uses CA.</li>
 * </ul>
 */
public class PhoneNumberField extends TextField {

    public static final String COUNTRY_CODE = "country";
    public static final String DEFAULT_COUNTRY_CODE = "CA";

    public static final String CONFIG_PHONE_BUTTON_FEATURE_ID = "phoneButtonFeatureID";

    private EnImageButton2 phoneButton;
    private PhoneNumberFormatter formatter;

    public PhoneNumberField(FormFragmentInterface formFragment, ViewGroup parent, JSONObject config) {
        super(formFragment, parent, config);
        // The lookup uses getRoot, so it runs only after the super constructor.
        phoneButton = getRoot().findViewById(R.id.page_form_phone_button);
        if (config.has(CONFIG_PHONE_BUTTON_FEATURE_ID)) {
            PendoKt.addFeatureId(phoneButton, JsEnv.nullString(config, CONFIG_PHONE_BUTTON_FEATURE_ID));
        }
        if (config.optBoolean("externalIntent", false)) {
            phoneButton.setVisibility(View.VISIBLE);
            phoneButton.setOnClickListener(v -> {
                String number = getInput().getText().toString();
                IntentLauncher.launchPhone(getFormPageFragment().getActivity(), number);
            });
        } else {
            phoneButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void configure(JSONObject config) {
        // The country key defaults to CA when absent.
        String countryCode = JsEnv.nonNullString(config, COUNTRY_CODE, DEFAULT_COUNTRY_CODE);
        // Each configure call builds a new formatter and attaches it to the input.
        formatter = new PhoneNumberFormatter(countryCode);
        EditText input = getInput();
        input.setText(formatter.format(input.getText()));
        formatter.attachTo(getInput());
        // phoneButton stays null until the constructor assigns it, so a configure call before that
        // point skips the feature id.
        if (null != phoneButton && config.has(CONFIG_PHONE_BUTTON_FEATURE_ID)) {
            final String featureID = JsEnv.nullString(config, CONFIG_PHONE_BUTTON_FEATURE_ID);
            PendoKt.addFeatureId(phoneButton, featureID);
        }
        super.configure(config);
    }

    @Override
    protected void setContent(Object data) {
        // JSONObject.NULL empties the field; any other value is formatted from its toString text.
        CharSequence content = JSONObject.NULL.equals(data) ? "" : formatter.format(data.toString());
        getInput().setText(content);
    }

    @Override
    protected Object getContent() {
        Object data = super.getContent();
        if (data == JSONObject.NULL) return JSONObject.NULL;
        // Example: "+1 (234) 567" is returned as "+1234567".
        return stripNonDigits((String) data);
    }

    @Override
    protected void configureInputType(JSONObject config) {
        getInput().setInputType(InputType.TYPE_CLASS_PHONE);
    }

    private String stripNonDigits(String str) {
        // Removes every character that is not a digit or '+', keeping a '+' wherever it appears.
        return str.replaceAll("[^\\d+]", "");
    }

    @Override
    protected int getLayout() {
        return R.layout.page_form_phone_number_field;
    }
}
