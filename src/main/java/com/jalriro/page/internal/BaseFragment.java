/*
 * Base fragment for pages. It attaches an optional listener to loaded transition animations and
 * hides the soft keyboard when the page appears. It supplies default hooks for back handling,
 * orientation, window settings and keyboard changes. It turns configuration changes into
 * onOrientationChanged calls only when the orientation value differs from the last one seen.
 */
package com.jalriro.page.internal;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalriro.Jalriro;

public class BaseFragment extends Fragment
{
    private Animation.AnimationListener animationListener;
    /**
     * Starts at -1, which matches none of the Configuration orientation constants, so the first
     * configuration change always reaches onOrientationChanged.
     */
    private int                         last_orientation   = -1;
    private boolean                     listenOnEnterOnly  = false;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        // A zero nextAnim means there is no animation resource. When listenOnEnterOnly is set,
        // exit transitions also return null, so the exit animation itself is dropped, not just the
        // listener.
        if ((nextAnim == 0) || (!enter && listenOnEnterOnly)) {
            return null;
        } else {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(animationListener);
            return anim;
        }
    }

    /**
     * Takes effect on the next onCreateAnimation call, so set it before the fragment transaction
     * runs.
     */
    public void setAnimationListener(Animation.AnimationListener listener, boolean listenOnEnterOnly)
    {
        animationListener  = listener;
        this.listenOnEnterOnly = listenOnEnterOnly;
    }

    public void onAppear(Jalriro activity)
    {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }

    public void onDisappear(Jalriro activity, FragmentTransaction transaction) {}

    public boolean onBack()
    {
        return false;
    }

    public int getOrientation()
    {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public PageWindowSettings getWindowSettings()
    {
        return new PageWindowSettings();
    }

    public void onKeyboardVisibilityChanged(boolean isVisible)
    {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Only orientation changes are forwarded to onOrientationChanged
        if (newConfig.orientation != last_orientation) {
            onOrientationChanged(newConfig);
            last_orientation = newConfig.orientation;
        }

        super.onConfigurationChanged(newConfig);
    }

    protected void onOrientationChanged(Configuration newConfig)
    {

    }
}
