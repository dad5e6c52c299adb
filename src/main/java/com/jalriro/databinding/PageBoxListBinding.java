/*
 * Holds typed references to the six views of the page_box_list layout: a RelativeLayout root with
 * filter, jump and create buttons, a sticky-header list and a loading bar. Callers either inflate
 * the layout, which then calls bind, or call bind on a root that is already inflated. bind
 * resolves each view by id once and hands them all to the private constructor. The resulting
 * object only stores references and never looks them up again, so a binding stays tied to the view
 * tree it was built from. A missing view stops construction with an exception that names that id.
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
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnButton2LinearLayout;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class PageBoxListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnButton2LinearLayout pageBoxListButtonFilter;

  @NonNull
  public final EnButton2LinearLayout pageBoxListButtonJump;

  @NonNull
  public final LinearLayout pageBoxListButtons;

  @NonNull
  public final EnButton2 pageBoxListCreateBox;

  @NonNull
  public final StickyListHeadersListView pageBoxListListview;

  @NonNull
  public final ProgressBar pageBoxListLoading;

  /**
   * Private, so every instance comes from bind, which has already checked that none of these
   * arguments is null.
   */
  private PageBoxListBinding(@NonNull RelativeLayout rootView,
      @NonNull EnButton2LinearLayout pageBoxListButtonFilter,
      @NonNull EnButton2LinearLayout pageBoxListButtonJump,
      @NonNull LinearLayout pageBoxListButtons, @NonNull EnButton2 pageBoxListCreateBox,
      @NonNull StickyListHeadersListView pageBoxListListview,
      @NonNull ProgressBar pageBoxListLoading) {
    this.rootView = rootView;
    this.pageBoxListButtonFilter = pageBoxListButtonFilter;
    this.pageBoxListButtonJump = pageBoxListButtonJump;
    this.pageBoxListButtons = pageBoxListButtons;
    this.pageBoxListCreateBox = pageBoxListCreateBox;
    this.pageBoxListListview = pageBoxListListview;
    this.pageBoxListLoading = pageBoxListLoading;
  }

  /**
   * Returns the root as RelativeLayout rather than the plain View that the ViewBinding interface
   * declares.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageBoxListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params, so the root
    // is returned detached and its layout attributes have no params to apply to yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageBoxListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params, and attaching
    // is left to the explicit addView below. Passing true for attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.page_box_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageBoxListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the constructor, so control
    // falls to the throw with id still holding the failed id. For example, if the filter button is
    // found but the jump button is not, id equals R.id.page_box_list_button_jump.
    missingId: {
      id = R.id.page_box_list_button_filter;
      EnButton2LinearLayout pageBoxListButtonFilter = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxListButtonFilter == null) {
        break missingId;
      }

      id = R.id.page_box_list_button_jump;
      EnButton2LinearLayout pageBoxListButtonJump = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxListButtonJump == null) {
        break missingId;
      }

      id = R.id.page_box_list_buttons;
      LinearLayout pageBoxListButtons = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxListButtons == null) {
        break missingId;
      }

      id = R.id.page_box_list_create_box;
      EnButton2 pageBoxListCreateBox = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxListCreateBox == null) {
        break missingId;
      }

      id = R.id.page_box_list_listview;
      StickyListHeadersListView pageBoxListListview = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxListListview == null) {
        break missingId;
      }

      id = R.id.page_box_list_loading;
      ProgressBar pageBoxListLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxListLoading == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type gives a
      // ClassCastException here even when all six children were found.
      return new PageBoxListBinding((RelativeLayout) rootView, pageBoxListButtonFilter,
          pageBoxListButtonJump, pageBoxListButtons, pageBoxListCreateBox, pageBoxListListview,
          pageBoxListLoading);
    }
    // getResourceName gives the full package:id/entry form, so the message ends in
    // id/page_box_list_button_jump for the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
