/*
 * Wraps the view tree of R.layout.page_stickylistview, which has a FrameLayout root, a
 * StickyListHeadersListView and a ProgressBar. Both inflate overloads end in bind, which finds
 * each child by id before the private constructor stores them, so a binding exists only when both
 * children were found.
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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class PageStickylistviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StickyListHeadersListView pageStickylistview;

  @NonNull
  public final ProgressBar pageStickylistviewLoading;

  private PageStickylistviewBinding(@NonNull FrameLayout rootView,
      @NonNull StickyListHeadersListView pageStickylistview,
      @NonNull ProgressBar pageStickylistviewLoading) {
    this.rootView = rootView;
    this.pageStickylistview = pageStickylistview;
    this.pageStickylistviewLoading = pageStickylistviewLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageStickylistviewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and comes back
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageStickylistviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view by hand keeps the returned root as the
    // inflated view itself. If attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.page_stickylistview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageStickylistviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in order and id always holds the last one tried, so a break reports the first
      // child that is absent.
      id = R.id.page_stickylistview;
      StickyListHeadersListView pageStickylistview = ViewBindings.findChildViewById(rootView, id);
      if (pageStickylistview == null) {
        break missingId;
      }

      id = R.id.page_stickylistview_loading;
      ProgressBar pageStickylistviewLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageStickylistviewLoading == null) {
        break missingId;
      }

      // Throws a ClassCastException if rootView is not a FrameLayout.
      return new PageStickylistviewBinding((FrameLayout) rootView, pageStickylistview,
          pageStickylistviewLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
