/*
 * Gives typed access to the views of the activity_floor_plan_capture layout. Either inflate
 * overload builds the view tree from the layout resource and passes its root to bind. bind looks
 * up the two required children, reuses the root as a FrameLayout, and returns a binding that holds
 * all of them. If a required child is absent, bind throws NullPointerException naming the first id
 * it could not find. The fields are final, so a binding always points into the one tree it was
 * built from.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class ActivityFloorPlanCaptureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView cubiFragment;

  @NonNull
  public final FrameLayout floorPlanCaptureRoot;

  @NonNull
  public final ImageView floorplanCaptureCloseButton;

  private ActivityFloorPlanCaptureBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView cubiFragment, @NonNull FrameLayout floorPlanCaptureRoot,
      @NonNull ImageView floorplanCaptureCloseButton) {
    this.rootView = rootView;
    this.cubiFragment = cubiFragment;
    this.floorPlanCaptureRoot = floorPlanCaptureRoot;
    this.floorplanCaptureCloseButton = floorplanCaptureCloseButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFloorPlanCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the inflated root gets no layout params from a container
    // and is left for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFloorPlanCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the parent only supplies layout params. Attaching is done
    // separately by addView, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_floor_plan_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFloorPlanCaptureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cubiFragment;
      FragmentContainerView cubiFragment = ViewBindings.findChildViewById(rootView, id);
      if (cubiFragment == null) {
        break missingId;
      }

      // This view is not looked up: it is the root itself, so floorPlanCaptureRoot and getRoot()
      // return the same FrameLayout. A root of any other type fails here with ClassCastException.
      FrameLayout floorPlanCaptureRoot = (FrameLayout) rootView;

      id = R.id.floorplan_capture_close_button;
      ImageView floorplanCaptureCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureCloseButton == null) {
        break missingId;
      }

      return new ActivityFloorPlanCaptureBinding((FrameLayout) rootView, cubiFragment,
          floorPlanCaptureRoot, floorplanCaptureCloseButton);
    }
    // Reached only through a break. id still holds the lookup that failed, so a missing close
    // button is reported by its own resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
