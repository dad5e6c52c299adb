/*
 * Plays the splash intro and tells a listener when it is done. play takes the animated path: it
 * hides the static logo, shows the SplashView and the transparent logo text, and starts the
 * SplashView. When that view reports ready, the text fades to opaque over TRANSITION_DURATION, and
 * the end of that fade calls onIntroFinished. playSimple instead shows the static logo with a
 * given drawable and finishes at once.
 */
package com.jalriro.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.jalriro.R;

public class EnIntro {

	/**
	 * Fade length for the logo text, in milliseconds.
	 */
	private static final int TRANSITION_DURATION = 1500;

	public interface OnIntroFinishedListener {

		void onIntroFinished();

	}

	public void play( Activity activity, OnIntroFinishedListener listener ) {
	    playFancy( activity, listener );
	}

	private void playFancy( Activity activity, OnIntroFinishedListener listener ) {
	    final SplashView splashView = activity.findViewById( R.id.splash_logo_splashview );
	    final ImageView logoText = activity.findViewById( R.id.splash_logo_text );
	    activity.findViewById( R.id.splash_logo_standard ).setVisibility( View.GONE );

	    splashView.setVisibility( View.VISIBLE );
	    logoText.setVisibility( View.VISIBLE );
	    // The text starts fully transparent, so the fade from 0 to 1 is when it first appears.
	    logoText.setAlpha( 0f );

	    final ObjectAnimator logoTextAnim = ObjectAnimator.ofFloat( logoText, "alpha", 0f, 1f );
	    logoTextAnim.setDuration( TRANSITION_DURATION );
	    logoTextAnim.setInterpolator( new AccelerateDecelerateInterpolator() );
	    logoTextAnim.addListener( new Animator.AnimatorListener() {

		@Override
		public void onAnimationCancel( Animator animation ) {
		    // Do nothing
		}

		@Override
		public void onAnimationEnd( Animator animation ) {
		    // The caller learns the intro is over only here, after the text fade.
		    listener.onIntroFinished();
		}

		@Override
		public void onAnimationRepeat( Animator animation ) {
		    // Do nothing
		}

		@Override
		public void onAnimationStart( Animator animation ) {
		    // Do nothing
		}
	    } );
	    // The listener is set before splashView.start, so it is in place when the SplashView
	    // animation ends.
	    splashView.setOnReadyListener( new SplashView.OnReadyListener() {

		@Override
		public void onReady() {
		    logoTextAnim.start();
		}
	    } );

	    splashView.start();
	}

	private void playSimple( Activity activity, OnIntroFinishedListener listener, Drawable drawable ) {
	    activity.findViewById( R.id.splash_logo_splashview ).setVisibility( View.GONE );
	    activity.findViewById( R.id.splash_logo_text ).setVisibility( View.GONE );
	    ImageView logo = activity.findViewById( R.id.splash_logo_standard );
	    logo.setVisibility( View.VISIBLE );
	    logo.setImageDrawable( drawable );
	    listener.onIntroFinished();
	}

}
