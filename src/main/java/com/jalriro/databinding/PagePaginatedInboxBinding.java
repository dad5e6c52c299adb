/*
 * Holds typed references to the root ConstraintLayout and fifteen child views of the paginated
 * inbox layout, among them an EditText, a StickyListHeadersListView and a SwipeRefreshLayout.
 * Callers get an instance from either inflate overload or straight from bind on an existing view,
 * and every route ends in bind. bind looks the fifteen ids up one by one under the root and builds
 * the object only when all are present. Otherwise it throws a NullPointerException naming the
 * first missing id. The object holds no other state, so each inflated view tree needs its own
 * binding.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class PagePaginatedInboxBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind casts whatever view it is given to ConstraintLayout
   * before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, as is the gradient view below, so any view class with this id satisfies
   * the lookup and callers get only View methods.
   */
  @NonNull
  public final View pagePaginatedInboxBackground;

  @NonNull
  public final EnButton2 pagePaginatedInboxButton;

  @NonNull
  public final View pagePaginatedInboxGradientView;

  @NonNull
  public final EnCard pagePaginatedInboxHeader;

  /**
   * The header's four text views and its top layer are found by id under the root, not under
   * pagePaginatedInboxHeader, so bind does not check that they sit inside that card.
   */
  @NonNull
  public final EnTextView pagePaginatedInboxHeaderAddress;

  @NonNull
  public final EnTextView pagePaginatedInboxHeaderDate;

  @NonNull
  public final EnTextView pagePaginatedInboxHeaderSubtitle;

  @NonNull
  public final EnTextView pagePaginatedInboxHeaderTitle;

  @NonNull
  public final RelativeLayout pagePaginatedInboxHeaderTopLayer;

  @NonNull
  public final EditText pagePaginatedInboxInput;

  @NonNull
  public final StickyListHeadersListView pagePaginatedInboxList;

  @NonNull
  public final LinearLayout pagePaginatedInboxSubHeader;

  @NonNull
  public final EnTextView pagePaginatedInboxSubHeaderButton;

  @NonNull
  public final EnTextView pagePaginatedInboxSubHeaderLabel;

  @NonNull
  public final SwipeRefreshLayout pagePaginatedInboxSwipeRefresh;

  /**
   * Private, so only bind builds instances, and only after all fifteen lookups succeeded; every
   * public field is non-null from then on.
   */
  private PagePaginatedInboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull View pagePaginatedInboxBackground, @NonNull EnButton2 pagePaginatedInboxButton,
      @NonNull View pagePaginatedInboxGradientView, @NonNull EnCard pagePaginatedInboxHeader,
      @NonNull EnTextView pagePaginatedInboxHeaderAddress,
      @NonNull EnTextView pagePaginatedInboxHeaderDate,
      @NonNull EnTextView pagePaginatedInboxHeaderSubtitle,
      @NonNull EnTextView pagePaginatedInboxHeaderTitle,
      @NonNull RelativeLayout pagePaginatedInboxHeaderTopLayer,
      @NonNull EditText pagePaginatedInboxInput,
      @NonNull StickyListHeadersListView pagePaginatedInboxList,
      @NonNull LinearLayout pagePaginatedInboxSubHeader,
      @NonNull EnTextView pagePaginatedInboxSubHeaderButton,
      @NonNull EnTextView pagePaginatedInboxSubHeaderLabel,
      @NonNull SwipeRefreshLayout pagePaginatedInboxSwipeRefresh) {
    this.rootView = rootView;
    this.pagePaginatedInboxBackground = pagePaginatedInboxBackground;
    this.pagePaginatedInboxButton = pagePaginatedInboxButton;
    this.pagePaginatedInboxGradientView = pagePaginatedInboxGradientView;
    this.pagePaginatedInboxHeader = pagePaginatedInboxHeader;
    this.pagePaginatedInboxHeaderAddress = pagePaginatedInboxHeaderAddress;
    this.pagePaginatedInboxHeaderDate = pagePaginatedInboxHeaderDate;
    this.pagePaginatedInboxHeaderSubtitle = pagePaginatedInboxHeaderSubtitle;
    this.pagePaginatedInboxHeaderTitle = pagePaginatedInboxHeaderTitle;
    this.pagePaginatedInboxHeaderTopLayer = pagePaginatedInboxHeaderTopLayer;
    this.pagePaginatedInboxInput = pagePaginatedInboxInput;
    this.pagePaginatedInboxList = pagePaginatedInboxList;
    this.pagePaginatedInboxSubHeader = pagePaginatedInboxSubHeader;
    this.pagePaginatedInboxSubHeaderButton = pagePaginatedInboxSubHeaderButton;
    this.pagePaginatedInboxSubHeaderLabel = pagePaginatedInboxSubHeaderLabel;
    this.pagePaginatedInboxSwipeRefresh = pagePaginatedInboxSwipeRefresh;
  }

  /**
   * Returns the stored root with its ConstraintLayout type rather than plain View, so callers need
   * no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagePaginatedInboxBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root comes back detached and with no parent-derived
    // layout params; the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagePaginatedInboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false lets the parent shape the layout params without
    // attaching. addView then attaches, and it throws a NullPointerException if attachToParent is
    // true while parent is null.
    View root = inflater.inflate(R.layout.page_paginated_inbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagePaginatedInboxBinding bind(@NonNull View rootView) {
    // Each lookup that finds no view breaks out with its id for the error below.
    int id;
    // The order of lookups sets which id is reported when several are absent: with both the list
    // and the swipe refresh missing, the break comes at the list, so the message names
    // page_paginated_inbox_list.
    missingId: {
      id = R.id.page_paginated_inbox_background;
      View pagePaginatedInboxBackground = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxBackground == null) {
        break missingId;
      }

      id = R.id.page_paginated_inbox_button;
      // findChildViewById returns a generic type that is cast on this assignment, so a view with
      // this id but another class throws ClassCastException instead of taking the missing-id path.
      EnButton2 pagePaginatedInboxButton = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxButton == null) {
        break missingId;
      }

      id = R.id.page_paginated_inbox_gradient_view;
      View pagePaginatedInboxGradientView = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxGradientView == null) {
        break missingId;
      }

      id = R.id.page_paginated_inbox_header;
      EnCard pagePaginatedInboxHeader = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxHeader == null) {
        break missingId;
      }

      id = R.id.page_paginated_inbox_header_address;
      EnTextView pagePaginatedInboxHeaderAddress = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxHeaderAddress == null) {
        break missingId;
      }

      id = R.id.page_paginated_inbox_header_date;
      EnTextView pagePaginatedInboxHeaderDate = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxHeaderDate == null) {
        break missingId;
      }

      id = R.id.page_paginated_inbox_header_subtitle;
      EnTextView pagePaginatedInboxHeaderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxHeaderSubtitle == null) {
        break missingId;
      }

      id = R.id.page_paginated_inbox_header_title;
      EnTextView pagePaginatedInboxHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxHeaderTitle == null) {
        break missingId;
      }

      id = R.id.page_paginated_inbox_header_top_layer;
      RelativeLayout pagePaginatedInboxHeaderTopLayer = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxHeaderTopLayer == null) {
        break missingId;
      }

      id = R.id.page_paginated_inbox_input;
      EditText pagePaginatedInboxInput = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxInput == null) {
        break missingId;
      }

      id = R.id.page_paginated_inbox_list;
      StickyListHeadersListView pagePaginatedInboxList = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxList == null) {
        break missingId;
      }

      id = R.id.page_paginated_inbox_sub_header;
      LinearLayout pagePaginatedInboxSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxSubHeader == null) {
        break missingId;
      }

      id = R.id.page_paginated_inbox_sub_header_button;
      EnTextView pagePaginatedInboxSubHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxSubHeaderButton == null) {
        break missingId;
      }

      id = R.id.page_paginated_inbox_sub_header_label;
      EnTextView pagePaginatedInboxSubHeaderLabel = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxSubHeaderLabel == null) {
        break missingId;
      }

      id = R.id.page_paginated_inbox_swipe_refresh;
      // Checked last, so its id is reported only when the other fourteen views were all found.
      SwipeRefreshLayout pagePaginatedInboxSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pagePaginatedInboxSwipeRefresh == null) {
        break missingId;
      }

      // The cast runs only after every lookup passed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new PagePaginatedInboxBinding((ConstraintLayout) rootView,
          pagePaginatedInboxBackground, pagePaginatedInboxButton, pagePaginatedInboxGradientView,
          pagePaginatedInboxHeader, pagePaginatedInboxHeaderAddress, pagePaginatedInboxHeaderDate,
          pagePaginatedInboxHeaderSubtitle, pagePaginatedInboxHeaderTitle,
          pagePaginatedInboxHeaderTopLayer, pagePaginatedInboxInput, pagePaginatedInboxList,
          pagePaginatedInboxSubHeader, pagePaginatedInboxSubHeaderButton,
          pagePaginatedInboxSubHeaderLabel, pagePaginatedInboxSwipeRefresh);
    }
    // Reached only through a break, with id holding the failed lookup. getResourceName renders it
    // as package:type/entry, such as the package followed by :id/page_paginated_inbox_input when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
