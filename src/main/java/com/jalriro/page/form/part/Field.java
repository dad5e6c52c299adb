/*
 * Base form field that binds a label, a text input, an optional not-applicable checkbox and an
 * optional error label to a JSON config, and reports edits back to the form. Each constructor
 * gathers the views, runs the postInflation hook, applies the config through configure and then
 * installs the change listeners, so subclasses overriding these hooks see them in that order.
 * Values go in through setValue, which unwraps the applicability envelope and passes the bare
 * content to setContent. They come out through getValue, which wraps getContent the same way. User
 * edits reach fragment.dirty() and the onchange thunk through the text watcher or the checkbox
 * listener, while Field's own programmatic writes are kept from triggering them.
 */
package com.jalriro.page.form.part;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.build.JalriroPlatform;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.util.PendoKt;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Field implements FormPart {
    /**
     * Keys read from the config object; configure acts only on keys that are present, so a partial
     * config changes just those settings.
     */
    public static final String CONFIG_VALUE = "value";
    public static final String CONFIG_COMPOSITE_VALUE = "composite_value";
    public static final String CONFIG_APPLICABLE = "applicable";
    public static final String CONFIG_NOTAPPLICABLE_TEXT = "notapplicable_text";
    public static final String CONFIG_HIDE_NOT_APPLICABLE = "hide_not_applicable";
    public static final String CONFIG_LABEL = "label";
    public static final String CONFIG_HINT = "hint";
    public static final String CONFIG_ENABLED = "enabled";
    private final static String TAG = "Field";
    private static final String CONFIG_ONCHANGE = "onchange";
    private static final String CONFIG_ONSELECT = "onselect";
    private static final String CONFIG_TIMEZONE = "timezone";
    private static final String CONFIG_INPUT_FEATURE_ID = "inputFeatureID";
    private static final String CONFIG_NA_FEATURE_ID = "notApplicableFeatureID";
    /**
     * Set from the timezone key when it is present and not null; Field itself only stores it.
     */
    protected String timezone;
    private EditText input;
    private CheckBox notapplicable;
    private FormFragmentInterface fragment;
    private TextView label;
    private Field next_field = null;
    /**
     * When true, values are exchanged as an object holding applicable and value rather than as
     * bare content.
     */
    private boolean is_applicable;
    private boolean hide_notapplicable;
    private Thunk onchange;
    private Thunk onselect;
    private View root;
    private TextView error_label;
    private TextWatcher inputTextWatcher;
    /**
     * Raised while setValue changes the checkbox, so the checked-change listener skips dirty() and
     * onchange for that programmatic change.
     */
    private boolean setting_checked;

    /**
     * Wraps views created elsewhere: there is no root, checkbox or error label, so getRoot and
     * getErrorLabel return null and all checkbox handling is skipped.
     */
    public Field(FormFragmentInterface fragment, TextView label, EditText input, JSONObject config) {
        root = null;
        notapplicable = null;
        this.fragment = fragment;
        this.label = label;
        this.input = input;

        // postInflation runs before configure; because it is called from this constructor, a
        // subclass override runs before the subclass's own constructor body and field
        // initializers.
        postInflation();

        // A missing applicable key is written into the caller's config as false, so configure
        // always enters its applicability branch and hides the checkbox by default; the passed
        // object is modified.
        if (!config.has(CONFIG_APPLICABLE)) {
            try {
                config.put(CONFIG_APPLICABLE, false);
            } catch (JSONException e) {
            }
        }
        configure(config);

        // Listeners go on after configure, so the initial value set by configure does not count as
        // an edit.
        installDirtyHooks();
    }

    /**
     * Generate a form config object that just contains a value
     */
    public static JSONObject configFromValue(Object value) {
        // Returns null only if the value cannot be stored, for example a non-finite Double, which
        // JSONObject.put rejects.
        try {
            JSONObject config = new JSONObject();
            config.put(CONFIG_VALUE, value);
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Inflates getLayout() without attaching it to parent, so the caller adds getRoot() to the
     * hierarchy; any of the four ids missing from the layout leaves that view null.
     */
    public Field(FormFragmentInterface fragment, ViewGroup parent, JSONObject config) {
        this.fragment = fragment;

        root = fragment.getActivity().getLayoutInflater().inflate(getLayout(), parent, false);

        notapplicable = (CheckBox) root.findViewById(R.id.page_form_field_notapplicable);

        label = (TextView) root.findViewById(R.id.page_form_field_label);
        input = (EditText) root.findViewById(R.id.page_form_field_input);
        error_label = (TextView) root.findViewById(R.id.page_form_field_error_message);

        postInflation();

        if (!config.has(CONFIG_APPLICABLE)) {
            try {
                config.put(CONFIG_APPLICABLE, false);
            } catch (JSONException e) {
            }
        }
        configure(config);

        installDirtyHooks();
    }

    /**
     * Return the layout to inflate for this field
     */
    protected int getLayout() {
        return R.layout.page_form_field;
    }

    protected void postInflation() {
    }

    /**
     * Whatever pressing the next button should do (move focus, mostly)
     */
    public void setNextField(final Field next) {
        next_field = next;

        // The listener goes on the escape input, which subclasses can point elsewhere; with no
        // escape input only next_field is recorded, for focus() to fall through to.
        final EditText escape_input = getEscapeInput();

        if (escape_input != null) {
            escape_input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            escape_input.setOnEditorActionListener((v, actionId, event) -> {
                // Returning true consumes the action, so the default Next handling does not also
                // move focus.
                if (JalriroPlatform.matchEditorAction(event, actionId, EditorInfo.IME_ACTION_NEXT)) {
                    next.focus();

                    return true;
                }

                return false;
            });
        }
    }

    /**
     * Return the value of the field
     */
    public Object getValue(String json_value_type) {
        // The requested type is ignored; the result is the same as getValue().
        return getValue();
    }

    /**
     * Return the field content, wrapped with its applicability when the field is applicable-aware
     */
    public Object getValue() {
        Object value = getContent();

        // Example: content "abc" with is_applicable set and the checkbox unchecked gives
        // {"applicable": true, "value": "abc"}; without is_applicable the bare "abc" is returned.
        if (!is_applicable) {
            return value;
        }

        JSONObject result = new JSONObject();

        try {
            // With no checkbox the field counts as applicable.
            result.put(CONFIG_APPLICABLE, notapplicable == null || !notapplicable.isChecked());
            result.put(CONFIG_VALUE, value);
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            Log.e(TAG, "could not serialize field", e);
        }

        return result;
    }

    /**
     * Return the unwrapped field value
     */
    protected Object getContent() {
        // Both a missing input and empty text map to JSONObject.NULL, never to an empty string.
        if (input == null) {
            return JSONObject.NULL;
        }

        String value = input.getText().toString();

        if (value == null || value.length() == 0) {
            return JSONObject.NULL;
        }

        return value;
    }

    /**
     * Do configuration
     */
    public void configure(JSONObject config) {
        // Applicability is handled before the value keys below, because setValue decides whether
        // to unwrap by is_applicable.
        if (config.has(CONFIG_APPLICABLE)) {
            is_applicable = config.optBoolean(CONFIG_APPLICABLE, false);
            hide_notapplicable = config.optBoolean(CONFIG_HIDE_NOT_APPLICABLE, false);

            if (notapplicable != null) {
                // When hidden, the checkbox is INVISIBLE and keeps its space in the layout.
                if (is_applicable && !hide_notapplicable) {
                    notapplicable.setVisibility(View.VISIBLE);
                } else {
                    notapplicable.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (notapplicable != null && config.has(CONFIG_NOTAPPLICABLE_TEXT)) {
            notapplicable.setText(JsEnv.nonNullString(config, CONFIG_NOTAPPLICABLE_TEXT));
        }

        if (config.has(CONFIG_TIMEZONE)) {
            if (!config.isNull(CONFIG_TIMEZONE)) {
                timezone = JsEnv.nonNullString(config, CONFIG_TIMEZONE);
            }
        }

        if (config.has(CONFIG_LABEL)) {
            // A null or empty label hides both the label and the checkbox with GONE, overriding
            // the visibility set above.
            if (config.isNull(CONFIG_LABEL) || JsEnv.nonNullString(config, CONFIG_LABEL).length() == 0) {
                label.setVisibility(View.GONE);

                if (notapplicable != null) {
                    notapplicable.setVisibility(View.GONE);
                }
            } else {
                label.setVisibility(View.VISIBLE);
                label.setText(JsEnv.nonNullString(config, CONFIG_LABEL));
            }
        }

        if (config.has(CONFIG_HINT)) {
            getInput().setHint(JsEnv.nonNullString(config, CONFIG_HINT));
            getInput().setHintTextColor(getInput().getResources().getColor(R.color.enHint));
        }

        // composite_value takes precedence, and value is read only when composite_value is absent;
        // an explicit null in either is passed on and clears the field.
        if (config.has(CONFIG_COMPOSITE_VALUE)) {
            setValue(config.opt(CONFIG_COMPOSITE_VALUE));
        } else if (config.has(CONFIG_VALUE)) {
            setValue(config.opt(CONFIG_VALUE));
        }

        if (config.has(CONFIG_ENABLED)) {
            // Only the input is enabled or disabled; the checkbox keeps its state.
            input.setEnabled(config.optBoolean(CONFIG_ENABLED));
        }

        if (config.has(CONFIG_ONCHANGE)) {
            // The previous thunk is disposed before being replaced, so each configure carrying
            // onchange releases the old callback.
            if (onchange != null) {
                EventLoop.disposeThunk(onchange);
            }
            onchange = JsEnv.nullThunk(config, CONFIG_ONCHANGE);
        }

        if (config.has(CONFIG_ONSELECT)) {
            if (onselect != null) {
                EventLoop.disposeThunk(onselect);
            }
            onselect = JsEnv.nullThunk(config, CONFIG_ONSELECT);
        }

        // Attaches the feature id to the input through addFeatureId whenever the key is present.
        if (config.has(CONFIG_INPUT_FEATURE_ID)) {
            PendoKt.addFeatureId(
                input,
                JsEnv.nullString(config, CONFIG_INPUT_FEATURE_ID)
            );
        }

        if (notapplicable != null && config.has(CONFIG_NA_FEATURE_ID)) {
            PendoKt.addFeatureId(
                notapplicable,
                JsEnv.nullString(config, CONFIG_NA_FEATURE_ID)
            );
        }
    }

    /**
     * Install hooks for when the field changes
     */
    protected void installDirtyHooks() {
        if (notapplicable != null) {
            // The input follows the checkbox even during programmatic changes; setting_checked
            // suppresses only the dirty and onchange notifications.
            notapplicable.setOnCheckedChangeListener((buttonView, is_checked) -> {
                setInputEnabled(!is_checked);
                if (setting_checked) {
                    return;
                }
                fragment.dirty();

                if (onchange != null) {
                    // The callback receives the full wrapped value, so it sees the new applicable
                    // flag.
                    EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, onchange, getValue());
                }
            });
        }

        if (input != null) {
            // A single watcher instance is kept, so removeTextWatcher and setContent can detach
            // and reattach the same object.
            if (inputTextWatcher == null) {
                inputTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        onInputChange();
                    }
                };
            }
            input.addTextChangedListener(inputTextWatcher);
        }
    }

    /**
     * Returns whether a watcher was removed, so the caller reattaches it only if one had been
     * installed.
     */
    private boolean removeTextWatcher() {
        if (inputTextWatcher != null) {
            input.removeTextChangedListener(inputTextWatcher);
            return true;
        }

        return false;
    }

    /**
     * Called when the user selects the input
     */
    protected void onInputSelected() {
        if (onselect != null) {
            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, onselect, getValue());
        }
    }

    /**
     * Called when the input changes
     */
    protected void onInputChange() {
        // Every text change, including each keystroke, marks the form dirty and runs onchange with
        // the current getValue().
        fragment.dirty();

        if (onchange != null) {
            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, onchange, getValue());
        }
    }

    /**
     * Set the field's value
     */
    protected void setValue(Object blob) {
        // Applicable-aware values must be JSONObjects holding applicable and value; any other
        // non-null type fails the cast. A null blob skips unwrapping and clears the content.
        if (is_applicable && !JSONObject.NULL.equals(blob)) {
            JSONObject obj = (JSONObject) blob;

            blob = obj.opt(CONFIG_VALUE);

            boolean is_applicable;

            // When the checkbox is hidden, the stored applicable flag is ignored and the field is
            // always treated as applicable.
            if (hide_notapplicable) {
                is_applicable = true;
            } else {
                is_applicable = obj.optBoolean(CONFIG_APPLICABLE);
            }

            if (notapplicable != null) {
                // Example: {"applicable": false, "value": "x"} checks the box and disables the
                // input, then the text becomes "x"; setting_checked keeps this from marking the
                // form dirty.
                setting_checked = true;
                notapplicable.setChecked(!is_applicable);
                setting_checked = false;
            }
            setInputEnabled(is_applicable);
        }

        setContent(blob);
    }

    protected void setInputEnabled(boolean is_enabled) {
        this.input.setEnabled(is_enabled);
    }

    /**
     * Set the field's content (value without wrapping)
     */
    protected void setContent(Object blob) {
        // Both Java null and JSONObject.NULL show as empty text.
        if (blob == null || blob == JSONObject.NULL) {
            blob = "";
        }

        // The watcher is detached around setText, so programmatic content does not call
        // onInputChange, dirty() or onchange.
        boolean needs_reset = removeTextWatcher();

        this.input.setText(blob.toString());

        if (needs_reset) {
            this.input.addTextChangedListener(inputTextWatcher);
        }
    }

    protected EditText getEscapeInput() {
        return input;
    }

    /**
     * Some input to focus when this field becomes visible, should be capable of opening an IME to edit (i.e. an EditText)
     */
    protected EditText getFocusInput() {
        return input;
    }

    /**
     * Focus on the main input for this field, usually opening an IME if appropriate
     */
    public void focus() {
        // A disabled or missing focus input passes focus down the chain; each field repeats this
        // test, so focus lands on the first enabled input after this one.
        if (getFocusInput() != null && getFocusInput().isEnabled()) {
            getFocusInput().requestFocus();

            InputMethodManager m = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            m.showSoftInput(getFocusInput(), InputMethodManager.SHOW_FORCED);
        } else if (next_field != null) {
            next_field.focus();
        } else {
            // At the end of the chain with nothing focusable, the keyboard is hidden for whichever
            // view holds focus.
            Activity activity = fragment.getActivity();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE
            );

            View currentFocusedView = activity.getCurrentFocus();

            if (currentFocusedView != null) {
                imm.hideSoftInputFromWindow(
                    currentFocusedView.getWindowToken(),
                    0
                );
            }
        }
    }

    public void dispose() {
        // Releases both callback thunks; subclasses that hold more thunks extend this and call
        // super.
        if (onchange != null) {
            EventLoop.disposeThunk(onchange);
        }

        if (onselect != null) {
            EventLoop.disposeThunk(onselect);
        }
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    protected FormFragmentInterface getFormPageFragment() {
        return this.fragment;
    }

    public EditText getInput() {
        return input;
    }

    public TextView getErrorLabel() {
        return error_label;
    }

    public TextView getLabel() {
        return label;
    }

    public Field getNextField() {
        return next_field;
    }
}
