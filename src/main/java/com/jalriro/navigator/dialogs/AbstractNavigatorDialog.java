package com.jalriro.navigator.dialogs;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.jalriro.R;

/**
 * Base of the navigator's dialogs: untitled, in the app's dialog style.
 */
public abstract class AbstractNavigatorDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.JalriroDialog);
    }
}
