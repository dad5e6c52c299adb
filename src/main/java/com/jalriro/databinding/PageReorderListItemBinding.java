/*
 * Binds the page_reorder_list_item layout, exposing the FrameLayout at page_reorder_handle and the
 * EnTextView at page_reorder_name under a FrameLayout root; inflate passes the view to bind, which
 * returns a binding only when both are found.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class PageReorderListItemBinding implements ViewBinding {
  /**
   * The root and the handle are both FrameLayouts; getRoot returns this one, the layout's top
   * view, not the handle.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout pageReorderHandle;

  @NonNull
  public final EnTextView pageReorderName;

  private PageReorderListItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout pageReorderHandle, @NonNull EnTextView pageReorderName) {
    this.rootView = rootView;
    this.pageReorderHandle = pageReorderHandle;
    this.pageReorderName = pageReorderName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageReorderListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageReorderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with false gives the root layout params suited to that parent without
    // adding it, which fits callers that add the view themselves; addView below runs only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.page_reorder_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageReorderListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The handle is looked up first, so if both ids are absent the exception names
    // page_reorder_handle.
    missingId: {
      id = R.id.page_reorder_handle;
      FrameLayout pageReorderHandle = ViewBindings.findChildViewById(rootView, id);
      if (pageReorderHandle == null) {
        break missingId;
      }

      id = R.id.page_reorder_name;
      EnTextView pageReorderName = ViewBindings.findChildViewById(rootView, id);
      if (pageReorderName == null) {
        break missingId;
      }

      // ClassCastException here if the root passed in is not a FrameLayout.
      return new PageReorderListItemBinding((FrameLayout) rootView, pageReorderHandle,
          pageReorderName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
