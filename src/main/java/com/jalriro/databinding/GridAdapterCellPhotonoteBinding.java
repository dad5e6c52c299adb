/*
 * Binds the grid_adapter_cell_photonote layout, a frame root with a backdrop, an overlay image and
 * a thumbnail. Each inflate overload builds the layout detached, adds it to a parent only on
 * request and passes it to bind. bind resolves the three children by id and builds the binding
 * from them. A missing id makes bind throw with that id's resource name instead of returning a
 * partly filled binding.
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
import com.jalriro.ui.EnThumbnail;

public final class GridAdapterCellPhotonoteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so bind accepts any view class under this id, and callers get only the
   * base View API for it.
   */
  @NonNull
  public final View gridAdapterCellPhotonoteBackdrop;

  @NonNull
  public final ImageView gridAdapterCellPhotonoteOverlay;

  @NonNull
  public final EnThumbnail gridAdapterCellPhotonoteThumbnail;

  private GridAdapterCellPhotonoteBinding(@NonNull FrameLayout rootView,
      @NonNull View gridAdapterCellPhotonoteBackdrop,
      @NonNull ImageView gridAdapterCellPhotonoteOverlay,
      @NonNull EnThumbnail gridAdapterCellPhotonoteThumbnail) {
    this.rootView = rootView;
    this.gridAdapterCellPhotonoteBackdrop = gridAdapterCellPhotonoteBackdrop;
    this.gridAdapterCellPhotonoteOverlay = gridAdapterCellPhotonoteOverlay;
    this.gridAdapterCellPhotonoteThumbnail = gridAdapterCellPhotonoteThumbnail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridAdapterCellPhotonoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching, for callers that add the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridAdapterCellPhotonoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes this return the cell root; the addView below does the attaching
    // when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.grid_adapter_cell_photonote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridAdapterCellPhotonoteBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // Checked in the order backdrop, overlay, thumbnail; the first absent one is the only one
      // reported.
      id = R.id.grid_adapter_cell_photonote_backdrop;
      View gridAdapterCellPhotonoteBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellPhotonoteBackdrop == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_photonote_overlay;
      ImageView gridAdapterCellPhotonoteOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellPhotonoteOverlay == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_photonote_thumbnail;
      EnThumbnail gridAdapterCellPhotonoteThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellPhotonoteThumbnail == null) {
        break missingId;
      }

      // The cast waits until all three children are found, so a root that is not a FrameLayout
      // raises ClassCastException only after the lookups succeed.
      return new GridAdapterCellPhotonoteBinding((FrameLayout) rootView,
          gridAdapterCellPhotonoteBackdrop, gridAdapterCellPhotonoteOverlay,
          gridAdapterCellPhotonoteThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
