/*
 * Shows a title and an optional message while work is in progress, and runs a callback thunk if
 * the dialog is cancelled. The fields are read only in onCreateView, so setTitle, setMessage and
 * setData affect only a view built after they are called.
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

public class NavigatorProgressDialog extends AbstractNavigatorDialog {

    private String title;
    private String message;
    private Thunk callback;
    private boolean cancellable;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(
        String title,
        String message,
        Thunk callback,
        boolean cancellable
    ) {
        this.title = title;
        this.message = message;
        this.callback = callback;
        this.cancellable = cancellable;
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.navigator_progress_dialog, container, false);
        ((EnTextView)view.findViewById(R.id.navigator_progress_title)).setText(title);
        ((EnTextView)view.findViewById(R.id.navigator_progress_message)).setText(message);

        // A null or blank message hides the message view entirely.
        if (message==null || message.isBlank()) {
            ((EnTextView)view.findViewById(R.id.navigator_progress_message)).setVisibility(View.GONE);
        };

        // Back cancels only when cancellable is set; a tap outside never does.
        getDialog().setCancelable(cancellable);
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // The callback runs before super.onCancel, and cancel comes before dismiss, so it still
        // runs ahead of the disposal in onDismiss.
        EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, callback);
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback is disposed on every dismissal, whether or not it was cancelled.
        EventLoop.disposeThunk(callback);
    }

}
