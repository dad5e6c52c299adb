package com.jalriro.modal;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;

/**
 * A modal pairs a dialog fragment with a JS thunk that receives its events, like a page does, but
 * is shown over the current page instead of in a navigator section: JS creates it, sets its
 * trigger, calls show, and dispose closes it.
 */
public abstract class BaseModal {
    private Thunk trigger_thunk;

    public abstract DialogFragment getFragment();

    public void setEventTrigger(Thunk trigger) {
        if (trigger_thunk != null) EventLoop.disposeThunkInJS(trigger_thunk);
        trigger_thunk = trigger;
    }

    public void show() {
        EventLoop.runOnUiThread(() -> {
            FragmentActivity activity = EventLoop.getActivity();
            if (activity == null || getFragment().isAdded()) return;
            activity.getSupportFragmentManager().beginTransaction()
                    .add(getFragment(), null)
                    .commitAllowingStateLoss();
        });
    }

    public void hide() {
        EventLoop.runOnUiThread(() -> {
            if (getFragment().isAdded()) getFragment().dismissAllowingStateLoss();
        });
    }

    public void dispose() {
        hide();
        if (trigger_thunk != null) EventLoop.disposeThunkInJS(trigger_thunk);
        trigger_thunk = null;
    }

    public void trigger(Object... params) {
        EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, trigger_thunk, params);
    }
}
