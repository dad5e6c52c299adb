/*
 * Adds touch control to the zoomable image base class: pinch to zoom, double tap to toggle zoom,
 * and one- or two-finger drag and fling to pan. init builds a ScaleGestureDetector and a
 * GestureDetector around the inner listener classes, and onTouchEvent feeds every event to the
 * scale detector first, passing it to the gesture detector only while no pinch is in progress. The
 * listeners call back into handleScaleEvent, handleDoubleTapEvent, onScroll and onFling, which
 * respect the enable flags and move or zoom the image through the base class. Pinches may
 * overshoot the minimum scale slightly, and the view snaps back when the finger lifts or a zoom
 * animation ends.
 */
package com.jalriro.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageViewTouch extends ImageViewTouchBase
{

  private static final int DIRECTION_TO_LEFT = 1;

  private static final int DIRECTION_TO_RIGHT = -1;
  static final float SCROLL_DELTA_THRESHOLD = 1.0f;

  /**
   * @hide
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface HorizontalScrollDirection
  {
  }

  protected int mTouchSlop;
  protected float mScaleFactor;
  protected boolean mDoubleTapEnabled = true;
  protected boolean mScaleEnabled = true;
  protected boolean mScrollEnabled = true;
  protected boolean mTwoFingerScrollEnabled = false;
  protected ScaleGestureDetector mScaleDetector;
  protected GestureDetector mGestureDetector;
  protected GestureDetector.OnGestureListener mGestureListener;
  protected ScaleGestureDetector.OnScaleGestureListener mScaleListener;
  private OnImageViewTouchDoubleTapListener mDoubleTapListener;

  private OnImageViewTouchSingleTapListener mSingleTapListener;

  public ImageViewTouch( Context context )
  {

    super( context );

  }

  public ImageViewTouch( Context context, AttributeSet attrs )
  {

    super( context, attrs );
  }


  @Override
  protected void _setImageDrawable( final Drawable drawable, final Matrix initial_matrix, final float min_zoom,
      final float max_zoom )
  {


    super._setImageDrawable( drawable, initial_matrix, min_zoom, max_zoom );

    // Recomputed each time a drawable is set, e.g. a maximum scale of 3 gives 1.
    mScaleFactor = getMaxScale() / 3;
  }

  /**
   * A positive direction asks whether the image can move further toward the left edge: if the
   * bitmap's left edge is within 1 px of the view's left, e.g. bitmap left 0.5 and view left 0,
   * then 0.5 + 1 >= 0 and scrolling is refused; negative directions test the right edges the same
   * way.
   */
  public boolean canScroll( int direction )
  {

    RectF bitmapRect = getBitmapRect();
    updateRect( bitmapRect, mScrollRect );
    Rect imageViewRect = new Rect();
    getGlobalVisibleRect( imageViewRect );

    if( null == bitmapRect )
    {
      return false;
    }

    if( direction > 0 && bitmapRect.left + SCROLL_DELTA_THRESHOLD >= imageViewRect.left )
    {
      return false;
    }

    if( direction < 0 && bitmapRect.right - SCROLL_DELTA_THRESHOLD <= imageViewRect.right )
    {
      return false;
    }

    return true;
  }

  public boolean getDoubleTapEnabled()
  {

    return mDoubleTapEnabled;
  }

  protected GestureDetector.OnGestureListener getGestureListener()
  {

    return new GestureListener();
  }

  protected ScaleGestureDetector.OnScaleGestureListener getScaleListener()
  {

    return new ScaleListener();
  }

  @Override
  protected void init()
  {

    super.init();
    mTouchSlop = ViewConfiguration.get( getContext() ).getScaledTouchSlop();
    mGestureListener = getGestureListener();
    mScaleListener = getScaleListener();

    mScaleDetector = new ScaleGestureDetector( getContext(), mScaleListener );
    // The final true lets the gesture detector report long presses.
    mGestureDetector = new GestureDetector( getContext(), mGestureListener, null, true );
  }

  public boolean onFling( MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY )
  {

    if( !mScrollEnabled )
    {
      return false;
    }

    // In one-finger mode any multi-touch event is rejected; in two-finger mode the current event
    // must have exactly two pointers.
    if( !mTwoFingerScrollEnabled )
    {
      if( e1.getPointerCount() > 1 || e2.getPointerCount() > 1 )
      {
        return false;
      }
    }
    else
    {
      if( e2.getPointerCount() != 2 )
      {
        return false;
      }
    }

    if( mScaleDetector.isInProgress() )
    {
      return false;
    }

    // At scale exactly 1 there is nothing to pan, so the fling is not consumed.
    if( getScale() == 1f )
    {
      return false;
    }

    float diffX = e2.getX() - e1.getX();
    float diffY = e2.getY() - e1.getY();

    // Only a fast fling (over 400 on either axis) pans, and it moves by the total finger
    // displacement from e1 to e2, not by the velocity.
    if( Math.abs( velocityX ) > 400 || Math.abs( velocityY ) > 400 )
    {

      mUserScaled = true;
      scrollBy( diffX, diffY, 600.0 );
      invalidate();
      return true;
    }

    return false;
  }

  public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
  {

    if( !mScrollEnabled )
    {
      return false;
    }

    if( !mTwoFingerScrollEnabled )
    {
      if( e1.getPointerCount() > 1 || e2.getPointerCount() > 1 )
      {
        return false;
      }
    }
    else
    {
      if( e2.getPointerCount() != 2 )
      {
        return false;
      }
    }

    if( mScaleDetector.isInProgress() )
    {
      return false;
    }

    handleScroll( distanceX, distanceY );

    return true;
  }

  @Override public boolean onTouchEvent( MotionEvent event )
  {

    mScaleDetector.onTouchEvent( event );

    if( !mScaleDetector.isInProgress() )
    {
      mGestureDetector.onTouchEvent( event );
    }

    // On lift, a pinch that left the scale below the minimum (allowed up to 0.1 under) is animated
    // back to the minimum.
    switch( event.getAction() & MotionEvent.ACTION_MASK )
    {
      case MotionEvent.ACTION_UP:
        if( getScale() < getMinScale() )
        {
          zoomTo( getMinScale(), 50 );
        }

        break;
    }

    return true;
  }

  /**
   * Toggles between fit and full zoom: scale 1 with max 4 returns 4, while any other scale such as
   * 2.5 returns 1; the caller then clamps the result into the min..max range.
   */
  protected float onDoubleTapPost( float scale, float maxZoom )
  {
    if (scale == 1f)
    {
      return maxZoom;
    } else {
      return 1f;
    }
  }

  @Override
  protected void onZoomAnimationCompleted( float scale )
  {

    if( scale < getMinScale() )
    {

      zoomTo( getMinScale(), 50 );
    }
  }

  public void setDoubleTapEnabled( boolean value )
  {

    mDoubleTapEnabled = value;
  }

  public void setDoubleTapListener( OnImageViewTouchDoubleTapListener listener )
  {

    mDoubleTapListener = listener;
  }

  public void handleDoubleTapEvent( MotionEvent event )
  {

    mUserScaled = true;

    final float scale = getScale();
    float targetScale = scale;
    float maxScale = getMaxScale();
    float minScale = getMinScale();

    targetScale = onDoubleTapPost( scale, maxScale );
    targetScale = Math.min( maxScale, Math.max( targetScale, minScale ) );
    zoomTo( targetScale, event.getX(), event.getY(), 200 );

    invalidate();
  }

  public void setScaleEnabled( boolean value )
  {

    mScaleEnabled = value;
  }

  public void handleScaleEvent( ScaleGestureDetector detector )
  {

    float span = detector.getScaleFactor();
    float previousScale = getScale();
    float targetZoom = previousScale * span;

    // The lower bound sits 0.1 below the minimum so a pinch can overshoot, e.g. scale 1, factor
    // 0.8, minimum 1 gives 0.8 clamped to 0.9; the snap back happens on ACTION_UP or when a zoom
    // animation completes.
    targetZoom = Math.min( getMaxScale(), Math.max( targetZoom, getMinScale() - 0.1f ) );

    zoomTo( targetZoom, detector.getFocusX(), detector.getFocusY() );

    invalidate();
  }

  public void setScrollEnabled( boolean value )
  {

    mScrollEnabled = value;
  }

  public void handleScroll( float distanceX, float distanceY )
  {

    if( getScale() == 1f )
    {
      return;
    }

    mUserScaled = true;

    // GestureDetector reports distance as the previous position minus the current one, so it is
    // negated to make the image follow the finger.
    scrollBy(-distanceX, -distanceY);
    invalidate();
  }

  public void setTwoFingerScrollEnabled( boolean value )
  {

    mTwoFingerScrollEnabled = value;
  }

  public void setSingleTapListener( OnImageViewTouchSingleTapListener listener )
  {

    mSingleTapListener = listener;
  }

  public interface OnImageViewTouchDoubleTapListener
  {

    void onDoubleTap();
  }

  public interface OnImageViewTouchSingleTapListener
  {

    void onSingleTapConfirmed( MotionEvent e );
  }

  public class GestureListener extends GestureDetector.SimpleOnGestureListener
  {

    @Override
    public boolean onDoubleTap( MotionEvent e )
    {

      // When double tap is disabled the event falls through to the default handler, which does not
      // consume it.
      if( mDoubleTapEnabled )
      {
        ImageViewTouch.this.handleDoubleTapEvent( e );
        if( null != mDoubleTapListener )
        {
          mDoubleTapListener.onDoubleTap();
        }
        return true;
      }
      else
      {
        return super.onDoubleTap( e );
      }
    }

    @Override
    public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
    {

      return ImageViewTouch.this.onFling( e1, e2, velocityX, velocityY );
    }

    @Override
    public void onLongPress( MotionEvent e )
    {

      if( isLongClickable() )
      {
        // A long press that lands during a pinch is ignored so zooming does not also trigger a
        // long click.
        if( !mScaleDetector.isInProgress() )
        {
          setPressed( true );
          performLongClick();
        }
      }
    }

    @Override
    public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
    {

      return ImageViewTouch.this.onScroll( e1, e2, distanceX, distanceY );
    }

    @Override
    public boolean onSingleTapConfirmed( MotionEvent e )
    {

      if( null != mSingleTapListener )
      {
        mSingleTapListener.onSingleTapConfirmed( e );
      }
      return super.onSingleTapConfirmed( e );
    }
  }

  public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
  {

    @Override
    public boolean onScale( ScaleGestureDetector detector )
    {

      if( mScaleEnabled )
      {
        ImageViewTouch.this.handleScaleEvent( detector );
      }

      // Returning false while scaling is disabled makes the detector keep accumulating the factor
      // from the gesture start instead of resetting it for each step.
      return mScaleEnabled;
    }
  }
}
