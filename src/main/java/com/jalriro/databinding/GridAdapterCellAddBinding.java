/*
 * Binds the grid_adapter_cell_add layout, a frame root that contains two add-cell variants, each
 * with its own parent, image and label. inflate feeds the detached root to bind, which requires
 * all six child ids and only then casts the root to FrameLayout and builds the binding. Both
 * variants are required fields, so a layout change that removes either one makes bind throw. The
 * root has no field of its own and is reached through getRoot.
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
import com.jalriro.ui.EnButton2LinearLayout;
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;

public final class GridAdapterCellAddBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView gridAdapterCellAddImage;

  @NonNull
  public final EnTextView gridAdapterCellAddLabel;

  /**
   * Container of the first variant, typed EnButton2LinearLayout, while the second variant's
   * container is an EnCard; a view under this id of a different class fails with
   * ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final EnButton2LinearLayout gridAdapterCellAddParent;

  @NonNull
  public final ImageView gridAdapterCellNewAddImage;

  @NonNull
  public final EnTextView gridAdapterCellNewAddLabel;

  @NonNull
  public final EnCard gridAdapterCellNewAddParent;

  private GridAdapterCellAddBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView gridAdapterCellAddImage, @NonNull EnTextView gridAdapterCellAddLabel,
      @NonNull EnButton2LinearLayout gridAdapterCellAddParent,
      @NonNull ImageView gridAdapterCellNewAddImage,
      @NonNull EnTextView gridAdapterCellNewAddLabel,
      @NonNull EnCard gridAdapterCellNewAddParent) {
    this.rootView = rootView;
    this.gridAdapterCellAddImage = gridAdapterCellAddImage;
    this.gridAdapterCellAddLabel = gridAdapterCellAddLabel;
    this.gridAdapterCellAddParent = gridAdapterCellAddParent;
    this.gridAdapterCellNewAddImage = gridAdapterCellNewAddImage;
    this.gridAdapterCellNewAddLabel = gridAdapterCellNewAddLabel;
    this.gridAdapterCellNewAddParent = gridAdapterCellNewAddParent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridAdapterCellAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridAdapterCellAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to create layout parameters for the root; attachToRoot false keeps
    // the returned view as the cell root, which bind needs.
    View root = inflater.inflate(R.layout.grid_adapter_cell_add, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridAdapterCellAddBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first missing id, so the error names only that
      // one even if later ids are also absent.
      id = R.id.grid_adapter_cell_add_image;
      ImageView gridAdapterCellAddImage = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellAddImage == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_add_label;
      EnTextView gridAdapterCellAddLabel = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellAddLabel == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_add_parent;
      EnButton2LinearLayout gridAdapterCellAddParent = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellAddParent == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_new_add_image;
      ImageView gridAdapterCellNewAddImage = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellNewAddImage == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_new_add_label;
      EnTextView gridAdapterCellNewAddLabel = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellNewAddLabel == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_new_add_parent;
      EnCard gridAdapterCellNewAddParent = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellNewAddParent == null) {
        break missingId;
      }

      // The root is cast only here, after all six lookups pass, so a missing child is reported
      // before a wrong root type.
      return new GridAdapterCellAddBinding((FrameLayout) rootView, gridAdapterCellAddImage,
          gridAdapterCellAddLabel, gridAdapterCellAddParent, gridAdapterCellNewAddImage,
          gridAdapterCellNewAddLabel, gridAdapterCellNewAddParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
