/*
 * Gives typed access to the moisture_map_filter_root layout: a FrameLayout root holding a cancel
 * label, a done label and a LinearLayout of options. inflate inflates the layout detached,
 * optionally adds it to the parent, then calls bind. bind looks up the three children in a fixed
 * order and builds the holder only when all are present. Otherwise it throws NullPointerException
 * naming the first missing id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class MoistureMapFilterRootBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView moistureMapFilterCancel;

  @NonNull
  public final TextView moistureMapFilterDone;

  @NonNull
  public final LinearLayout moistureMapFilterOptions;

  /**
   * The constructor is private, so only bind creates instances, and it passes only views it has
   * already null-checked.
   */
  private MoistureMapFilterRootBinding(@NonNull FrameLayout rootView,
      @NonNull TextView moistureMapFilterCancel, @NonNull TextView moistureMapFilterDone,
      @NonNull LinearLayout moistureMapFilterOptions) {
    this.rootView = rootView;
    this.moistureMapFilterCancel = moistureMapFilterCancel;
    this.moistureMapFilterDone = moistureMapFilterDone;
    this.moistureMapFilterOptions = moistureMapFilterOptions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoistureMapFilterRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoistureMapFilterRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that the FrameLayout root, not the parent, reaches bind.
    // It is added to the parent by hand only when attachToParent is set.
    View root = inflater.inflate(R.layout.moisture_map_filter_root, parent, false);
    // A true attachToParent with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoistureMapFilterRootBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.moisture_map_filter_cancel;
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself. A
      // matching view of another class fails with ClassCastException at this assignment rather
      // than reaching the missing-id path.
      TextView moistureMapFilterCancel = ViewBindings.findChildViewById(rootView, id);
      if (moistureMapFilterCancel == null) {
        break missingId;
      }

      id = R.id.moisture_map_filter_done;
      TextView moistureMapFilterDone = ViewBindings.findChildViewById(rootView, id);
      if (moistureMapFilterDone == null) {
        break missingId;
      }

      // The order cancel, done, options decides which id the error names. If done and options are
      // both absent, the message names moisture_map_filter_done.
      id = R.id.moisture_map_filter_options;
      LinearLayout moistureMapFilterOptions = ViewBindings.findChildViewById(rootView, id);
      if (moistureMapFilterOptions == null) {
        break missingId;
      }

      // Casting here requires the layout root to be a FrameLayout. The child lookups succeed
      // regardless of the root's class.
      return new MoistureMapFilterRootBinding((FrameLayout) rootView, moistureMapFilterCancel,
          moistureMapFilterDone, moistureMapFilterOptions);
    }
    // getResourceName gives the full name, e.g. "com.jalriro:id/moisture_map_filter_done", rather
    // than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
