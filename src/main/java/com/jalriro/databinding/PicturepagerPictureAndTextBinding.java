/*
 * Binds the picturepager_picture_and_text layout, a FrameLayout root holding a thumbnail and a
 * title text. inflate builds the tree and hands it to bind. bind requires both children and
 * reports the first missing one by resource name in a NullPointerException.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;

public final class PicturepagerPictureAndTextBinding implements ViewBinding {
  /**
   * The FrameLayout given to bind; getRoot returns it as-is.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EnThumbnail picturepagerPictureAndTextThumbnail;

  @NonNull
  public final EnTextView picturepagerPictureAndTextTitle;

  private PicturepagerPictureAndTextBinding(@NonNull FrameLayout rootView,
      @NonNull EnThumbnail picturepagerPictureAndTextThumbnail,
      @NonNull EnTextView picturepagerPictureAndTextTitle) {
    this.rootView = rootView;
    this.picturepagerPictureAndTextThumbnail = picturepagerPictureAndTextThumbnail;
    this.picturepagerPictureAndTextTitle = picturepagerPictureAndTextTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicturepagerPictureAndTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PicturepagerPictureAndTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, with parent only supplying layout params. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.picturepager_picture_and_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicturepagerPictureAndTextBinding bind(@NonNull View rootView) {
    int id;
    // The thumbnail is searched first. If it is absent, id still names
    // page_picture_and_text_thumbnail and the title is never searched.
    missingId: {
      id = R.id.picturepager_picture_and_text_thumbnail;
      EnThumbnail picturepagerPictureAndTextThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (picturepagerPictureAndTextThumbnail == null) {
        break missingId;
      }

      id = R.id.picturepager_picture_and_text_title;
      EnTextView picturepagerPictureAndTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (picturepagerPictureAndTextTitle == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only after both children are found. A different root type
      // throws ClassCastException.
      return new PicturepagerPictureAndTextBinding((FrameLayout) rootView,
          picturepagerPictureAndTextThumbnail, picturepagerPictureAndTextTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
