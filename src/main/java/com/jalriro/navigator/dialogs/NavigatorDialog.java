/*
 * Shows a message dialog with a title, a message and a row or column of buttons built from a JSON
 * array, and runs the tapped button's callback thunk. setData must come before the view is built,
 * since onCreateView reads the stored fields, and every button callback is disposed when the
 * dialog is dismissed.
 */
package com.jalriro.navigator.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.ui.EnTextView;

import org.json.JSONArray;

public class NavigatorDialog extends AbstractNavigatorDialog implements NavigatorDialogCallbacks {

    private String title;
    private String message;
    private JSONArray buttons;

    public void setData(
        String title,
        String message,
        JSONArray buttons
    ) {
        this.title = title;
        this.message = message;
        // A null array becomes empty, so inflating and disposing the buttons never see null.
        this.buttons = buttons != null ? buttons : new JSONArray();
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.navigator_dialog, container, false);
        ((EnTextView)view.findViewById(R.id.navigator_dialog_title)).setText(title);
        ((EnTextView)view.findViewById(R.id.navigator_dialog_message)).setText(message);
        NavigatorDialogButtonHelper.inflate(
            view.findViewById(R.id.navigator_dialog_buttons),
            buttons,
            inflater.getContext(),
            this
        );
        return view;
    }

    @Override
    public void onButtonClicked(Thunk thunk) {
        // The thunk runs before cancel, because cancelling leads to dismissal, where onDismiss
        // disposes every button callback.
        EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, thunk);
        getDialog().cancel();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        NavigatorDialogButtonHelper.dispose(buttons);
    }

    @Override
    public void onItemClicked(int position) {}
}
