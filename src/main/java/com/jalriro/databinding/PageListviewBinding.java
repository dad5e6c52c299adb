/*
 * Inflates the list page, a FrameLayout holding an ErrorView, an EnListView and a loading
 * ProgressBar, and keeps typed references to all three. bind looks them up in that order and
 * throws on the first one missing, naming its resource id, so a returned binding never holds a
 * null view.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnListView;
import com.jalriro.ui.error.ErrorView;

public final class PageListviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final EnListView pageListview;

  @NonNull
  public final ProgressBar pageListviewLoading;

  private PageListviewBinding(@NonNull FrameLayout rootView, @NonNull ErrorView errorView,
      @NonNull EnListView pageListview, @NonNull ProgressBar pageListviewLoading) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.pageListview = pageListview;
    this.pageListviewLoading = pageListviewLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against the parent but not attached. addView below attaches it only
    // when requested, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.page_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageListviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order error_view, page_listview, page_listview_loading. If both the list
    // and the loading bar were absent, only page_listview would be reported, since the break skips
    // the rest.
    missingId: {
      id = R.id.error_view;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.page_listview;
      EnListView pageListview = ViewBindings.findChildViewById(rootView, id);
      if (pageListview == null) {
        break missingId;
      }

      id = R.id.page_listview_loading;
      ProgressBar pageListviewLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageListviewLoading == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new PageListviewBinding((FrameLayout) rootView, errorView, pageListview,
          pageListviewLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
