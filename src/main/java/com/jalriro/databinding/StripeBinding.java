/*
 * Binds the stripe layout, a ConstraintLayout root with an ImageView and a ProgressBar, into typed
 * fields. inflate creates the tree from R.layout.stripe and passes the root to bind. bind looks up
 * imageView2 and then page_gallery_picture_loading, and builds the binding only if both exist.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class StripeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ProgressBar pageGalleryPictureLoading;

  private StripeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView2,
      @NonNull ProgressBar pageGalleryPictureLoading) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.pageGalleryPictureLoading = pageGalleryPictureLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, attachToParent is false, so the overload below never reaches parent.addView
   * with a null parent.
   */
  @NonNull
  public static StripeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StripeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.stripe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StripeBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error can name the missing one.
    int id;
    // If imageView2 is missing, the break leaves id at R.id.imageView2 and the ProgressBar is
    // never searched for, so the exception names imageView2.
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.page_gallery_picture_loading;
      ProgressBar pageGalleryPictureLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryPictureLoading == null) {
        break missingId;
      }

      return new StripeBinding((ConstraintLayout) rootView, imageView2, pageGalleryPictureLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only one name is ever reported. Restoring that view may expose another missing one on the
    // next bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
