/*
 * Inflates one playground item: a RelativeLayout root, referenced both as the root and as the cell
 * field, containing a Button and two plain views named left and right. bind checks the children by
 * id in the order button, left, right and throws at the first missing one, naming its resource.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class PageMagnifierPlaygroundItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Refers to the same RelativeLayout that getRoot returns.
   */
  @NonNull
  public final RelativeLayout cell;

  @NonNull
  public final View left;

  @NonNull
  public final View right;

  private PageMagnifierPlaygroundItemBinding(@NonNull RelativeLayout rootView,
      @NonNull Button button, @NonNull RelativeLayout cell, @NonNull View left,
      @NonNull View right) {
    this.rootView = rootView;
    this.button = button;
    this.cell = cell;
    this.left = left;
    this.right = right;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageMagnifierPlaygroundItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageMagnifierPlaygroundItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_magnifier_playground_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageMagnifierPlaygroundItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The cell is the root itself, not a lookup, because ViewBindings.findChildViewById searches
      // only below rootView and would never match rootView's own id. The cast runs before left and
      // right are checked, so a root of another type throws ClassCastException even when those
      // views exist.
      RelativeLayout cell = (RelativeLayout) rootView;

      id = R.id.left;
      View left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.right;
      View right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      return new PageMagnifierPlaygroundItemBinding((RelativeLayout) rootView, button, cell, left,
          right);
    }
    // Reached only by a break, at which point id holds the last id assigned, which is the missing
    // one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
