/*
 * Shows a form as a dialog: FormModal receives calls through FormPageInterface and forwards each
 * to FormModalFragment's FormBuilder on the UI thread via EventLoop.runOnUiThread. Results flow
 * back through Thunk callbacks, which are run once and then disposed, and through parent.trigger
 * events: "save" with the serialized form, or "negative" from the secondary button or a cancel.
 * Labels and feature IDs are stored on the fragment and read later, labels when onCreateDialog
 * builds the buttons and feature IDs in onResume, so they take effect only if set before those
 * steps run.
 */
package com.jalriro.modal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormBuilder;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.page.form.FormPageInterface;
import com.jalriro.page.form.part.Field;
import com.jalriro.util.Deferred;
import com.jalriro.util.IntentDispatcher;
import com.jalriro.util.PendoKt;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormModal extends BaseModal implements FormPageInterface {
    /**
     * Created with the modal and linked back through parent, so button presses in the dialog reach
     * this modal's trigger.
     */
    FormModalFragment fragment;

    public FormModal() {
        this.fragment = new FormModalFragment();
        this.fragment.parent = this;
    }

    @Override
    public DialogFragment getFragment() {
        return fragment;
    }

    @Override
    public void setAnchor(String anchor) {
    }

    @Override
    public void getFieldValue(String id, Thunk callback) {
        // Reads the field on the UI thread and passes the callback a single argument, the field's
        // value or null when no field has this id; the thunk is disposed right after, so each
        // callback fires once.
        EventLoop.runOnUiThread(() -> {
            Field field = fragment.form_builder.getField(id);
            Object[] args = new Object[] {field == null ? null : field.getValue()};
            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, args);
            EventLoop.disposeThunk(callback);
        });
    }

    @Override
    public void setError(String id, String message) {
        EventLoop.runOnUiThread(() -> {
            // Clears the previous field's error first so at most one field shows an error; an
            // unknown id then leaves no error shown.
            if (fragment.current_error != null) {
                fragment.current_error.getInput().setError(null);
            }
            fragment.current_error = fragment.form_builder.getField(id);
            if (fragment.current_error != null) {
                EditText editText = fragment.current_error.getInput();
                editText.setError(message);
                editText.requestFocus();
            }
        });
    }

    @Override
    public void setFields(JSONArray fields) {
        EventLoop.runOnUiThread(() -> fragment.form_builder.setFields(fields));
    }

    @Override
    public void configureField(String id, JSONObject configuration) {
        EventLoop.runOnUiThread(() -> fragment.form_builder.configureField(id, configuration));
    }

    @Override
    public void setLabels(JSONObject labels) {
        EventLoop.runOnUiThread(() -> {
            // isNull is true for a missing key as well as an explicit null; a null primary falls
            // back to the default save label and a null secondary means no negative button.
            fragment.spec_primary = labels.isNull("positive") ? null : JsEnv.nonNullString(labels, "positive");
            fragment.spec_secondary = labels.isNull("negative") ? null : JsEnv.nonNullString(labels, "negative");
        });
    }

    @Override
    public void setFeatureIDs(JSONObject featureIDs) {
        EventLoop.runOnUiThread(() -> {
            fragment.featureID_primary = JsEnv.nullString(featureIDs, "positive");
            fragment.featureID_secondary = JsEnv.nullString(featureIDs, "negative");
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        EventLoop.runOnUiThread(fragment.form_builder::dispose);
    }

    /**
     * Retrieve the serialized form from the form builder.
     * @param specs Thunk that receives the serialized form
     */
    @Override
    public void serialize(Thunk specs) {
        EventLoop.runOnUiThread(() -> {
            // Same run-once pattern as getFieldValue: the serialized form is handed to the thunk,
            // which is then disposed.
            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, specs, fragment.form_builder.serialize());
            EventLoop.disposeThunk(specs);
        });
    }

    public static class FormModalFragment extends DialogFragment implements FormFragmentInterface {
        private BaseModal parent = null;
        private String spec_primary = null;
        private String spec_secondary = null;
        private String featureID_primary = null;
        private String featureID_secondary = null;
        /**
         * Created with the fragment as its FormFragmentInterface host; it receives its layout only
         * when onCreateDialog calls setBody.
         */
        private FormBuilder form_builder = new FormBuilder(this);
        /**
         * The field currently showing an error, kept so it can be cleared when setError moves the
         * error or dirty() is called.
         */
        private Field current_error = null;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            Resources resources = getResources();

            int skipMedium = resources.getDimensionPixelSize(R.dimen.skipMedium);

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(skipMedium, skipMedium, skipMedium, skipMedium);

            form_builder.setBody(linearLayout);

            ScrollView scrollView = new ScrollView(getActivity());

            scrollView.addView(linearLayout);

            builder.setView(scrollView);

            if (spec_primary == null) {
                builder.setPositiveButton(R.string.action_save, null);
            } else {
                builder.setPositiveButton(spec_primary, null);
            }

            if (spec_secondary != null) {
                builder.setNegativeButton(spec_secondary, null);
            }

            AlertDialog dialog = builder.create();

            Window window = dialog.getWindow();
            // ADJUST_RESIZE shrinks the dialog when the keyboard opens, and the ScrollView keeps
            // every field reachable.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            return dialog;
        }

        @Override
        public void onResume() {
            super.onResume();

            // Listeners are attached to the buttons here, after the dialog exists, instead of
            // through the builder; a listener set directly on the Button bypasses AlertDialog's
            // automatic dismissal, so pressing save leaves the dialog open.
            AlertDialog dialog = (AlertDialog) getDialog();
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveButton.setOnClickListener((View v) -> {
                    parent.trigger("save", form_builder.serialize());
                    dropKeyboard();
                });
                PendoKt.addFeatureId(positiveButton, featureID_primary);
            }
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (negativeButton != null) {
                negativeButton.setOnClickListener((View v) -> triggerSecondary());
                PendoKt.addFeatureId(negativeButton, featureID_secondary);
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the dialog is reported as the negative action too.
            triggerSecondary();
        }

        @Override
        public void dirty() {
            // Part of FormFragmentInterface; drops the error currently shown, if any, and forgets
            // its field.
            if (current_error != null) {
                current_error.getInput().setError(null);
                current_error = null;
            }
        }

        /**
         * Triggers the negative action and hides the keyboard.
         */
        private void triggerSecondary() {
            parent.trigger("negative");
            dropKeyboard();
        }

        private void dropKeyboard() {
            Activity activity = getActivity();
            Dialog dialog = getDialog();
            if (activity != null && dialog != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                View view = dialog.getWindow().getCurrentFocus();
                // With no focused view, a fresh View is used so getWindowToken has an object to be
                // called on.
                if (view == null) view = new View(activity);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        @Override
        public Deferred<Intent> startActivityForResultWithDeferred(Intent intent) {
            // The returned Deferred is settled through IntentDispatcher, which onActivityResult
            // feeds.
            return IntentDispatcher.startActivityForResult(getActivity(), intent);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only RESULT_OK results are forwarded to IntentDispatcher; other result codes are
            // dropped here.
            if (resultCode == Activity.RESULT_OK) {
                IntentDispatcher.onActivityResult(requestCode, data);
            }
        }
    }
}
