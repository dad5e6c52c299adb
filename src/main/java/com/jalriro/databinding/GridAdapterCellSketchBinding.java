/*
 * Binds the grid_adapter_cell_sketch layout, a frame root with a backdrop, a label, an overlay
 * image and a sketch view used as the thumbnail. inflate builds the layout detached, attaches it
 * on request and passes it to bind. bind finds the four children by id, casts the root, and builds
 * the binding, so every field is filled. If an id is absent, bind throws with its resource name.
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
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.sketch.EnSketchView;

public final class GridAdapterCellSketchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View gridAdapterCellSketchBackdrop;

  @NonNull
  public final EnTextView gridAdapterCellSketchLabel;

  @NonNull
  public final ImageView gridAdapterCellSketchOverlay;

  /**
   * The thumbnail slot is typed EnSketchView, so the view under this id must be that class or a
   * subclass, or assigning the lookup result fails with ClassCastException.
   */
  @NonNull
  public final EnSketchView gridAdapterCellSketchThumbnail;

  private GridAdapterCellSketchBinding(@NonNull FrameLayout rootView,
      @NonNull View gridAdapterCellSketchBackdrop, @NonNull EnTextView gridAdapterCellSketchLabel,
      @NonNull ImageView gridAdapterCellSketchOverlay,
      @NonNull EnSketchView gridAdapterCellSketchThumbnail) {
    this.rootView = rootView;
    this.gridAdapterCellSketchBackdrop = gridAdapterCellSketchBackdrop;
    this.gridAdapterCellSketchLabel = gridAdapterCellSketchLabel;
    this.gridAdapterCellSketchOverlay = gridAdapterCellSketchOverlay;
    this.gridAdapterCellSketchThumbnail = gridAdapterCellSketchThumbnail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridAdapterCellSketchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root's layout_ attributes are not turned into layout
    // parameters, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridAdapterCellSketchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; with attachToRoot false the call returns
    // the cell root that bind expects.
    View root = inflater.inflate(R.layout.grid_adapter_cell_sketch, parent, false);
    // When attachToParent is true, parent must be non-null, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridAdapterCellSketchBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // Field order decides which id is reported: with both backdrop and label absent, the error
      // names the backdrop.
      id = R.id.grid_adapter_cell_sketch_backdrop;
      View gridAdapterCellSketchBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellSketchBackdrop == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_sketch_label;
      EnTextView gridAdapterCellSketchLabel = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellSketchLabel == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_sketch_overlay;
      ImageView gridAdapterCellSketchOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellSketchOverlay == null) {
        break missingId;
      }

      id = R.id.grid_adapter_cell_sketch_thumbnail;
      EnSketchView gridAdapterCellSketchThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (gridAdapterCellSketchThumbnail == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all four lookups pass.
      return new GridAdapterCellSketchBinding((FrameLayout) rootView, gridAdapterCellSketchBackdrop,
          gridAdapterCellSketchLabel, gridAdapterCellSketchOverlay, gridAdapterCellSketchThumbnail);
    }
    // id holds the last id assigned before the break, which is the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
