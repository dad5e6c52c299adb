/*
 * A read-only field whose value is picked from a configured list of label and value pairs. A click
 * opens OptionDialog, which lists the labels; a choice calls setContent with that option's value
 * and then onInputChange. The raw value is kept as the input's tag for getContent, while the input
 * shows the matching label.
 */
package com.jalriro.page.form.part;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h3>Configuration Options</h3>
 * <ul>
 *     <li>
 *         options: (Object){ label: (String), value: (Object) }[] A list of options in the form
 *              [{ label, value }, ... ]</li>
 * </ul>
 */
public class OptionField extends ReadonlyField {

    /**
     * Reads the options of the field given through setField, so setField must be called before the
     * dialog is shown.
     */
    public static class OptionDialog extends DialogFragment implements DialogInterface.OnClickListener {

        private OptionField field;

        public OptionDialog() { }

        public void setField(OptionField field) { this.field = field; }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Item i takes the label of option i, so the click index maps straight back to the
            // same option.
            String[] items = new String[field.options.length()];
            for(int i = 0; i < field.options.length(); i++) {
                JSONObject item = field.options.optJSONObject(i);
                items[i] = JsEnv.nonNullString(item, "label");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(field.getLabel().getText().toString())
                .setItems(items, this);
            return builder.create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            JSONObject option = field.options.optJSONObject(which);
            // opt returns null when the option has no value key, and that null becomes the
            // content.
            Object value = option.opt("value");
            field.setContent(value);
            // The change is reported after setContent, so listeners read the new value.
            field.onInputChange();
        }
    }

    public static final String CONFIG_OPTIONS = "options";
    private JSONArray options;

    public OptionField(FormFragmentInterface formFragment,TextView label, EditText input, JSONObject configuration) {
        super(formFragment, label, input, configuration);
    }

    public OptionField(final FormFragmentInterface parent, ViewGroup parentView, JSONObject config) {
        super(parent, parentView, config);
    }

    @Override
    public void configure(JSONObject config) {
        if (config.has(CONFIG_OPTIONS)) {
            // optJSONArray returns null when the key holds something other than an array.
            options = config.optJSONArray(CONFIG_OPTIONS);
        }
        super.configure(config);
    }

    @Override
    public void onClick(View v) {
        OptionDialog optionDialog = new OptionDialog();
        optionDialog.setField(this);
        optionDialog.show(getFormPageFragment().getChildFragmentManager(), "optionPicker");
    }

    @Override
    protected void setContent(Object data) {
        EditText input = getInput();
        // The raw value sits in the tag, so getContent returns it unchanged rather than the label
        // text.
        input.setTag(data);
        String label = "";
        if (!JSONObject.NULL.equals(data)) {
            for (int i = 0, length = options.length(); i < length; i++) {
                JSONObject option = options.optJSONObject(i);
                Object value = option.opt("value");
                // equals is type-sensitive, so a Long 1 does not match an Integer 1; a value with
                // no matching option leaves the text empty but stays in the tag.
                if (null != value && value.equals(data)) {
                    label = JsEnv.nonNullString(option, "label");
                    break;
                }
            }
        }
        input.setText(label);
    }

    @Override
    protected Object getContent() {
        return getInput().getTag();
    }

    @Override
    protected void postInflation() {
        super.postInflation();
        // Places the drop arrow drawable on the right side of the input.
        getInput().setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.optionfield_droparrow,0);
    }
}
