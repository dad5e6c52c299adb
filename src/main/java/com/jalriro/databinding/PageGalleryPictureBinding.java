/*
 * Gives typed access to the ProgressBar and ImageViewTouch children of the page_gallery_picture
 * layout under a RelativeLayout root. Callers inflate or bind that root, and bind returns a
 * binding only once both children are found by id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.imagezoom.ImageViewTouch;

public final class PageGalleryPictureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar pageGalleryPictureLoading;

  @NonNull
  public final ImageViewTouch pageGalleryPictureViewer;

  private PageGalleryPictureBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar pageGalleryPictureLoading,
      @NonNull ImageViewTouch pageGalleryPictureViewer) {
    this.rootView = rootView;
    this.pageGalleryPictureLoading = pageGalleryPictureLoading;
    this.pageGalleryPictureViewer = pageGalleryPictureViewer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageGalleryPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageGalleryPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the root stays detached here, and parent only shapes its layout params.
    View root = inflater.inflate(R.layout.page_gallery_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageGalleryPictureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Two lookups, progress bar first: if both children are missing, the error names
    // page_gallery_picture_loading.
    missingId: {
      id = R.id.page_gallery_picture_loading;
      ProgressBar pageGalleryPictureLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryPictureLoading == null) {
        break missingId;
      }

      id = R.id.page_gallery_picture_viewer;
      ImageViewTouch pageGalleryPictureViewer = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryPictureViewer == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException after both
      // lookups succeed.
      return new PageGalleryPictureBinding((RelativeLayout) rootView, pageGalleryPictureLoading,
          pageGalleryPictureViewer);
    }
    // Builds the message from the resource name of whichever id was being looked up when the block
    // was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
