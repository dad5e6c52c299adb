package com.jalriro.page.form;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalriro.util.Deferred;

/**
 * What form parts need from the fragment showing the form (a page or a modal): the activity,
 * the child fragment manager for pickers, a way to mark the form edited and to run an activity
 * for its result. The fragment's own getActivity and getChildFragmentManager implement those two.
 */
public interface FormFragmentInterface {
    FragmentActivity getActivity();

    FragmentManager getChildFragmentManager();

    /** A field changed. */
    void dirty();

    Deferred<Intent> startActivityForResultWithDeferred(Intent intent);
}
