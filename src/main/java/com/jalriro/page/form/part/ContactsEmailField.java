/*
 * Email-address variant of the typeahead field: the input gets an email keyboard and large text,
 * and a contacts button opens a contact picker whose chosen email is written into the input.
 * Picking a contact and typing both feed the typeahead logic, through onInputSelected and
 * onInputChange. getContent trims the value and reports blank input as JSON null.
 */
package com.jalriro.page.form.part;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.ui.EnButton2;
import com.jalriro.util.Deferred;
import com.jalriro.util.IntentLauncher;

import org.json.JSONObject;

public class ContactsEmailField extends TypeaheadField {

    private static final String TAG = "AddContractorPage";

    public ContactsEmailField(FormFragmentInterface formPageFragment, ViewGroup parent, JSONObject spec) {
        super(formPageFragment, parent, spec);
    }

    public ContactsEmailField(FormFragmentInterface formPageFragment, TextView label, EditText value, JSONObject spec) {
        super(formPageFragment, label, value, spec);
    }


    @Override
    protected void configureInputType(JSONObject spec) {
        EditText input = getInput();
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    protected void postInflation() {
        super.postInflation();

        EditText input = getInput();
        // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid scaling
        // it a second time.
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, EventLoop.getActivity().getResources().getDimension(R.dimen.textLarge));

        EnButton2 contact_button = getRoot().findViewById(R.id.page_form_field_get_contacts);
        contact_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, EventLoop.getActivity().getResources().getDimension(R.dimen.textSmall));

        // The Deferred resolves with the picked email; the null check skips the update when there
        // is no input by the time the picker returns.
        contact_button.setOnClickListener(view ->
                IntentLauncher.launchContactSelection(getFormPageFragment().getActivity(), new Deferred<String>()
                        .done(email -> {
                            if (getInput() != null) {
                                getInput().setText(email);
                                // Runs after setText, so onInputSelected sees the picked email
                                // already in the input.
                                ContactsEmailField.this.onInputSelected();
                            }
                        }))
        );


        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reaches onInputChange, including the setText done for a picked
                // contact.
                onInputChange();
            }
        });
    }

    @Override
    protected Object getContent() {

        Object value = super.getContent();
        // JSON null from the superclass is passed through unchanged.
        if (value == JSONObject.NULL) return value;
        String trimmed = value.toString().trim();

        // Whitespace-only input such as "  " counts as empty and becomes JSON null.
        if (trimmed == null || trimmed.length() == 0) {
            return JSONObject.NULL;
        }

        return trimmed;
    }


    @Override
    protected int getLayout() {
        return R.layout.page_form_contacts_email_field;
    }


}
