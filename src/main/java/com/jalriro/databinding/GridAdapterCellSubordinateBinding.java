/*
 * Binds the grid_adapter_cell_subordinate layout: a card root holding a shimmer frame, a delete
 * icon, an overlay, a placeholder group of container, image and label, and a thumbnail group of
 * container, thumbnail, backdrop and label. inflate builds the layout detached, attaches it on
 * request and passes it to bind. bind resolves ten children by id in field order and uses the root
 * card itself as the parent field, so the binding exposes eleven view fields besides getRoot. All
 * fields are final and set only in the constructor, so a binding never exists with one of them
 * absent.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class GridAdapterCellSubordinateBinding implements ViewBinding {
  @NonNull
  private final EnCard rootView;

  /**
   * A ShimmerFrameLayout from the Facebook Shimmer library, so that library must be on the
   * classpath for the layout to inflate.
   */
  @NonNull
  public final ShimmerFrameLayout gridAdapterCellShimmer;

  @NonNull
  public final ImageView gridAdapterCellSubordinateDelete;

  @NonNull
  public final ImageView gridAdapterCellSubordinateOverlay;

  /**
   * Same object as rootView: bind casts the root card and passes it for both.
   */
  @NonNull
  public final EnCard gridAdapterCellSubordinateParent;

  /**
   * Holds the placeholder image and label; bind requires the container and both children, each
   * under its own id.
   */
  @NonNull
  public final LinearLayout gridAdapterCellSubordinatePlaceholderContainer;

  @NonNull
  public final ImageView gridAdapterCellSubordinatePlaceholderImage;

  @NonNull
  public final EnTextView gridAdapterCellSubordinatePlaceholderLabel;

  @NonNull
  public final EnThumbnail gridAdapterCellSubordinateThumbnail;

  @NonNull
  public final View gridAdapterCellSubordinateThumbnailBackdrop;

  /**
   * Holds the thumbnail group; as with the placeholder, the container and each child inside it are
   * looked up and required separately.
   */
  @NonNull
  public final FrameLayout gridAdapterCellSubordinateThumbnailContainer;

  @NonNull
  public final EnTextView gridAdapterCellSubordinateThumbnailLabel;

  /**
   * Private, so instances come only from bind, which has checked every argument; the constructor
   * stores them without checks.
   */
  private GridAdapterCellSubordinateBinding(@NonNull EnCard rootView,
      @NonNull ShimmerFrameLayout gridAdapterCellShimmer,
      @NonNull ImageView gridAdapterCellSubordinateDelete,
      @NonNull ImageView gridAdapterCellSubordinateOverlay,
      @NonNull EnCard gridAdapterCellSubordinateParent,
      @NonNull LinearLayout gridAdapterCellSubordinatePlaceholderContainer,
      @NonNull ImageView gridAdapterCellSubordinatePlaceholderImage,
      @NonNull EnTextView gridAdapterCellSubordinatePlaceholderLabel,
      @NonNull EnThumbnail gridAdapterCellSubordinateThumbnail,
      @NonNull View gridAdapterCellSubordinateThumbnailBackdrop,
      @NonNull FrameLayout gridAdapterCellSubordinateThumbnailContainer,
      @NonNull EnTextView gridAdapterCellSubordinateThumbnailLabel) {
    this.rootView = rootView;
    this.gridAdapterCellShimmer = gridAdapterCellShimmer;
    this.gridAdapterCellSubordinateDelete = gridAdapterCellSubordinateDelete;
    this.gridAdapterCellSubordinateOverlay = gridAdapterCellSubordinateOverlay;
    this.gridAdapterCellSubordinateParent = gridAdapterCellSubordinateParent;
    this.gridAdapterCellSubordinatePlaceholderContainer = gridAdapterCellSubordinatePlaceholderContainer;
    this.gridAdapterCellSubordinatePlaceholderImage = gridAdapterCellSubordinatePlaceholderImage;
    this.gridAdapterCellSubordinatePlaceholderLabel = gridAdapterCellSubordinatePlaceholderLabel;
    this.gridAdapterCellSubordinateThumbnail = gridAdapterCellSubordinateThumbnail;
    this.gridAdapterCellSubordinateThumbnailBackdrop = gridAdapterCellSubordinateThumbnailBackdrop;
    this.gridAdapterCellSubordinateThumbnailContainer = gridAdapterCellSubordinateThumbnailContainer;
    this.gridAdapterCellSubordinateThumbnailLabel = gridAdapterCellSubordinateThumbnailLabel;
  }

  @Override
  @NonNull
  public EnCard getRoot() {
    return rootView;
  }

  @NonNull
  public static GridAdapterCellSubordinateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent-built layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridAdapterCellSubordinateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is wanted, so this returns the card root rather
    // than the parent, which bind needs.
    View root = inflater.inflate(R.layout.grid_adapter_cell_subordinate, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridAdapterCellSubordinateBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // The ten lookups run in field order; each one that fails leaves its id in id and skips the
      // rest.
      id = R.id.grid_adapter_cell_shimmer;
      ShimmerFrameLayout gridAdapterCellShimmer = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellShimmer == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_subordinate_delete;
      ImageView gridAdapterCellSubordinateDelete = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellSubordinateDelete == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_subordinate_overlay;
      ImageView gridAdapterCellSubordinateOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellSubordinateOverlay == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since the child lookups search only below it; this
      // happens after the first three lookups, so a missing shimmer, delete or overlay is reported
      // before a non-EnCard root raises ClassCastException.
      EnCard gridAdapterCellSubordinateParent = (EnCard) rootView;

      // Example: if the placeholder container and the thumbnail are both absent, the error names
      // only the container, which comes earlier in the order.
      id = R.id.grid_adapter_cell_subordinate_placeholder_container;
      LinearLayout gridAdapterCellSubordinatePlaceholderContainer = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellSubordinatePlaceholderContainer == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_subordinate_placeholder_image;
      ImageView gridAdapterCellSubordinatePlaceholderImage = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellSubordinatePlaceholderImage == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_subordinate_placeholder_label;
      EnTextView gridAdapterCellSubordinatePlaceholderLabel = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellSubordinatePlaceholderLabel == null) {
        break missingId;
      }

      // The thumbnail is typed EnThumbnail, so a view of another class under this id fails with
      // ClassCastException when assigned, not with the missing-view error.
      id = R.id.grid_adapter_cell_subordinate_thumbnail;
      EnThumbnail gridAdapterCellSubordinateThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellSubordinateThumbnail == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_subordinate_thumbnail_backdrop;
      View gridAdapterCellSubordinateThumbnailBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellSubordinateThumbnailBackdrop == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_subordinate_thumbnail_container;
      FrameLayout gridAdapterCellSubordinateThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellSubordinateThumbnailContainer == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_subordinate_thumbnail_label;
      EnTextView gridAdapterCellSubordinateThumbnailLabel = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellSubordinateThumbnailLabel == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the root is passed twice, once as rootView and
      // once as the parent field.
      return new GridAdapterCellSubordinateBinding((EnCard) rootView, gridAdapterCellShimmer,
          gridAdapterCellSubordinateDelete, gridAdapterCellSubordinateOverlay,
          gridAdapterCellSubordinateParent, gridAdapterCellSubordinatePlaceholderContainer,
          gridAdapterCellSubordinatePlaceholderImage, gridAdapterCellSubordinatePlaceholderLabel,
          gridAdapterCellSubordinateThumbnail, gridAdapterCellSubordinateThumbnailBackdrop,
          gridAdapterCellSubordinateThumbnailContainer, gridAdapterCellSubordinateThumbnailLabel);
    }
    // The numeric id becomes its full resource name, so the message shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
