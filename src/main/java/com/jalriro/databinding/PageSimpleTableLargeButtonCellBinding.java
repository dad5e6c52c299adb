/*
 * Binds the page_simple_table_large_button_cell layout, a FrameLayout root with one EnButton2
 * child. With only one required child, bind checks it directly instead of using a labeled block.
 * It throws a NullPointerException naming that id when the button is absent, and otherwise returns
 * a binding holding the root and the button.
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
import com.jalriro.ui.EnButton2;

public final class PageSimpleTableLargeButtonCellBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EnButton2 pageSimpleTableLargeButton;

  private PageSimpleTableLargeButtonCellBinding(@NonNull FrameLayout rootView,
      @NonNull EnButton2 pageSimpleTableLargeButton) {
    this.rootView = rootView;
    this.pageSimpleTableLargeButton = pageSimpleTableLargeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSimpleTableLargeButtonCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSimpleTableLargeButtonCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root comes back for bind to cast. Attaching happens
    // only through addView when asked.
    View root = inflater.inflate(R.layout.page_simple_table_large_button_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSimpleTableLargeButtonCellBinding bind(@NonNull View rootView) {
    // The search runs below rootView, so the button must be a descendant of the root and not the
    // root itself.
    EnButton2 pageSimpleTableLargeButton = ViewBindings.findChildViewById(rootView, R.id.page_simple_table_large_button);
    if (pageSimpleTableLargeButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.page_simple_table_large_button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a FrameLayout fails here with ClassCastException, after the button check
    // has passed.
    return new PageSimpleTableLargeButtonCellBinding((FrameLayout) rootView,
        pageSimpleTableLargeButton);
  }
}
