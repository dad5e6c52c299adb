/*
 * Binds the floorplan-capture layout, whose root is a FrameLayout, and exposes its close button.
 * inflate passes the new root to bind, which finds the close button by id. If the button is
 * absent, bind throws a NullPointerException naming that id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class PageFloorplanCaptureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView floorplanCaptureCloseButton;

  /**
   * Same object as rootView: bind fills both fields from the root view it is given.
   */
  @NonNull
  public final FrameLayout floorplanCaptureRoot;

  private PageFloorplanCaptureBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView floorplanCaptureCloseButton, @NonNull FrameLayout floorplanCaptureRoot) {
    this.rootView = rootView;
    this.floorplanCaptureCloseButton = floorplanCaptureCloseButton;
    this.floorplanCaptureRoot = floorplanCaptureRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFloorplanCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFloorplanCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_floorplan_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFloorplanCaptureBinding bind(@NonNull View rootView) {
    // Only the close button is looked up, so id can only name that view when the exception below
    // is thrown.
    int id;
    missingId: {
      id = R.id.floorplan_capture_close_button;
      ImageView floorplanCaptureCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureCloseButton == null) {
        break missingId;
      }

      // The root view itself serves as floorplanCaptureRoot instead of being found by id, so no
      // lookup or missing-id check is made for it.
      FrameLayout floorplanCaptureRoot = (FrameLayout) rootView;

      return new PageFloorplanCaptureBinding((FrameLayout) rootView, floorplanCaptureCloseButton,
          floorplanCaptureRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
