/*
 * Repositions and rotates a fixed set of views when the display rotation changes. Each
 * OrientableView carries three layout params, and setOrientation picks one set through an
 * OrientationPreference and applies it. Views marked MATCH_ORIENTATION, plus any views passed to
 * setRotateOnlyViews, also get a 300 ms rotate animation from the old angle to the new one. Angles
 * are in degrees, and 90 and 270 are swapped before use.
 */
package com.jalriro.util;

import android.content.Context;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import java.util.List;

public class UiOrientation {

  public static class OrientableView {
    public final View view;
    public final RelativeLayout.LayoutParams left_lp;
    public final RelativeLayout.LayoutParams bottom_lp;
    public final RelativeLayout.LayoutParams right_lp;
    public final OrientableViewRotation rotation;

    public OrientableView(View view,
                   RelativeLayout.LayoutParams left_lp,
                   RelativeLayout.LayoutParams bottom_lp,
                   RelativeLayout.LayoutParams right_lp,
                   OrientableViewRotation rotation) {
      this.view = view;
      this.left_lp = left_lp;
      this.bottom_lp = bottom_lp;
      this.right_lp = right_lp;
      this.rotation = rotation;
    }
  }

  public enum OrientableViewRotation {
    MATCH_ORIENTATION,
    NO_ROTATE
  }

  public enum OrientationPreference {
    left {
      public RelativeLayout.LayoutParams extract(OrientableView ov) {
        return ov.left_lp;
      }
    },
    bottom {
      public RelativeLayout.LayoutParams extract(OrientableView ov) {
        return ov.bottom_lp;
      }
    },
    right {
      public RelativeLayout.LayoutParams extract(OrientableView ov) {
        return ov.right_lp;
      }
    };

    public abstract RelativeLayout.LayoutParams extract(OrientableView ov);
  }

  List<View> rotate_only_views;
  OrientableView[] orientable_views;
  OrientationPreference preference;

  public UiOrientation(Context applicationContext,
                       OrientationPreference preference,
                       OrientableView... orientable_views) {
    this.preference = preference;
    this.orientable_views = orientable_views;
  }

  /**
   * Both angles are mirrored first. Any resulting angle that is not a multiple of 180 forces the
   * bottom params; otherwise the stored preference is used, falling back to right when it is null.
   * Example: 90 becomes 270, and 270 % 180 != 0, so bottom is chosen.
   */
  public void setOrientation(int previous_rotation, int rotation) {
    rotation = getDisplayAngle(rotation);
    previous_rotation = getDisplayAngle(previous_rotation);
    OrientationPreference op = rotation % 180 != 0 ?
      OrientationPreference.bottom : preference;
    if(op == null)
      op = OrientationPreference.right;
    for(OrientableView ov : orientable_views) {
      ov.view.setLayoutParams(op.extract(ov));
      if(previous_rotation != rotation && ov.rotation ==
          OrientableViewRotation.MATCH_ORIENTATION)
        animate(ov.view, previous_rotation, rotation);
    }

    if(rotate_only_views != null) {
      for(View view : rotate_only_views)
        if(previous_rotation != rotation)
          animate(view, previous_rotation, rotation);
    }
  }

  private int getDisplayAngle(int rotation) {
    return mirrorHorizontalAngle(rotation);
  }

  /**
   * Swaps 90 and 270 by adding 180 modulo 360 to angles that are not multiples of 180; 0 and 180
   * pass through unchanged. Example: 90 gives 270, and 270 gives 450 % 360 = 90.
   */
  private int mirrorHorizontalAngle(int rotation) {
    if(rotation % 180 != 0) {
      rotation += 180;
      rotation %= 360;
    }
    return rotation;
  }

  private static void animate(View v, int o_rotation, int rotation) {
    if(o_rotation == rotation) return;
    RotateAnimation animation = new RotateAnimation(o_rotation,
        rotation, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    animation.setDuration(300);
    animation.setFillEnabled(true);
    // Fill-after keeps the view at the end angle once the animation stops, and clearAnimation
    // first cancels any rotation still running.
    animation.setFillAfter(true);
    v.clearAnimation();
    v.startAnimation(animation);
  }

  public void setRotateOnlyViews(List<View> views) {
    rotate_only_views = views;
  }


}
