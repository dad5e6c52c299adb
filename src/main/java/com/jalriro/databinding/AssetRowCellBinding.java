/*
 * Gives typed access to the views of the asset_row_cell layout, whose root is an EnCard. inflate
 * builds the tree and passes its root to bind. bind finds six descendant views by id, reuses the
 * root for a seventh field, and only then constructs the binding, so no field is ever null
 * afterwards. The first missing view aborts binding with a NullPointerException that names its id.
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
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;

public final class AssetRowCellBinding implements ViewBinding {
  /**
   * This is the same object as assetRowCellParent: both fields hold the EnCard cast from the view
   * passed to bind.
   */
  @NonNull
  private final EnCard rootView;

  @NonNull
  public final View assetRowCellBackdrop;

  @NonNull
  public final ImageView assetRowCellCenterImage;

  @NonNull
  public final FrameLayout assetRowCellContainer;

  @NonNull
  public final EnTextView assetRowCellLabel;

  @NonNull
  public final ImageView assetRowCellOverlay;

  /**
   * This field is not looked up by id. bind fills it with the root view itself, so it can never be
   * the missing view.
   */
  @NonNull
  public final EnCard assetRowCellParent;

  @NonNull
  public final EnThumbnail assetRowCellThumbnail;

  private AssetRowCellBinding(@NonNull EnCard rootView, @NonNull View assetRowCellBackdrop,
      @NonNull ImageView assetRowCellCenterImage, @NonNull FrameLayout assetRowCellContainer,
      @NonNull EnTextView assetRowCellLabel, @NonNull ImageView assetRowCellOverlay,
      @NonNull EnCard assetRowCellParent, @NonNull EnThumbnail assetRowCellThumbnail) {
    this.rootView = rootView;
    this.assetRowCellBackdrop = assetRowCellBackdrop;
    this.assetRowCellCenterImage = assetRowCellCenterImage;
    this.assetRowCellContainer = assetRowCellContainer;
    this.assetRowCellLabel = assetRowCellLabel;
    this.assetRowCellOverlay = assetRowCellOverlay;
    this.assetRowCellParent = assetRowCellParent;
    this.assetRowCellThumbnail = assetRowCellThumbnail;
  }

  @Override
  @NonNull
  public EnCard getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetRowCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetRowCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the new root instead of the parent. Attaching is
    // handled separately below.
    View root = inflater.inflate(R.layout.asset_row_cell, parent, false);
    if (attachToParent) {
      // This requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetRowCellBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The first null lookup breaks out with id set to that view's id. For example, if the label
    // and the thumbnail are both absent, the message names asset_row_cell_label, because id was
    // last set there.
    missingId: {
      id = R.id.asset_row_cell_backdrop;
      View assetRowCellBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (assetRowCellBackdrop == null) {
        break missingId;
      }

      id = R.id.asset_row_cell_center_image;
      ImageView assetRowCellCenterImage = ViewBindings.findChildViewById(rootView, id);
      if (assetRowCellCenterImage == null) {
        break missingId;
      }

      id = R.id.asset_row_cell_container;
      FrameLayout assetRowCellContainer = ViewBindings.findChildViewById(rootView, id);
      if (assetRowCellContainer == null) {
        break missingId;
      }

      id = R.id.asset_row_cell_label;
      EnTextView assetRowCellLabel = ViewBindings.findChildViewById(rootView, id);
      if (assetRowCellLabel == null) {
        break missingId;
      }

      id = R.id.asset_row_cell_overlay;
      ImageView assetRowCellOverlay = ViewBindings.findChildViewById(rootView, id);
      if (assetRowCellOverlay == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not an EnCard causes a ClassCastException
      // only after the first five children were found. If one of those five is missing, the
      // missing-view exception is thrown first.
      EnCard assetRowCellParent = (EnCard) rootView;

      id = R.id.asset_row_cell_thumbnail;
      EnThumbnail assetRowCellThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (assetRowCellThumbnail == null) {
        break missingId;
      }

      return new AssetRowCellBinding((EnCard) rootView, assetRowCellBackdrop,
          assetRowCellCenterImage, assetRowCellContainer, assetRowCellLabel, assetRowCellOverlay,
          assetRowCellParent, assetRowCellThumbnail);
    }
    // Converts the failing id to its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
