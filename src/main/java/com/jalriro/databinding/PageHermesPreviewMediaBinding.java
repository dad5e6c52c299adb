/*
 * Gives typed access to the two image views of the page_hermes_preview_media layout, a thumbnail
 * and a play overlay, under a RelativeLayout root. bind returns a binding only when both are found
 * by id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class PageHermesPreviewMediaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared before the thumbnail and looked up first, matching the alphabetical order of the
   * field names.
   */
  @NonNull
  public final ImageView pageHermesPreviewMediaPlayOverlay;

  @NonNull
  public final ImageView pageHermesPreviewMediaThumbnail;

  private PageHermesPreviewMediaBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView pageHermesPreviewMediaPlayOverlay,
      @NonNull ImageView pageHermesPreviewMediaThumbnail) {
    this.rootView = rootView;
    this.pageHermesPreviewMediaPlayOverlay = pageHermesPreviewMediaPlayOverlay;
    this.pageHermesPreviewMediaThumbnail = pageHermesPreviewMediaThumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageHermesPreviewMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageHermesPreviewMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; the root is attached below when asked, so bind
    // always searches the layout's own root.
    View root = inflater.inflate(R.layout.page_hermes_preview_media, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageHermesPreviewMediaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.page_hermes_preview_media__play_overlay;
      ImageView pageHermesPreviewMediaPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (pageHermesPreviewMediaPlayOverlay == null) {
        break missingId;
      }

      // If both images are absent, the block has already been left at the overlay check, so the
      // error names the overlay id, not this one.
      id = R.id.page_hermes_preview_media__thumbnail;
      ImageView pageHermesPreviewMediaThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (pageHermesPreviewMediaThumbnail == null) {
        break missingId;
      }

      // Both images are present at this point; the cast requires the root to be a RelativeLayout.
      return new PageHermesPreviewMediaBinding((RelativeLayout) rootView,
          pageHermesPreviewMediaPlayOverlay, pageHermesPreviewMediaThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
