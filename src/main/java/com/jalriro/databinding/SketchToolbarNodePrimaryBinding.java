/*
 * Binds the sketch_toolbar_node_primary layout, a LinearLayout root with a single EnToolbarButton
 * found under the id sketch_toolbar_node_primary_grid. inflate creates the views and passes the
 * root to bind, which returns a binding only after that one button is found.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnToolbarButton;

public final class SketchToolbarNodePrimaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnToolbarButton sketchToolbarNodePrimaryGrid;

  private SketchToolbarNodePrimaryBinding(@NonNull LinearLayout rootView,
      @NonNull EnToolbarButton sketchToolbarNodePrimaryGrid) {
    this.rootView = rootView;
    this.sketchToolbarNodePrimaryGrid = sketchToolbarNodePrimaryGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SketchToolbarNodePrimaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SketchToolbarNodePrimaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true the root is added by addView
    // instead, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sketch_toolbar_node_primary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SketchToolbarNodePrimaryBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error can name the missing one.
    int id;
    // With only one lookup, the labeled block either returns the binding or falls through to
    // report sketch_toolbar_node_primary_grid as missing.
    missingId: {
      id = R.id.sketch_toolbar_node_primary_grid;
      EnToolbarButton sketchToolbarNodePrimaryGrid = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarNodePrimaryGrid == null) {
        break missingId;
      }

      return new SketchToolbarNodePrimaryBinding((LinearLayout) rootView, sketchToolbarNodePrimaryGrid);
    }
    // getResourceName yields the full package:type/entry name, and it throws
    // Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
