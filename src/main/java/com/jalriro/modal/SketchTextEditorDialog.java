/*
 * Dialog fragment that edits a single string under a given title and resolves deferred with the
 * text when the save button is pressed; cancelling resolves nothing. Title and value come from
 * newInstance's arguments on first creation and from saved instance state after recreation.
 */
package com.jalriro.modal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalriro.R;
import com.jalriro.ui.EnEditText;
import com.jalriro.util.Deferred;

public class SketchTextEditorDialog extends DialogFragment {
    private static final String TITLE = "title";
    private static final String VALUE = "text";

    String title;
    String value;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle;
        // First creation reads the arguments; recreation reads the bundle written by
        // onSaveInstanceState under the same keys.
        if (savedInstanceState == null) {
            bundle = getArguments();
        } else {
            bundle = savedInstanceState;
        }
        title = bundle.getString(TITLE);
        value = bundle.getString(VALUE);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TITLE, title);
        outState.putString(VALUE, value);
    }

    @NonNull
    @Override
    public AlertDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.JalriroDialog);
        builder.setTitle(title);

        Context context = getActivity();

        int skipMedium = context.getResources().getDimensionPixelSize(R.dimen.skipMedium);
        FrameLayout layout = new FrameLayout(context);
        layout.setPadding(skipMedium, skipMedium, skipMedium, skipMedium);

        EnEditText editText = new EnEditText(context);
        // The id lets the save handler find this input again through the dialog.
        editText.setId(R.id.sketch_text_editor_dialog_input);
        editText.setText(value);
        layout.addView(editText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));

        builder.setNegativeButton(R.string.action_cancel, null);
        builder.setPositiveButton(R.string.action_save, (DialogInterface dialog, int which) -> {
            // The handler only gets a DialogInterface, so it casts to AlertDialog to look the
            // input up.
            save((EnEditText) ((AlertDialog) dialog).findViewById(R.id.sketch_text_editor_dialog_input));
        });

        builder.setView(layout);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        editText.requestFocus();

        Window window = dialog.getWindow();
        // With focus on the input, ALWAYS_VISIBLE opens the keyboard as the dialog appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    /**
     * Settled only by save; anything waiting on it gets no result when the dialog is cancelled.
     */
    final public Deferred<String> deferred = new Deferred<>();

    void save(EnEditText editText) {
        // Resolves with the text as typed, an empty string when the field was cleared.
        deferred.resolve(editText.getText().toString());
    }

    /**
     * Stores title and text as arguments so they survive fragment recreation.
     */
    public static SketchTextEditorDialog newInstance(String title, String text) {
        Bundle bundle = new Bundle(2);
        bundle.putString(TITLE, title);
        bundle.putString(VALUE, text);
        SketchTextEditorDialog dialog = new SketchTextEditorDialog();
        dialog.setArguments(bundle);
        return dialog;
    }
}
