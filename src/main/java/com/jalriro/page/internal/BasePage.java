/*
 * Abstract page that owns a fragment and a script-side thunk. Calls to trigger run that thunk
 * through EventLoop.runThunk, in EXCLUSIVE mode unless a mode is given. The logging helpers are
 * triggers whose first parameter names the event. setEventTrigger and dispose release the held
 * thunk with EventLoop.disposeThunkInJS.
 */
package com.jalriro.page.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;

public abstract class BasePage implements Trigger
{
    private boolean  isTopOfViewStack = false;
    Thunk trigger_thunk;
    String pendoPageId;

    public abstract BaseFragment getFragment();

    public void setEventTrigger(Thunk trigger)
    {
        // Replacing the trigger disposes the old thunk first, so only one thunk is held at a time.
        if (trigger_thunk != null) EventLoop.disposeThunkInJS(trigger_thunk);
        trigger_thunk = trigger;
    }

    public void setPendoPageID(String pendoPageID) {
        pendoPageId = pendoPageID;
    }

    public String getPendoPageID()
    {
        return pendoPageId;
    }

    public void openSettings() {
        BaseFragment fragment = getFragment();

        Activity activity = fragment.getActivity();
        // Needs an attached fragment, since the result of getActivity is dereferenced. The package
        // URI names this app, so the settings intent targets its own details screen.
        Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public void dispose()
    {
        if (trigger_thunk != null) EventLoop.disposeThunkInJS(trigger_thunk);
        // Clearing the field makes a repeated dispose call do nothing.
        trigger_thunk = null;
    }

    @Override
    public void trigger(Object... params)
    {
        trigger(EventLoop.ThunkMode.EXCLUSIVE, params);
    }

    public void trigger(EventLoop.ThunkMode execOption, Object... params) {
        EventLoop.runThunk(execOption, trigger_thunk, params);
    }

    public void logWarning(String message)
    {
        // The event name goes first and the message follows as the second parameter.
        trigger("oak:logWarning", message);
    }

    @SuppressWarnings("unused")
    public void logInfo(String message)
    {
        trigger("oak:logInfo", message);
    }

    public void setTopOfViewStack(boolean value)
    {
        isTopOfViewStack = value;
    }

    public boolean getTopOfViewStack()
    {
        return isTopOfViewStack;
    }

    public Integer getTopInsetColor()
    {
        return null;
    }

    public Integer getBottomInsetColor()
    {
        return null;
    }

    public boolean canHandleOrientationChanges() {
        return false;
    }
}
