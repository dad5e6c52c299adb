/*
 * Binds the video page layout: a FrameLayout root with an EnThumbnail and an EnTextView title,
 * exposed as public final fields. inflate creates the views without attaching, adds them to the
 * parent when asked, and then calls bind. bind searches under the root for the thumbnail first and
 * the title second, and builds the binding only when both are present.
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

public final class PicturepagerVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EnThumbnail picturepagerVideoThumbnail;

  @NonNull
  public final EnTextView picturepagerVideoTitle;

  private PicturepagerVideoBinding(@NonNull FrameLayout rootView,
      @NonNull EnThumbnail picturepagerVideoThumbnail,
      @NonNull EnTextView picturepagerVideoTitle) {
    this.rootView = rootView;
    this.picturepagerVideoThumbnail = picturepagerVideoThumbnail;
    this.picturepagerVideoTitle = picturepagerVideoTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicturepagerVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PicturepagerVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so its layout params apply, but attachment is left to the explicit
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.picturepager_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicturepagerVideoBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup share one throw: a break leaves id holding the
    // ID that was just searched.
    missingId: {
      // Lookup order decides which view the error names; with both views missing, the thumbnail is
      // reported.
      id = R.id.picturepager_video_thumbnail;
      EnThumbnail picturepagerVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (picturepagerVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.picturepager_video_title;
      EnTextView picturepagerVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (picturepagerVideoTitle == null) {
        break missingId;
      }

      // The FrameLayout cast is reached only after both lookups pass, so a root of another type
      // fails here with ClassCastException.
      return new PicturepagerVideoBinding((FrameLayout) rootView, picturepagerVideoThumbnail,
          picturepagerVideoTitle);
    }
    // Resolves the failing ID to its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
