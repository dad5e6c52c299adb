package com.jalriro.page.form.part;

import android.app.Activity;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONObject;

import sdk.pendo.io.Pendo;

/**
 * A form field which may not be edited by the user and displays no keyboard when clicked.
 * <p>
 * <ul> <li>Input defaults to readonly and may not be edited by the user</li>
 * <li>Cursor is hidden within the input</li>
 * <li>Clicking the field triggers the onclick event</li> </ul> <p> Usage is similar to {@link
 * TextField} except that an onClick handler will be invoked instead of a keyboard.
 */
public abstract class ReadonlyField extends Field implements View.OnClickListener {

    /**
     * Turns a single tap on the input into onClick(null) instead of opening a keyboard.
     */
    private final GestureDetectorCompat detector;
    private GestureDetector.OnGestureListener detectorListener = new MyDetectorListener();
    private class MyDetectorListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // The tap is reported to Pendo before onClick runs. onClick always receives null here,
            // so implementations must not use their View argument.
            Pendo.sendClickAnalytic(getEscapeInput());
            onClick(null);
            return true;
        }
    }

    public ReadonlyField(FormFragmentInterface formFragment, TextView label, EditText input, JSONObject config) {
        super(formFragment, label, input, config);
        detector = new GestureDetectorCompat(label.getContext(), detectorListener);
    }

    public ReadonlyField(FormFragmentInterface formFragment, ViewGroup parent, JSONObject config) {
        super(formFragment, parent, config);
        detector = new GestureDetectorCompat(parent.getContext(), detectorListener);
    }

    @Override
    public void focus() {
        // Detect keyboard and dismiss it.
        Activity activity = getFormPageFragment().getActivity();
        // Hides any open keyboard, whichever view holds focus, before the field takes focus and
        // runs its handler.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        // Focus the input.
        getInput().requestFocus();
        // Trigger the onclick handler.
        onClick(null);
    }

    @Override
    protected void postInflation() {
        EditText input = getInput();
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // setInputType installs its own key listener, so clearing it must come after that call for
        // the input to stay uneditable.
        input.setKeyListener(null);
        input.setCursorVisible(false);
        input.setOnClickListener(this);
        // The detector's return value decides whether the EditText's own touch handling runs for
        // each event.
        input.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }
}
