/*
 * Shows sync status in the navigator: a state icon, a row of quality dots and a badge with the
 * count of pending syncs. After setView binds the child views, the indicator subscribes to the
 * navigator's SyncInfo publisher while its root view is attached and drops the subscription on
 * detach. Each SyncInfo records the latest state, then on the UI thread swaps the icon, lights
 * dots, updates the badge and reapplies colors. setColors repaints with a new scheme through the
 * same color path.
 */
package com.jalriro.navigator;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.ui.EnConnectionQualityView;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.viewholder.ViewHolder;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

public class SyncIndicator
{
    /**
     * Snapshot delivered by the publisher; updateUI ignores null snapshots.
     */
    static class SyncInfo
    {
        final SyncState state;
        final SyncQuality quality;
        final int syncCount;

        SyncInfo( final SyncState state, final SyncQuality quality, final int syncCount )
        {
            this.state = state;
            this.quality = quality;
            this.syncCount = syncCount;
        }
    }

    /**
     * Ordinals drive the dots. Excellent's ordinal, 4, sets the total, and each quality lights as
     * many dots as its ordinal, so Moderate lights 2 of 4 and Unknown lights none.
     */
    enum SyncQuality
    {
        Unknown,   // 00
        Poor,      // 01
        Moderate,  // 02
        Good,      // 03
        Excellent; // 04 Number of dots to light up for each
    }

    /**
     * Each state picks one icon in setSyncStateIcons. Only sync spins the icon, and only offline
     * paints it with the disabled color.
     */
    enum SyncState
    {
        wait,     // 0
        stuck,    // 1
        sync,     // 2
        offline,  // 3
        wifi,     // 4
        wifi_data // 5
    }

    private View rootView;
    private final ViewHolder<View> rootIconHolder; // Used to update the state icons, quality dots and badge
    private final ViewHolder<View> rootThunkHolder;
    private final ViewHolder<View> rootColorHolder; // Controls icon and background colors
    private EnConnectionQualityView qualityView;
    private ImageView stateView;
    private EnTextView syncCountView;
    /**
     * Static, so every SyncIndicator shares one RotateAnimation instance. It turns a full circle
     * about the view's center every 2 s, looping forever at constant speed.
     */
    private static final RotateAnimation syncAnimation;

    private Navigator.NavigatorColorScheme colors; // Current color scheme

    private SyncState lastKnownState; // Used to pick the state icon color
    /**
     * Null when not subscribed. subscribe and unSubscribe check it to avoid subscribing twice or
     * disposing twice.
     */
    private Disposable subscription;

    static
    {
        syncAnimation = new RotateAnimation( 0.f, 360.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        syncAnimation.setDuration( 2000 );
        syncAnimation.setRepeatCount( Animation.INFINITE );
        syncAnimation.setInterpolator( new LinearInterpolator() );
    }

    public SyncIndicator()
    {
        rootIconHolder = new ViewHolder<>();
        rootThunkHolder = new ViewHolder<>();
        rootColorHolder = new ViewHolder<>();

        lastKnownState = SyncState.wait;
        subscription = null;
    }

    public void setView( View rootView )
    {
        this.rootView = rootView;
        qualityView = rootView.findViewById( R.id.navigator_sync_quality );
        stateView = rootView.findViewById( R.id.navigator_sync_state );
        syncCountView = rootView.findViewById( R.id.navigator_sync_count );

        qualityView.setTotalDots( SyncQuality.Excellent.ordinal() );


        // Sync indicator uses same initial colors as the rest of the navigator if none specified programmatically
        if( colors == null )
        {
            // A scheme set through setColors before setView is kept. Otherwise a default is built
            // from the app color resources.
            Resources res = rootView.getResources();
            int enBlue = res.getColor( R.color.enBlue );
            colors = new Navigator.NavigatorColorScheme(
                    res.getColor( R.color.enGreen ), enBlue,
                    res.getColor( R.color.enWhite ),
                    res.getColor( R.color.enNavTransparentBlack ),
                    enBlue
            );
        }


        rootIconHolder.setView( this.rootView );
        rootColorHolder.setView( this.rootView );
        rootThunkHolder.setView( this.rootView );

        // Subscribes at once in case the view is already attached, since the attach listener fires
        // only on later attaches. The null check in subscribe stops a later attach from adding a
        // second subscription.
        subscribe();

        this.rootView.addOnAttachStateChangeListener( new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow( View v )
            {
                subscribe();
            }

            @Override
            public void onViewDetachedFromWindow( View v )
            {
                unSubscribe();
            }
        } );
    }

    private void subscribe()
    {
        if( this.subscription == null )
        {
            Navigator n = EventLoop.getNavigator();
            // If no navigator is available yet, nothing is subscribed and the next attach tries
            // again.
            if( n != null ) this.subscription = n.syncInfoPublisher.subscribe( this::updateUI );
        }
    }

    private void unSubscribe()
    {
        if( this.subscription != null )
        {
            this.subscription.dispose();
            this.subscription = null;
        }
    }

    // Repaints with the new colors once the view is available
    public void setColors( final Navigator.NavigatorColorScheme colors )
    {
        this.colors = colors;
        EventLoop.runOnUiThread( () -> rootColorHolder.withView( v -> applyColors( colors ) ) );
    }

    void setIcons( SyncInfo info )
    {
        // Update the last known state with the most recent info
        lastKnownState = info.state;
        // The state is stored before posting, and the posted block reads the field rather than
        // info.state, so when several updates queue up each block draws the newest state.
        // applyColors runs last because the state icon's tint depends on that state.
        EventLoop.runOnUiThread( () -> rootIconHolder.withView( v ->
        {
            setSyncStateIcons( lastKnownState );
            qualityView.setLitDots( info.quality.ordinal() );
            setSyncQueueBadge( info.syncCount );
            applyColors( colors );
        } ) );
    }

    private void updateUI( SyncInfo info )
    {
        if( info == null ) return;
        setIcons( info );
    }

    private void applyColors( Navigator.NavigatorColorScheme colors )
    {
        setStateViewColor( colors.disabled, colors.content );
        syncCountView.setTextColor( colors.background );
        qualityView.setActiveColor( colors.content );
        qualityView.setDisabledColor( colors.disabled );
        createBadge();
    }

    // Draws a colored rounded background behind the sync count
    private void createBadge()
    {
        // The corner radius is 10dp rounded to whole pixels: at density 2.0 that is 10*2+0.5 =
        // 20.5, cut to 20 px, and at 1.5 it is 15.5, cut to 15 px. A new drawable is built on
        // every color pass.
        float density = syncCountView.getContext().getResources().getDisplayMetrics().density;
        // Convert 10dp to px
        int radius = (int)( 10 * density + 0.5f );
        GradientDrawable shape = new GradientDrawable();
        shape.setShape( GradientDrawable.RECTANGLE );
        shape.setCornerRadius( radius );
        shape.setColor( colors.content );
        syncCountView.setBackground( shape );
    }

    private void setStateViewColor( int disabled, int active )
    {
        // Determines what color to paint the state icon
        int color = ( this.lastKnownState != SyncState.offline ) ? active : disabled;
        // SRC_IN replaces the icon's own colors with the chosen one while keeping its shape.
        this.stateView.setColorFilter( color, PorterDuff.Mode.SRC_IN );
    }

    // Determines what image to use to represent the current sync state
    private void setSyncStateIcons( SyncState state )
    {
        switch( state )
        {
            case wifi:
                this.stateView.setImageResource( R.drawable.wifi );
                break;

            case wifi_data:
                this.stateView.setImageResource( R.drawable.wifi_data );
                break;

            case wait:
                this.stateView.setImageResource( R.drawable.sync_stopped );
                break;

            case stuck:
                this.stateView.setImageResource( R.drawable.sync_stuck );
                break;

            case sync:
                this.stateView.setImageResource( R.drawable.sync_syncing );
                animateStateIcon();
                // Returns early so the clearAnimation below is skipped and the spin keeps running.
                return;

            case offline:
                this.stateView.setImageResource( R.drawable.wifi_offline );
                break;
        }
        // If not syncing, stop animation
        stateView.clearAnimation();
    }

    // Hides badge when sync count is zero, displays otherwise
    private void setSyncQueueBadge( int syncCount )
    {
        if( syncCount <= 0 )
        {
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so nearby views do
            // not shift when the count drops to zero or below.
            syncCountView.setVisibility( View.INVISIBLE );
        }
        else
        {
            syncCountView.setVisibility( View.VISIBLE );
            // Formatted with the default locale, so the digits follow the device's locale.
            syncCountView.setText( String.format( Locale.getDefault(), "%d", syncCount ) );
        }
    }

    private void animateStateIcon()
    {
        // Don't animate if the stateView already has an animation
        if( stateView.getAnimation() != null ) return;

        stateView.startAnimation( syncAnimation );
    }
}
