/*
 * Shows a row of gray buttons built from the "buttons" array in the config, each with a label and
 * a JS onclick thunk, and passes the field's stored value to that thunk when the button is
 * clicked. Each new array first releases the old thunks and empties the row, then rebuilds it with
 * fixed-width spacers between buttons. The field takes no user input: its value is whatever
 * setValue last stored, and focus passes on to the next field.
 */
package com.jalriro.page.form.part;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.ui.EnButton2;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class ButtonsField extends Field {

    /*
     *  JSON configurable
     */
    private static final String CONFIG_BUTTONS         = "buttons";
    private static final String CONFIG_BUTTON_LABEL    = "label";
    private static final String CONFIG_BUTTON_ONCLICK  = "onclick";

    /*
     *  Private data members
     */
    private JSONArray spec_buttons;
    private LinearLayout button_row;
    /**
     * Plain storage for the value handed to every button thunk; nothing in this class changes it
     * except setValue.
     */
    private Object value;

    /*
     * Constructor
     */

    public ButtonsField(@NonNull FormFragmentInterface form_fragment_interface, @NonNull ViewGroup parent, @NonNull JSONObject config) {
        super(form_fragment_interface, parent, config);
    }

    /*
     *  Override: Field
     */


    @Override
    protected void postInflation() {
        super.postInflation();

        button_row = getRoot().findViewById(R.id.page_form_buttons_row);
    }

    @Override
    public void configure(@NonNull JSONObject config) {
        super.configure(config);

        if (config.has(CONFIG_BUTTONS)) {
            // The old thunks are released before spec_buttons is replaced, because disposeButtons
            // reads them from the old spec.
            disposeButtons();
            spec_buttons = config.optJSONArray(CONFIG_BUTTONS);

            // Remove old buttons
            button_row.removeAllViews();

            View.OnClickListener button_handler = (v) -> {
                // The thunk travels as the view's tag, so one listener serves all buttons; a
                // button without onclick has a null tag and does nothing.
                Object thunk = v.getTag();
                if (thunk != null) {
                    // getValue is read at click time, so the thunk gets the latest stored value.
                    EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, (Thunk)thunk, getValue());
                }
            };

            // Width of each spacer view between buttons, taken from the skipLarge dimension.
            int margin = button_row.getResources().getDimensionPixelSize(R.dimen.skipLarge);
            int count = spec_buttons.length();
            for (int i = 0; i < count; i++) {

                // Add space inbetween
                if (i != 0) {
                    View v = new View(button_row.getContext());
                    button_row.addView(v, new LinearLayout.LayoutParams(margin, LinearLayout.LayoutParams.MATCH_PARENT));
                }

                // Create new button
                JSONObject button_spec = spec_buttons.optJSONObject(i);
                EnButton2 button = new EnButton2(button_row.getContext());
                button.setColor(EnButton2.Button2Color.gray);
                button.setText(JsEnv.nonNullString(button_spec, CONFIG_BUTTON_LABEL));
                button.setTag(JsEnv.nullThunk(button_spec, CONFIG_BUTTON_ONCLICK));
                button.setOnClickListener(button_handler);

                // Width 0 with weight 1 splits the row evenly; three buttons take a third each,
                // after two spacers of skipLarge.
                button_row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.page_form_buttons;
    }

    @Override
    public void focus() {
        Field next = getNextField();
        // Holds no editable content, so focus moves to the next field, or goes nowhere on the last
        // one.
        if (next != null) next.focus();
    }

    @Override
    protected void setValue(Object v) {
        this.value = v;
    }

    @Override
    public Object getValue() {
        return value;
    }

    private void disposeButtons() {
        if (spec_buttons != null) {
            int count = spec_buttons.length();
            for (int i = 0; i < count; i++) {
                JSONObject button = spec_buttons.optJSONObject(i);
                EventLoop.disposeThunk(JsEnv.nullThunk(button, CONFIG_BUTTON_ONCLICK));
            }
            // Clearing the spec makes a later call, such as the one from dispose, do nothing.
            spec_buttons = null;
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        disposeButtons();
    }
}
