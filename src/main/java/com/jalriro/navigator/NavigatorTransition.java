/*
 * Enumerates the slide directions for navigator changes and drives two kinds of animation:
 * fragment page swaps through a FragmentTransaction, and whole-section swaps through a view
 * Animation. Each path blocks interaction events on the activity when it starts. The animation's
 * end callback unblocks them and runs and disposes the pending completion thunk registered with
 * addThunk. Enum constants are singletons, so every caller using the same direction shares the
 * thunk slot, and a new addThunk discards one still waiting.
 */
package com.jalriro.navigator;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.internal.BaseFragment;

public enum NavigatorTransition
{
    none,
    left,
    right,
    up,
    down;

    /**
     * Holds at most one pending callback. It is cleared after running, so a later animation end
     * does not run it again.
     */
    private Thunk onCompleteThunk;

    /**
     * Section-level animation, used by addSection on the entering section and by removeSection on
     * the leaving one. Up and left map to their in resource, and down and right map to their out
     * resource.
     */
    final int animationID;
    final int pageEnterAnimId;
    final int pageExitAnimId;

    NavigatorTransition()
    {
        // Enum names are set before this body runs, so toString here yields the constant's name.
        // The constant none matches no case and takes the default, which uses R.anim.none for all
        // three ids.
        switch( toString() )
        {
            case "up":
                animationID = R.anim.slideup_in;
                pageEnterAnimId = R.anim.slideup_in;
                pageExitAnimId = R.anim.slideup_out;
                break;
            case "down":
                animationID = R.anim.slidedown_out;
                pageEnterAnimId = R.anim.slidedown_in;
                pageExitAnimId = R.anim.slidedown_out;
                break;
            case "right":
                animationID = R.anim.slideright_out;
                pageEnterAnimId = R.anim.slideright_in;
                pageExitAnimId = R.anim.slideright_out;
                break;
            case "left":
                animationID = R.anim.slideleft_in;
                pageEnterAnimId = R.anim.slideleft_in;
                pageExitAnimId = R.anim.slideleft_out;
                break;
            default:
                animationID = R.anim.none;
                pageEnterAnimId = R.anim.none;
                pageExitAnimId = R.anim.none;
                break;
        }
    }

    void addPage( FragmentTransaction transaction, BaseFragment fragment, int viewId )
    {
        preparePageChange( transaction, fragment );
        transaction.add( viewId, fragment );
    }

    void replacePage( FragmentTransaction transaction, BaseFragment fragment, int viewId )
    {
        preparePageChange( transaction, fragment );
        transaction.replace( viewId, fragment );
    }

    void removeSection( final NavigatorSection toRemove, final NavigatorSection toReveal )
    {
        final RelativeLayout rootView = toRemove.getRootView();
        Animation animation = loadAnimation( rootView.getContext() );

        animation.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd( Animation a )
            {
                toRemove.hide();
                toReveal.bringToFront();
                enableInteractionEvents();
                runAndDisposeThunk();
            }

            @Override
            public void onAnimationStart( Animation animation )
            {

            }

            @Override
            public void onAnimationRepeat( Animation animation )
            {

            }
        } );

        // Interaction is blocked and the revealed section shown before the animation starts, so it
        // already sits underneath while the leaving section slides off. The end callback hides the
        // leaving section and raises the revealed one, keeping the stacking order right for the
        // next swap.
        disableInteractionEvents();
        toReveal.show();
        rootView.startAnimation( animation );
    }

    void addSection( final NavigatorSection section, final NavigatorSection toHide )
    {
        RelativeLayout rootView = section.getRootView();
        Animation animation = loadAnimation( rootView.getContext() );

        animation.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd( Animation a )
            {
                toHide.hide();
                enableInteractionEvents();
                runAndDisposeThunk();
            }

            @Override
            public void onAnimationStart( Animation animation )
            {

            }

            @Override
            public void onAnimationRepeat( Animation animation )
            {

            }
        } );

        disableInteractionEvents();
        section.show();
        // The entering section is shown and raised above the current one before animating, so it
        // slides in on top. The covered section is hidden only after the slide has finished.
        rootView.bringToFront();
        rootView.startAnimation( animation );
    }

    void addThunk( Thunk thunk )
    {
        // If an existing thunk exists, cancel so if there's a transition
        // in progress, the previous onComplete callback is skipped, since a
        // new call to transition a page is about to start.
        if( this.onCompleteThunk != null )
        {
            EventLoop.disposeThunk( this.onCompleteThunk );
        }

        // Replace the onComplete by the new one.
        this.onCompleteThunk = thunk;
    }

    /**
     * Runs the thunk, disposes it and nulls the field. Does nothing when no thunk is waiting, for
     * example after a transition with no addThunk call.
     */
    private void runAndDisposeThunk()
    {
        if( this.onCompleteThunk != null )
        {
            EventLoop.runThunk( EventLoop.ThunkMode.INCLUSIVE, this.onCompleteThunk );
            EventLoop.disposeThunk( this.onCompleteThunk );
            this.onCompleteThunk = null;
        }
    }

    /**
     * Sets the enter and exit animations on the transaction and attaches an end listener to the
     * fragment. The listener runs the thunk before re-enabling interaction. Both addPage and
     * replacePage go through here before changing the container.
     */
    private void preparePageChange( FragmentTransaction transaction, BaseFragment fragment )
    {
        transaction.setCustomAnimations( pageEnterAnimId, pageExitAnimId );
        disableInteractionEvents();
        fragment.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart( Animation animation )
            {

            }

            @Override
            public void onAnimationEnd( Animation animation )
            {
                runAndDisposeThunk();
                enableInteractionEvents();
            }

            @Override
            public void onAnimationRepeat( Animation animation )
            {

            }
        }, true );
    }

    private Animation loadAnimation( Context context )
    {
        return AnimationUtils.loadAnimation( context, animationID );
    }

    private void disableInteractionEvents()
    {
        // With no activity there is nothing to block, and the flag is left untouched.
        Jalriro activity = EventLoop.getActivity();
        if( activity != null ) activity.allowInteractionEvents = false;
    }

    private void enableInteractionEvents()
    {
        Jalriro activity = EventLoop.getActivity();
        if( activity != null ) activity.allowInteractionEvents = true;
    }

}
