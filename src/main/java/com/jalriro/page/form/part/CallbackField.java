/*
 * Runs a JS callback thunk with the field's current value each time the text input is clicked,
 * gains focus, or the form asks the field to focus. The callback comes from the config; a new one
 * disposes the old one, and dispose releases whatever is held.
 */
package com.jalriro.page.form.part;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class CallbackField extends TextField implements View.OnClickListener {

    /*
     *  JSON configurable
     */
    private static final String CONFIG_CALLBACK = "callback";

    /*
     *  Private data members
     */
    private Thunk callback;

    /*
     * Constructor
     */

    public CallbackField(@NonNull FormFragmentInterface form_fragment_interface, @NonNull ViewGroup parent, @NonNull JSONObject config) {
        super(form_fragment_interface, parent, config);
    }

    /*
     *  Override: Field
     */

    @Override
    public void configure(@NonNull JSONObject config) {

        if (config.has(CONFIG_CALLBACK)) {
            // Set before super.configure, and the old handle is released first so only one
            // callback is held at a time.
            if (callback != null) EventLoop.disposeThunk(callback);
            callback = JsEnv.nullThunk(config, CONFIG_CALLBACK);
        }

        super.configure(config);
    }

    @Override
    public void focus() {
        // Rather than moving keyboard focus, focusing the field runs the callback directly, with
        // no view.
        onClick(null);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (callback != null) EventLoop.disposeThunk(callback);
    }

    @Override
    protected void postInflation() {
        // Plain text input; clicking or focusing it runs the callback
        EditText input = getInput();
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setOnClickListener(this);
        // Only gaining focus triggers the callback; losing focus does nothing.
        input.setOnFocusChangeListener((View view, boolean state) -> {
            if (state) onClick(view);
        });
    }


    @Override
    public void onClick(View v) {
        // The value is read when the event fires, so the callback sees the current text.
        EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, callback, getValue());
    }
}
