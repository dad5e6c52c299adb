/*
 * Wraps the picture page layout, whose root view is itself the thumbnail, so one EnThumbnail
 * object fills both the private root and the public thumbnail field. Callers either inflate a new
 * tree or bind an existing one, and both inflate paths end in bind.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalriro.R;
import com.jalriro.ui.EnThumbnail;

public final class PicturepagerPictureBinding implements ViewBinding {
  @NonNull
  private final EnThumbnail rootView;

  @NonNull
  public final EnThumbnail picturepagerPictureThumbnail;

  private PicturepagerPictureBinding(@NonNull EnThumbnail rootView,
      @NonNull EnThumbnail picturepagerPictureThumbnail) {
    this.rootView = rootView;
    this.picturepagerPictureThumbnail = picturepagerPictureThumbnail;
  }

  @Override
  @NonNull
  public EnThumbnail getRoot() {
    return rootView;
  }

  @NonNull
  public static PicturepagerPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PicturepagerPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params without attaching;
    // attaching is done by hand below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.picturepager_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicturepagerPictureBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here: the root itself is cast, so any root of another type fails
    // with ClassCastException.
    EnThumbnail picturepagerPictureThumbnail = (EnThumbnail) rootView;

    return new PicturepagerPictureBinding((EnThumbnail) rootView, picturepagerPictureThumbnail);
  }
}
