/*
 * Inflates the magnifier playground page, whose CoordinatorLayout root holds a Magnifier view and
 * a RecyclerView, and exposes both. The one-argument inflate creates the view detached, and the
 * three-argument one can attach it to a parent. Both pass the result to bind, which finds the two
 * children by id and throws naming the first one missing.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.Magnifier;

public final class PageMagnifierPlaygroundBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Magnifier magnifier;

  @NonNull
  public final RecyclerView recycler;

  private PageMagnifierPlaygroundBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Magnifier magnifier, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.magnifier = magnifier;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageMagnifierPlaygroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageMagnifierPlaygroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so attachment happens once, in addView
    // below.
    View root = inflater.inflate(R.layout.page_magnifier_playground, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageMagnifierPlaygroundBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // magnifier is looked up before recycler, so a layout missing both reports magnifier.
    missingId: {
      id = R.id.magnifier;
      Magnifier magnifier = ViewBindings.findChildViewById(rootView, id);
      if (magnifier == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CoordinatorLayout.
      return new PageMagnifierPlaygroundBinding((CoordinatorLayout) rootView, magnifier, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
