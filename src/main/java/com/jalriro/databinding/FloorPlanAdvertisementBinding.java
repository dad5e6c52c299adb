/*
 * Binds the floor_plan_advertisement layout, a LinearLayout root with nine EnTextView children and
 * two EnButton2 children. The text views are a title, a subtitle, four info lines and three bullet
 * lines, and the buttons are close and learn more. Both inflate overloads inflate the layout and
 * pass the root to bind. bind resolves all eleven children in a fixed sequence and constructs the
 * binding only when every one is found. The instance cannot change after construction, so callers
 * read the fields directly for as long as they hold it.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;

public final class FloorPlanAdvertisementBinding implements ViewBinding {
  /**
   * The root of the inflated layout, returned by getRoot; it is the same view that was passed to
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnTextView floorPlanAdvertisementBulletInfo1;

  @NonNull
  public final EnTextView floorPlanAdvertisementBulletInfo2;

  @NonNull
  public final EnTextView floorPlanAdvertisementBulletInfo3;

  @NonNull
  public final EnButton2 floorPlanAdvertisementCloseButton;

  @NonNull
  public final EnTextView floorPlanAdvertisementInfo1;

  @NonNull
  public final EnTextView floorPlanAdvertisementInfo2;

  @NonNull
  public final EnTextView floorPlanAdvertisementInfo3;

  @NonNull
  public final EnTextView floorPlanAdvertisementInfo4;

  @NonNull
  public final EnButton2 floorPlanAdvertisementLearnMoreButton;

  @NonNull
  public final EnTextView floorPlanAdvertisementSubtitle;

  @NonNull
  public final EnTextView floorPlanAdvertisementTitle;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private FloorPlanAdvertisementBinding(@NonNull LinearLayout rootView,
      @NonNull EnTextView floorPlanAdvertisementBulletInfo1,
      @NonNull EnTextView floorPlanAdvertisementBulletInfo2,
      @NonNull EnTextView floorPlanAdvertisementBulletInfo3,
      @NonNull EnButton2 floorPlanAdvertisementCloseButton,
      @NonNull EnTextView floorPlanAdvertisementInfo1,
      @NonNull EnTextView floorPlanAdvertisementInfo2,
      @NonNull EnTextView floorPlanAdvertisementInfo3,
      @NonNull EnTextView floorPlanAdvertisementInfo4,
      @NonNull EnButton2 floorPlanAdvertisementLearnMoreButton,
      @NonNull EnTextView floorPlanAdvertisementSubtitle,
      @NonNull EnTextView floorPlanAdvertisementTitle) {
    this.rootView = rootView;
    this.floorPlanAdvertisementBulletInfo1 = floorPlanAdvertisementBulletInfo1;
    this.floorPlanAdvertisementBulletInfo2 = floorPlanAdvertisementBulletInfo2;
    this.floorPlanAdvertisementBulletInfo3 = floorPlanAdvertisementBulletInfo3;
    this.floorPlanAdvertisementCloseButton = floorPlanAdvertisementCloseButton;
    this.floorPlanAdvertisementInfo1 = floorPlanAdvertisementInfo1;
    this.floorPlanAdvertisementInfo2 = floorPlanAdvertisementInfo2;
    this.floorPlanAdvertisementInfo3 = floorPlanAdvertisementInfo3;
    this.floorPlanAdvertisementInfo4 = floorPlanAdvertisementInfo4;
    this.floorPlanAdvertisementLearnMoreButton = floorPlanAdvertisementLearnMoreButton;
    this.floorPlanAdvertisementSubtitle = floorPlanAdvertisementSubtitle;
    this.floorPlanAdvertisementTitle = floorPlanAdvertisementTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloorPlanAdvertisementBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is inflated with no container layout parameters and is left
    // detached, so the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloorPlanAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so the inflater returns the layout
    // root itself rather than the parent. The addView below then attaches it, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.floor_plan_advertisement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloorPlanAdvertisementBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block runs the eleven lookups in declaration order and stops at the first failure. id
    // always holds the id being searched, so the failing id survives the break.
    missingId: {
      id = R.id.floor_plan_advertisement_bullet_info1;
      EnTextView floorPlanAdvertisementBulletInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (floorPlanAdvertisementBulletInfo1 == null) {
        break missingId;
      }

      id = R.id.floor_plan_advertisement_bullet_info2;
      EnTextView floorPlanAdvertisementBulletInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (floorPlanAdvertisementBulletInfo2 == null) {
        break missingId;
      }

      id = R.id.floor_plan_advertisement_bullet_info3;
      EnTextView floorPlanAdvertisementBulletInfo3 = ViewBindings.findChildViewById(rootView, id);
      if (floorPlanAdvertisementBulletInfo3 == null) {
        break missingId;
      }

      id = R.id.floor_plan_advertisement_close_button;
      EnButton2 floorPlanAdvertisementCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (floorPlanAdvertisementCloseButton == null) {
        break missingId;
      }

      id = R.id.floor_plan_advertisement_info1;
      EnTextView floorPlanAdvertisementInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (floorPlanAdvertisementInfo1 == null) {
        break missingId;
      }

      id = R.id.floor_plan_advertisement_info2;
      EnTextView floorPlanAdvertisementInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (floorPlanAdvertisementInfo2 == null) {
        break missingId;
      }

      id = R.id.floor_plan_advertisement_info3;
      EnTextView floorPlanAdvertisementInfo3 = ViewBindings.findChildViewById(rootView, id);
      if (floorPlanAdvertisementInfo3 == null) {
        break missingId;
      }

      id = R.id.floor_plan_advertisement_info4;
      EnTextView floorPlanAdvertisementInfo4 = ViewBindings.findChildViewById(rootView, id);
      if (floorPlanAdvertisementInfo4 == null) {
        break missingId;
      }

      // If every earlier view is found but this button is absent, the break leaves id equal to
      // R.id.floor_plan_advertisement_learn_more_button. The exception message then carries that
      // resource name.
      id = R.id.floor_plan_advertisement_learn_more_button;
      EnButton2 floorPlanAdvertisementLearnMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (floorPlanAdvertisementLearnMoreButton == null) {
        break missingId;
      }

      id = R.id.floor_plan_advertisement_subtitle;
      EnTextView floorPlanAdvertisementSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (floorPlanAdvertisementSubtitle == null) {
        break missingId;
      }

      id = R.id.floor_plan_advertisement_title;
      EnTextView floorPlanAdvertisementTitle = ViewBindings.findChildViewById(rootView, id);
      if (floorPlanAdvertisementTitle == null) {
        break missingId;
      }

      // Every local here is non-null because of the checks above. The root must be a LinearLayout
      // or the cast throws.
      return new FloorPlanAdvertisementBinding((LinearLayout) rootView,
          floorPlanAdvertisementBulletInfo1, floorPlanAdvertisementBulletInfo2,
          floorPlanAdvertisementBulletInfo3, floorPlanAdvertisementCloseButton,
          floorPlanAdvertisementInfo1, floorPlanAdvertisementInfo2, floorPlanAdvertisementInfo3,
          floorPlanAdvertisementInfo4, floorPlanAdvertisementLearnMoreButton,
          floorPlanAdvertisementSubtitle, floorPlanAdvertisementTitle);
    }
    // Only a break reaches this point, so getResourceName receives an id that was looked up and
    // came back null.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time as a NullPointerException naming the resource, rather than
    // later when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
