/*
 * Shows the flash modes given to setOptions as a list dialog and passes the tapped mode back to
 * the camera fragment, logging it to analytics first. setOptions must run before the dialog is
 * created, since onCreateDialog builds its item list from the options array.
 */
package com.jalriro.page.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.jalriro.R;
import com.jalriro.page.CameraPage;

public class FlashDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private FlashMode[] options;
    private CameraPage.CameraPageFragment parent;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String human_readable_mode;
        // i is the tapped row, which matches options[i] because the rows were built from options
        // in the same order; the label here only feeds the analytics event.
        switch (options[i]) {
            case auto: human_readable_mode = "Auto"; break;
            case redeye: human_readable_mode = "Redeye"; break;
            case on: human_readable_mode = "On"; break;
            case off: human_readable_mode = "Off"; break;
            case torch: human_readable_mode = "FlashLight"; break;
            // Any other FlashMode is logged as "None".
            default: human_readable_mode = "None"; break;
        }
        parent.logToAnalytics("photo_camera_mode", String.format("Tap Flash Mode - %1$s", human_readable_mode));


        parent.changeFlash(options[i]);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] options_strings = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            options_strings[i] = getResources().getString(options[i].getHumanReadableName());
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.page_camera_flash_title)
                .setItems(options_strings, this)
                .create();
    }

    public void setOptions(CameraPage.CameraPageFragment fragment, FlashMode[] flash_modes) {
        parent = fragment;
        options = flash_modes;
    }
}
