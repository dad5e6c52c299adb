/*
 * Binds the croppable image layout: a FrameLayout root holding a CroppableImageViewTouch, an
 * ImageView placeholder and an EnResizableRectangleView. inflate builds the tree detached,
 * attaches it only on request, and passes the root to bind. bind resolves the three children in a
 * fixed order (image, placeholder, rectangle) and stops at the first one missing, so the binding
 * never holds a partial set of views.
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
import com.jalriro.imagezoom.CroppableImageViewTouch;
import com.jalriro.ui.EnResizableRectangleView;

public final class PrimitiveCroppableImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CroppableImageViewTouch cropPrimitiveImage;

  @NonNull
  public final ImageView cropPrimitivePlaceholder;

  @NonNull
  public final EnResizableRectangleView cropPrimitiveRectangle;

  private PrimitiveCroppableImageBinding(@NonNull FrameLayout rootView,
      @NonNull CroppableImageViewTouch cropPrimitiveImage,
      @NonNull ImageView cropPrimitivePlaceholder,
      @NonNull EnResizableRectangleView cropPrimitiveRectangle) {
    this.rootView = rootView;
    this.cropPrimitiveImage = cropPrimitiveImage;
    this.cropPrimitivePlaceholder = cropPrimitivePlaceholder;
    this.cropPrimitiveRectangle = cropPrimitiveRectangle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrimitiveCroppableImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrimitiveCroppableImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only lends layout params; with attachToParent true the
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.primitive_croppable_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrimitiveCroppableImageBinding bind(@NonNull View rootView) {
    // Tracks the ID under lookup; after a break it still holds the ID that failed.
    int id;
    // Each null lookup breaks to the shared error path. For example, if the image is found but the
    // placeholder is not, id holds the placeholder ID at the break and the rectangle is never
    // searched.
    missingId: {
      id = R.id.crop_primitive_image;
      CroppableImageViewTouch cropPrimitiveImage = ViewBindings.findChildViewById(rootView, id);
      if (cropPrimitiveImage == null) {
        break missingId;
      }

      id = R.id.crop_primitive_placeholder;
      ImageView cropPrimitivePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (cropPrimitivePlaceholder == null) {
        break missingId;
      }

      id = R.id.crop_primitive_rectangle;
      EnResizableRectangleView cropPrimitiveRectangle = ViewBindings.findChildViewById(rootView, id);
      if (cropPrimitiveRectangle == null) {
        break missingId;
      }

      // All three children exist at this point; the FrameLayout cast is last, so a root of another
      // type fails here with ClassCastException.
      return new PrimitiveCroppableImageBinding((FrameLayout) rootView, cropPrimitiveImage,
          cropPrimitivePlaceholder, cropPrimitiveRectangle);
    }
    // Turns the failing ID into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
