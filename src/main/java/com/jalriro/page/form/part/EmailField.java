/*
 * Trimmed text field for email addresses, with an email keyboard and an optional button beside it.
 * When the spec sets externalIntent, the button is shown and opens an email app addressed to the
 * current input text; otherwise it is hidden. configure can tag the button with a feature id
 * before the usual configuration runs.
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

import org.json.JSONObject;

public class EmailField extends TrimmedTextField {

    private static final String CONFIG_EMAIL_BUTTON_FEATURE_ID = "emailButtonFeatureID";

    private EnImageButton2 emailButton;

    public EmailField(FormFragmentInterface ffi, ViewGroup parent, JSONObject spec) {
        super(ffi, parent, spec);
        // Looked up after the superclass constructor has run, so getRoot is available here.
        this.emailButton = getRoot().findViewById(R.id.page_form_email_button);
        if (spec.optBoolean("externalIntent", false)) {
            emailButton.setVisibility(View.VISIBLE);
            emailButton.setOnClickListener(view -> {
                final String email = getInput().getText().toString();
                IntentLauncher.launchEmail(getFormPageFragment().getActivity(), email);
            });
        } else {
            emailButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void configure(JSONObject spec) {

        // emailButton is still null if configure runs during the superclass constructor, and
        // tagging is skipped in that case.
        if (emailButton != null) {
            if (spec.has(CONFIG_EMAIL_BUTTON_FEATURE_ID)) {
                String featureID = JsEnv.nullString(spec, CONFIG_EMAIL_BUTTON_FEATURE_ID);
                PendoKt.addFeatureId(emailButton, featureID);
            }
        }

        super.configure(spec);
    }

    @Override
    protected void configureInputType(JSONObject spec) {
        EditText input = getInput();
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }


    @Override
    protected int getLayout() {
        return R.layout.page_form_email_field;
    }


}
