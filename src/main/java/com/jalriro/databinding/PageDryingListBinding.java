/*
 * Wraps the page_drying_list layout, a RelativeLayout root holding a LinearLayout of buttons, a
 * StickyListHeadersListView and a ProgressBar. The inflate overloads inflate the layout and pass
 * it to bind, which finds the three children in order. bind returns a binding whose public final
 * fields give callers direct access to them, or throws if any is absent.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class PageDryingListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout pageDryingListButtons;

  @NonNull
  public final StickyListHeadersListView pageDryingListListview;

  @NonNull
  public final ProgressBar pageDryingListLoading;

  private PageDryingListBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout pageDryingListButtons,
      @NonNull StickyListHeadersListView pageDryingListListview,
      @NonNull ProgressBar pageDryingListLoading) {
    this.rootView = rootView;
    this.pageDryingListButtons = pageDryingListButtons;
    this.pageDryingListListview = pageDryingListListview;
    this.pageDryingListLoading = pageDryingListLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageDryingListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageDryingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching is done separately below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.page_drying_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageDryingListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run buttons, then list, then loading bar, and absent ids are reported in that same
    // order: with both the list and the loading bar missing, the message names the list.
    missingId: {
      id = R.id.page_drying_list_buttons;
      LinearLayout pageDryingListButtons = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListButtons == null) {
        break missingId;
      }

      id = R.id.page_drying_list_listview;
      // The list view's class comes from the se.emilsjolander sticky-headers library; a plain
      // ListView at this id would fail the assignment cast.
      StickyListHeadersListView pageDryingListListview = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListListview == null) {
        break missingId;
      }

      id = R.id.page_drying_list_loading;
      ProgressBar pageDryingListLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListLoading == null) {
        break missingId;
      }

      return new PageDryingListBinding((RelativeLayout) rootView, pageDryingListButtons,
          pageDryingListListview, pageDryingListLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
