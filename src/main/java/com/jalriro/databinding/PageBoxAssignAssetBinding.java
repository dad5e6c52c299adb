/*
 * Wraps the page_box_assign_asset layout, a RelativeLayout root holding three text fields, a
 * thumbnail and an overlay layout with its own image and text views. inflate creates the tree and
 * passes it to bind. bind looks up seven views by id in a fixed order and either builds the
 * binding with all of them or throws naming the first id not found. The fields are public and
 * final, so callers read the views directly and can't replace them after construction.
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
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;

public final class PageBoxAssignAssetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView pageBoxAssignAssetDisposition;

  @NonNull
  public final EnTextView pageBoxAssignAssetLocation;

  @NonNull
  public final EnTextView pageBoxAssignAssetName;

  @NonNull
  public final RelativeLayout pageBoxAssignAssetOverlay;

  @NonNull
  public final ImageView pageBoxAssignAssetOverlayImage;

  @NonNull
  public final EnTextView pageBoxAssignAssetOverlayText;

  @NonNull
  public final EnThumbnail pageBoxAssignAssetThumbnail;

  private PageBoxAssignAssetBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView pageBoxAssignAssetDisposition,
      @NonNull EnTextView pageBoxAssignAssetLocation, @NonNull EnTextView pageBoxAssignAssetName,
      @NonNull RelativeLayout pageBoxAssignAssetOverlay,
      @NonNull ImageView pageBoxAssignAssetOverlayImage,
      @NonNull EnTextView pageBoxAssignAssetOverlayText,
      @NonNull EnThumbnail pageBoxAssignAssetThumbnail) {
    this.rootView = rootView;
    this.pageBoxAssignAssetDisposition = pageBoxAssignAssetDisposition;
    this.pageBoxAssignAssetLocation = pageBoxAssignAssetLocation;
    this.pageBoxAssignAssetName = pageBoxAssignAssetName;
    this.pageBoxAssignAssetOverlay = pageBoxAssignAssetOverlay;
    this.pageBoxAssignAssetOverlayImage = pageBoxAssignAssetOverlayImage;
    this.pageBoxAssignAssetOverlayText = pageBoxAssignAssetOverlayText;
    this.pageBoxAssignAssetThumbnail = pageBoxAssignAssetThumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageBoxAssignAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageBoxAssignAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters; attaching happens through addView, so the binding
    // wraps this layout's root either way, and parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.page_box_assign_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageBoxAssignAssetBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found.
    int id;
    // Each null lookup breaks to the throw below with id still set. For example, if disposition
    // and location are found but name is not, id is R.id.page_box_assign_asset_name and the four
    // overlay and thumbnail lookups never run.
    missingId: {
      id = R.id.page_box_assign_asset_disposition;
      EnTextView pageBoxAssignAssetDisposition = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignAssetDisposition == null) {
        break missingId;
      }

      id = R.id.page_box_assign_asset_location;
      EnTextView pageBoxAssignAssetLocation = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignAssetLocation == null) {
        break missingId;
      }

      id = R.id.page_box_assign_asset_name;
      EnTextView pageBoxAssignAssetName = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignAssetName == null) {
        break missingId;
      }

      id = R.id.page_box_assign_asset_overlay;
      RelativeLayout pageBoxAssignAssetOverlay = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignAssetOverlay == null) {
        break missingId;
      }

      // The overlay image is searched from rootView, not from the overlay RelativeLayout, so it is
      // found at whatever depth it sits below the root.
      id = R.id.page_box_assign_asset_overlay_image;
      ImageView pageBoxAssignAssetOverlayImage = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignAssetOverlayImage == null) {
        break missingId;
      }

      id = R.id.page_box_assign_asset_overlay_text;
      EnTextView pageBoxAssignAssetOverlayText = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignAssetOverlayText == null) {
        break missingId;
      }

      id = R.id.page_box_assign_asset_thumbnail;
      EnThumbnail pageBoxAssignAssetThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignAssetThumbnail == null) {
        break missingId;
      }

      // This line runs only after all seven lookups returned non-null; the root cast throws
      // ClassCastException if this layout's root is not a RelativeLayout.
      return new PageBoxAssignAssetBinding((RelativeLayout) rootView, pageBoxAssignAssetDisposition,
          pageBoxAssignAssetLocation, pageBoxAssignAssetName, pageBoxAssignAssetOverlay,
          pageBoxAssignAssetOverlayImage, pageBoxAssignAssetOverlayText, pageBoxAssignAssetThumbnail);
    }
    // getResourceName yields the package:type/entry form, such as one ending in
    // id/page_box_assign_asset_name, which the message uses instead of a raw int; the String can
    // reuse the label's name because labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
