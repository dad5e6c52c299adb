/*
 * Binds the views of the page_simple_list_view layout to typed fields, so callers can reach them
 * without repeated lookups. Both inflate methods build the view tree from that layout and pass it
 * to bind. bind finds the three required children by id, casts the root to RelativeLayout and
 * wraps them all in one immutable object, or throws instead of returning a partial binding.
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

public final class PageSimpleListViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout pageSimpleListButtons;

  @NonNull
  public final StickyListHeadersListView pageSimpleListListview;

  @NonNull
  public final ProgressBar pageSimpleListLoading;

  private PageSimpleListViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout pageSimpleListButtons,
      @NonNull StickyListHeadersListView pageSimpleListListview,
      @NonNull ProgressBar pageSimpleListLoading) {
    this.rootView = rootView;
    this.pageSimpleListButtons = pageSimpleListButtons;
    this.pageSimpleListListview = pageSimpleListListview;
    this.pageSimpleListLoading = pageSimpleListLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSimpleListViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes get no LayoutParams from a container, and the
    // returned tree stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSimpleListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root and not parent,
    // which is what bind needs. Attaching happens only through the addView below.
    View root = inflater.inflate(R.layout.page_simple_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSimpleListViewBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.page_simple_list_buttons;
      LinearLayout pageSimpleListButtons = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleListButtons == null) {
        break missingId;
      }

      id = R.id.page_simple_list_listview;
      StickyListHeadersListView pageSimpleListListview = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleListListview == null) {
        break missingId;
      }

      id = R.id.page_simple_list_loading;
      ProgressBar pageSimpleListLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleListLoading == null) {
        break missingId;
      }

      // This cast assumes the layout root is a RelativeLayout. Any other root type fails here with
      // a ClassCastException, not with the missing-view message.
      return new PageSimpleListViewBinding((RelativeLayout) rootView, pageSimpleListButtons,
          pageSimpleListListview, pageSimpleListLoading);
    }
    // Reached only by a break, so id still holds the first lookup that returned null. For example,
    // if the buttons are found but the list view is not, it names page_simple_list_listview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
