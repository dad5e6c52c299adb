/*
 * Dialog fragment for editing a sketch measurement's text and placement. Its state comes from the
 * arguments built by newInstance on first creation and from the saved instance state afterwards,
 * using the same keys. The placement toggle updates the placement field as the user taps, and the
 * save button resolves deferred with a Value of the typed text and that placement; cancelling
 * resolves nothing.
 */
package com.jalriro.modal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalriro.R;
import com.jalriro.model.sketch.shape.SketchMeasurement;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnToggleBar;
import com.jalriro.util.Deferred;

public class SketchMeasurementEditorDialog extends DialogFragment {
    /**
     * Bundle keys shared by newInstance's arguments and onSaveInstanceState, so both paths are
     * read by the same code in onCreate.
     */
    private static final String TEXT = "text";
    private static final String PLACEMENT = "placement";
    private static final String STARTX = "startx";
    private static final String STARTY = "starty";
    private static final String ENDX = "endx";
    private static final String ENDY = "endy";

    String text;
    SketchMeasurement.Placement placement;
    float startX, startY, endX, endY;

    String left_label;
    String right_label;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle;
        if (savedInstanceState == null) {
            bundle = getArguments();
        } else {
            bundle = savedInstanceState;
        }
        text = bundle.getString(TEXT);
        startX = bundle.getFloat(STARTX);
        startY = bundle.getFloat(STARTY);
        endX = bundle.getFloat(ENDX);
        endY = bundle.getFloat(ENDY);
        // Placement travels as an ordinal and is read back by indexing Placement.VALUES,
        // defaulting to index 0 when the key is absent.
        placement = SketchMeasurement.Placement.VALUES[bundle.getInt(PLACEMENT, 0)];
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TEXT, text);
        outState.putInt(PLACEMENT, placement.ordinal());
        outState.putFloat(STARTX, startX);
        outState.putFloat(STARTY, startY);
        outState.putFloat(ENDX, endX);
        outState.putFloat(ENDY, endY);
    }

    @NonNull
    @Override
    public AlertDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.JalriroDialog);
        builder.setTitle(R.string.action_edit_text);
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.setPositiveButton(R.string.action_save, (DialogInterface dialog, int which) -> {
            EnEditText editText = (EnEditText) ((AlertDialog) dialog).findViewById(R.id.sketch_dialog_measurement_text);
            // The text is read from the dialog at click time; a missing view or null text yields
            // an empty string.
            String value = "";
            if (editText != null && editText.getText() != null)
                value = editText.getText().toString();
            deferred.resolve(new Value(value, placement));
        });

        View layout = getLayoutInflater().inflate(R.layout.sketch_dialog_measurement, null);
        EnEditText editText = (EnEditText) layout.findViewById(R.id.sketch_dialog_measurement_text);
        EnToggleBar toggleBar = (EnToggleBar) layout.findViewById(R.id.sketch_dialog_measurement_placement);
        editText.setText(text);

        // The labels, their direction and the inverted flag are computed from the segment's
        // endpoints and the current placement.
        SketchMeasurement.ButtonInfo buttonInfo = SketchMeasurement.ButtonInfo.getButtonInfo(getContext(), placement, startX, startY, endX, endY);
        toggleBar.setButtons(buttonInfo.labels, buttonInfo.direction);
        toggleBar.setListener((which, data) -> {
            // When inverted, toggle indices map in reverse: which 0 selects VALUES[1] and which 1
            // selects VALUES[0].
            placement = SketchMeasurement.Placement.VALUES[buttonInfo.inverted ? 1 - which : which];
        });

        builder.setView(layout);
        AlertDialog dialog = builder.create();
        // Cancelling or touching outside dismisses the dialog without resolving deferred.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        editText.requestFocus();

        Window window = dialog.getWindow();
        // Opens the keyboard together with the dialog, since the text field already has focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    final public Deferred<Value> deferred = new Deferred<>();

    /**
     * Factory that stores the inputs as fragment arguments, which the framework keeps when it
     * recreates the fragment.
     */
    public static SketchMeasurementEditorDialog newInstance(
            String text,
            SketchMeasurement.Placement placement,
            PointF from,
            PointF to
    ) {
        Bundle bundle = new Bundle(4);
        bundle.putString(TEXT, text);
        bundle.putInt(PLACEMENT, placement.ordinal());
        bundle.putFloat(STARTX, from.x);
        bundle.putFloat(STARTY, from.y);
        bundle.putFloat(ENDX, to.x);
        bundle.putFloat(ENDY, to.y);
        SketchMeasurementEditorDialog dialog = new SketchMeasurementEditorDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Result handed to deferred: the edited text and the chosen placement.
     */
    public static class Value {
        public final String text;
        public final SketchMeasurement.Placement placement;

        public Value(String text, SketchMeasurement.Placement placement) {
            this.text = text;
            this.placement = placement;
        }
    }
}
