/*
 * Builds an alert dialog with a title, one input field and buttons, and passes the field's text to
 * the callback of the tapped button. When the keyboard's done action fires, it passes the text to
 * the default button's callback instead. The input's kind and placeholder come from a JSON object,
 * and the buttons come from the shared helper, so the default follows getDefaultThunk. setData
 * must run before onCreateDialog.
 */
package com.jalriro.navigator.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.annotate.InputMode;
import com.jalriro.ui.EnAutoCompleteTextView;
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavigatorSingleInputDialog extends AbstractNavigatorDialog implements NavigatorDialogCallbacks {

    private String title;
    private JSONObject input;
    private JSONArray buttons;
    private EnAutoCompleteTextView textView = null;

    public void setData(
        String title,
        JSONObject input,
        JSONArray buttons
    ) {
        this.title = title;
        this.input = input;
        this.buttons = buttons != null ? buttons : new JSONArray();
    }

    @Override public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.JalriroDialog);

        View customView = LayoutInflater.from(getContext()).inflate(R.layout.navigator_single_input, null);
        ((EnTextView)customView.findViewById(R.id.navigator_single_input_title)).setText(title);

        int margins = getContext().getResources().getDimensionPixelSize(R.dimen.skipMedium);
        RelativeLayout.LayoutParams layoutOptions = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutOptions.addRule(RelativeLayout.BELOW, R.id.navigator_single_input_title);
        layoutOptions.setMargins(margins, margins, margins, margins);

        // content_type must equal an InputMode constant name; otherwise valueOf throws
        // IllegalArgumentException and the dialog is not built.
        InputMode inputMode = InputMode.valueOf(JsEnv.nonNullString(input, "content_type"));
        textView = inputMode.createInput(getContext(), input);
        textView.setLayoutParams(layoutOptions);
        textView.setHint(JsEnv.nonNullString(input, "placeholder"));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.enGray2));
        textView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textView.requestFocus();
        // Done runs the default button's callback with the text. Returning false when there is no
        // default thunk lets the editor fall back to its normal handling.
        textView.setOnEditorActionListener((view, actionId, keyEvent) -> {
            Thunk thunk = NavigatorDialogButtonHelper.getDefaultThunk(buttons);
            if (thunk == null || textView == null) return false;
            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, thunk, textView.getText().toString());
            getDialog().cancel();
            return true;
        });
        // The button row is positioned with a BELOW rule naming this id, so the input must carry
        // it.
        textView.setId(R.id.navigator_single_input_input);
        ((EnCard)customView).addView(textView);

        // Copies the button row's existing layout params and adds the rule that places the row
        // under the input.
        RelativeLayout.LayoutParams layoutOptions2 = new RelativeLayout.LayoutParams(customView.findViewById(R.id.navigator_single_input_buttons).getLayoutParams());
        layoutOptions2.addRule(RelativeLayout.BELOW, R.id.navigator_single_input_input);
        customView.findViewById(R.id.navigator_single_input_buttons).setLayoutParams(layoutOptions2);

        NavigatorDialogButtonHelper.inflate(
            customView.findViewById(R.id.navigator_single_input_buttons),
            buttons,
            getContext(),
            this
        );

        builder.setView(customView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        textView.requestFocus();
        // The keyboard is asked to show as soon as the window appears, with focus already on the
        // input.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    @Override
    public void onButtonClicked(Thunk thunk) {
        // Without an input there is no text to pass, so the click is ignored and the dialog stays
        // open.
        if (textView == null) return;
        EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, thunk, textView.getText().toString());
        getDialog().cancel();
    }

    @Override
    public void onItemClicked(int position) {

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Button callbacks are disposed here for every kind of dismissal, including back and
        // outside taps.
        NavigatorDialogButtonHelper.dispose(buttons);
    }
}
