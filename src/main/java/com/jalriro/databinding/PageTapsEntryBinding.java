/*
 * Binds R.layout.page_taps_entry, a FrameLayout root with an ImageViewTouch image and a
 * ProgressBar. inflate passes the inflated root to bind, which needs the image first and then the
 * progress bar before it builds the binding.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.imagezoom.ImageViewTouch;

public final class PageTapsEntryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageViewTouch pageTapsEntryImage;

  @NonNull
  public final ProgressBar pageTapsEntryLoading;

  private PageTapsEntryBinding(@NonNull FrameLayout rootView,
      @NonNull ImageViewTouch pageTapsEntryImage, @NonNull ProgressBar pageTapsEntryLoading) {
    this.rootView = rootView;
    this.pageTapsEntryImage = pageTapsEntryImage;
    this.pageTapsEntryLoading = pageTapsEntryLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageTapsEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root is built detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageTapsEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately with addView, so bind always receives the FrameLayout itself. A
    // null parent with attachToParent true throws a NullPointerException.
    View root = inflater.inflate(R.layout.page_taps_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageTapsEntryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // If the image is missing, the method stops here with id naming it, so a layout lacking both
      // views reports only the image id.
      id = R.id.page_taps_entry_image;
      ImageViewTouch pageTapsEntryImage = ViewBindings.findChildViewById(rootView, id);
      if (pageTapsEntryImage == null) {
        break missingId;
      }

      id = R.id.page_taps_entry_loading;
      ProgressBar pageTapsEntryLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageTapsEntryLoading == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a FrameLayout.
      return new PageTapsEntryBinding((FrameLayout) rootView, pageTapsEntryImage,
          pageTapsEntryLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
