/*
 * Animates a logo in two phases and reports when both are done. The constructor loads two
 * drawables and a duration attribute, then builds an AnimatorSet that runs phase1 from 0 to 1 over
 * that duration and then phase2 over a quarter of it. The animators write through setPhase1 and
 * setPhase2, and each of these redraws. onDraw reveals the first bitmap as a growing pie wedge,
 * then shows the second with a hidden band that uncovers from right to left. When the set ends,
 * the registered listener's onReady is called.
 */
package com.jalriro.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalriro.R;

public class SplashView extends View {

    private final Drawable phase1Drawable;
    private final Drawable phase2Drawable;

    /**
     * Set to the full view size in onSizeChanged; all clipping in onDraw is computed from it.
     */
    private RectF bounds;
    private final Path clipPath = new Path();
    private float phase1 = 0;
    private float phase2 = 0;

    private AnimatorSet svgAnimator;
    private int duration;
    private OnReadyListener listener;

    public interface OnReadyListener {

	void onReady();

    }

    public SplashView( Context context, @Nullable AttributeSet attrs ) {
	this( context, attrs, 0 );

    }

    public SplashView( Context context, @Nullable AttributeSet attrs, int defStyle ) {
	super( context, attrs, defStyle );
	this.phase1Drawable = ContextCompat.getDrawable(getContext(), R.drawable.jalriro_new_e_nostem);
	this.phase2Drawable = ContextCompat.getDrawable(getContext(), R.drawable.jalriro_new_e);

	TypedArray ta = context.obtainStyledAttributes( attrs, R.styleable.SplashView, defStyle, 0 );
	// Reads index 0 of the SplashView styleable, or 2000 ms if it is absent. It must come before
	// init, because the animators take their durations when built.
	duration = ta.getInt( 0, 2000 );
	ta.recycle();

	init();
    }

    private void init() {
	bounds = new RectF();
	svgAnimator = new AnimatorSet();
	// The property names resolve by reflection to setPhase1 and setPhase2, so renaming those
	// setters stops the animation. With the 2000 ms default, phase2 runs for 500 ms after phase1's
	// 2000 ms.
	ObjectAnimator anim1 = ObjectAnimator.ofFloat( this, "phase1", 0f, 1f ).setDuration( duration );
	ObjectAnimator anim2 = ObjectAnimator.ofFloat( this, "phase2", 0f, 1f ).setDuration( duration / 4 );

	anim1.setInterpolator( new AccelerateInterpolator() );
	anim2.setInterpolator( new LinearInterpolator() );

	svgAnimator.playSequentially( anim1, anim2 );
	svgAnimator.addListener( new Animator.AnimatorListener() {

	    @Override
	    public void onAnimationCancel( Animator animation ) {
		// Do nothing
	    }

	    @Override
	    public void onAnimationEnd( Animator animation ) {
		invokeReadyListener();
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
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
	super.onSizeChanged( w, h, oldw, oldh );
	bounds.set( 0, 0, w, h );
	// Both drawables are stretched over the whole view.
	phase1Drawable.setBounds( 0, 0, w, h );
	phase2Drawable.setBounds( 0, 0, w, h );
    }

    @Override
    protected void onDraw( Canvas canvas ) {
	float cx = bounds.centerX();
	float cy = bounds.centerY();

	canvas.save();
	if ( phase1 < 1f ) {
	    clipPath.rewind();
	    // The wedge starts at the center, runs to the right middle, then sweeps phase1*360 degrees
	    // clockwise; at 0.25 it covers the lower right quarter.
	    clipPath.moveTo( cx, cy );
	    clipPath.lineTo( bounds.right, cy );
	    clipPath.arcTo( bounds, 0f, phase1 * 360f );
	    clipPath.close();
	    canvas.clipPath( clipPath );

	    // The drawable is cast to BitmapDrawable, so both drawable resources must be bitmaps.
	    canvas.drawBitmap(((BitmapDrawable) phase1Drawable).getBitmap(), null, bounds, null );
	}
	else {
	    if ( phase2 < 1f ) {

		float top = cy - (bounds.height() * (3f / 64f));

		float left = cx - (bounds.width() * 0.2f);
		float right = bounds.left + (bounds.width() * (48f / 64f));
		// For a 640 by 640 view, left is 192, right is 480 and top is 290. At phase2 0.5 the
		// cutoff is 336, so the band from 192 to 336 is still hidden.
		float cutoff = left + (1f - phase2) * (right - left);

		// DIFFERENCE hides the band from the second bitmap instead of limiting drawing to it; the
		// band reaches one pixel below the center line.
		canvas.clipRect( left, top, cutoff, cy + 1, Region.Op.DIFFERENCE );

	    }
	    canvas.drawBitmap(((BitmapDrawable) phase2Drawable).getBitmap(), null, bounds, null );
	}
	// Restores the clip so it does not stay applied to later drawing on this canvas.
	canvas.restore();
    }

    public void start() {
	// Calling start while the set is running does nothing rather than restarting it.
	if ( !svgAnimator.isRunning() ) {
	    svgAnimator.start();
	}
    }

    public void setOnReadyListener( OnReadyListener l ) {
	this.listener = l;
    }

    public void setPhase1( float amount ) {
	this.phase1 = amount;
	invalidate();
    }

    public void setPhase2( float amount ) {
	this.phase2 = amount;
	invalidate();
    }

    private void invokeReadyListener() {
	// With no listener set, the end of the animation goes unreported.
	if ( null != this.listener ) {
	    this.listener.onReady();
	}
    }

}
