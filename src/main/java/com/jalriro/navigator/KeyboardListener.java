/*
 * Reports whether the on-screen keyboard is visible. The constructor registers the listener on the
 * root view's tree observer, and on every global layout pass it reads the root window insets and
 * calls onKeyboardShow or onKeyboardHide. The callback fires on each layout pass, not only when
 * visibility changes. detach removes the registration once and clears root, so later calls do
 * nothing.
 */
package com.jalriro.navigator;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/*
 * The KeyboardListener attaches a listener to a ViewGroup to provide notifications when the keyboard
 * is shown or hidden from the screen.
 */
public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Point actualSize = new Point();
    private final Rect expectedSize = new Rect();
    Activity activity;
    ViewGroup root;
    OnKeyboardStateChanged listener;

    KeyboardListener(Activity activity, ViewGroup parent, OnKeyboardStateChanged l) {
        this.activity = activity;
        this.root = parent;
        this.listener = l;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void detach() {
        if (root == null) {
            return;
        }
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        root = null;
    }

    @Override
    public void onGlobalLayout() {
        // Null insets, e.g. before the view is attached, are reported as the keyboard being
        // hidden.
        final WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(root);
        if (windowInsets != null && windowInsets.isVisible(WindowInsetsCompat.Type.ime())) {
            listener.onKeyboardShow();
        } else {
            listener.onKeyboardHide();
        }

    }

    public interface OnKeyboardStateChanged {
        void onKeyboardShow();

        void onKeyboardHide();
    }
}
