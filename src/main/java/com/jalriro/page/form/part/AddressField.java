/*
 * Adds a map button to the autocomplete text field; tapping it hands the text currently in the
 * input to IntentLauncher.launchMap together with the form fragment's activity. The button is
 * looked up in the constructor once the superclass has built the view. configure can attach a
 * feature ID from the config to that button before passing the config on to the parent class.
 */
package com.jalriro.page.form.part;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.ui.EnImageButton2;
import com.jalriro.util.IntentLauncher;
import com.jalriro.util.PendoKt;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class AddressField extends AutocompleteField {

    private static final String CONFIG_MAP_FEATURE_ID = "mapButtonFeatureID";

    private EnImageButton2 mapButton;

    public AddressField(@NonNull FormFragmentInterface form_fragment_interface, @NonNull ViewGroup parent, @NonNull JSONObject config) {
        super(form_fragment_interface, parent, config);

        mapButton = getRoot().findViewById(R.id.page_form_address_map);
        // The text is read when the button is clicked, so the map query always uses whatever the
        // user has typed at that moment.
        mapButton.setOnClickListener(view -> IntentLauncher.launchMap(getFormPageFragment().getActivity(), getInput().getText().toString()));
    }

    @Override
    public void configure(@NonNull JSONObject config) {
        // While mapButton is still unassigned, tagging is skipped and the config only goes on to
        // the superclass.
        if (mapButton != null) {
            if (config.has(CONFIG_MAP_FEATURE_ID)) {
                PendoKt.addFeatureId(mapButton, JsEnv.nullString(config, CONFIG_MAP_FEATURE_ID));
            }
        }
        super.configure(config);
    }

    @Override
    protected int getLayout() {
        return R.layout.page_form_address_field;
    }
}
