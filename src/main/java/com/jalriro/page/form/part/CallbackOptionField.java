/*
 * Read-only field with a drop arrow that runs a JS callback with its current value when clicked.
 * When the config carries "options", it also shows an inline multiple-choice list. That list is
 * created on the first such config: the normal input is hidden and the list is appended to the
 * root layout. Later configs with options only feed the list the new config. The callback is
 * replaced from config and released on dispose.
 */
package com.jalriro.page.form.part;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.ui.MultipleChoiceRecyclerView;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class CallbackOptionField extends ReadonlyField {

    /*
     *  JSON configurable
     */
    private static final String CONFIG_CALLBACK         = "callback";
    private static final String CONFIG_OPTIONS          = "options";

    /*
     *  Private data members
     */
    private Thunk callback;
    private MultipleChoiceRecyclerView inlineView;

    /*
     * Constructor
     */

    public CallbackOptionField(@NonNull FormFragmentInterface form_fragment_interface, @NonNull ViewGroup parent, @NonNull JSONObject config) {
        super(form_fragment_interface, parent, config);
    }

    /*
     *  Override: Field
     */

    @Override
    public void configure(@NonNull JSONObject config) {

        if (config.has(CONFIG_CALLBACK)) {
            // The old callback is released before replacement so that only one handle is held.
            if (callback != null) EventLoop.disposeThunk(callback);
            callback = JsEnv.nullThunk(config, CONFIG_CALLBACK);
        }

        if (config.has(CONFIG_OPTIONS)) {

            // Created only once; later configs with options reuse the same list view.
            if (inlineView == null) {

                // Hide the old input
                View oldInput = getInput();
                // Hiding the input leaves the list as the only visible control.
                if (oldInput != null) { oldInput.setVisibility(View.GONE); }

                // Requires the inflated root to be a LinearLayout; the wrapper is added after its
                // existing children.
                LinearLayout root = (LinearLayout) getRoot();
                RelativeLayout layout = new RelativeLayout(root.getContext());

                inlineView = new MultipleChoiceRecyclerView(root.getContext());
                layout.addView(inlineView);

                root.addView(layout);
            }
            // The whole config is passed on, not just the options array.
            inlineView.setData(config);
        }

        super.configure(config);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (callback != null) EventLoop.disposeThunk(callback);
    }

    @Override
    public void onClick(View v) {
        // Runs the configured callback with the value as it is at click time.
        EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, callback, getValue());
    }

    @Override
    protected void postInflation() {
        super.postInflation();

        // The arrow is drawn at the end of the input, a hint that tapping opens choices.
        getInput().setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.optionfield_droparrow, 0);
    }
}
