/*
 * Shows a dismiss-only alert that a picture could not be saved; the neutral button has no
 * listener, so tapping it just closes the dialog.
 */
package com.jalriro.page.internal.pictureviewer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.jalriro.R;

public class PictureSaveErrorDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle outState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error_picture_save_title)
                .setMessage(R.string.error_picture_save_message)
                .setNeutralButton(R.string.action_dismiss, null)
                .create();
    }
}
