/*
 * Wraps the page_simple_table_segment_bar_cell layout: a RelativeLayout root, which also serves as
 * pageSimpleTableBackground, plus a LinearLayout, an ImageView and four EnTextView children.
 * inflate builds the tree and always goes through bind, so inflating and binding an existing view
 * share one validation path. bind checks six child ids in a fixed order. It either returns a
 * holder with every field set or throws, naming the first absent id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class PageSimpleTableSegmentBarCellBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; typed as RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout pageSimpleTableBackground;

  @NonNull
  public final LinearLayout pageSimpleTableSegBarBar;

  @NonNull
  public final EnTextView pageSimpleTableSegBarDetails;

  @NonNull
  public final ImageView pageSimpleTableSegBarIcon;

  @NonNull
  public final EnTextView pageSimpleTableSegBarLabel1;

  @NonNull
  public final EnTextView pageSimpleTableSegBarLabel2;

  @NonNull
  public final EnTextView pageSimpleTableSegBarTitle;

  private PageSimpleTableSegmentBarCellBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout pageSimpleTableBackground,
      @NonNull LinearLayout pageSimpleTableSegBarBar,
      @NonNull EnTextView pageSimpleTableSegBarDetails,
      @NonNull ImageView pageSimpleTableSegBarIcon,
      @NonNull EnTextView pageSimpleTableSegBarLabel1,
      @NonNull EnTextView pageSimpleTableSegBarLabel2,
      @NonNull EnTextView pageSimpleTableSegBarTitle) {
    this.rootView = rootView;
    this.pageSimpleTableBackground = pageSimpleTableBackground;
    this.pageSimpleTableSegBarBar = pageSimpleTableSegBarBar;
    this.pageSimpleTableSegBarDetails = pageSimpleTableSegBarDetails;
    this.pageSimpleTableSegBarIcon = pageSimpleTableSegBarIcon;
    this.pageSimpleTableSegBarLabel1 = pageSimpleTableSegBarLabel1;
    this.pageSimpleTableSegBarLabel2 = pageSimpleTableSegBarLabel2;
    this.pageSimpleTableSegBarTitle = pageSimpleTableSegBarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSimpleTableSegmentBarCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSimpleTableSegmentBarCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root instead of the parent, which bind
    // needs. The manual addView below then gives the same end result as attaching.
    View root = inflater.inflate(R.layout.page_simple_table_segment_bar_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSimpleTableSegmentBarCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws ClassCastException
      // before any id is checked.
      RelativeLayout pageSimpleTableBackground = (RelativeLayout) rootView;

      // Each lookup first records its id, so a break leaves id pointing at the view that was not
      // found.
      id = R.id.page_simple_table_seg_bar_bar;
      LinearLayout pageSimpleTableSegBarBar = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableSegBarBar == null) {
        break missingId;
      }

      id = R.id.page_simple_table_seg_bar_details;
      EnTextView pageSimpleTableSegBarDetails = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableSegBarDetails == null) {
        break missingId;
      }

      id = R.id.page_simple_table_seg_bar_icon;
      ImageView pageSimpleTableSegBarIcon = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableSegBarIcon == null) {
        break missingId;
      }

      id = R.id.page_simple_table_seg_bar_label1;
      EnTextView pageSimpleTableSegBarLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableSegBarLabel1 == null) {
        break missingId;
      }

      id = R.id.page_simple_table_seg_bar_label2;
      EnTextView pageSimpleTableSegBarLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableSegBarLabel2 == null) {
        break missingId;
      }

      id = R.id.page_simple_table_seg_bar_title;
      EnTextView pageSimpleTableSegBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableSegBarTitle == null) {
        break missingId;
      }

      return new PageSimpleTableSegmentBarCellBinding((RelativeLayout) rootView,
          pageSimpleTableBackground, pageSimpleTableSegBarBar, pageSimpleTableSegBarDetails,
          pageSimpleTableSegBarIcon, pageSimpleTableSegBarLabel1, pageSimpleTableSegBarLabel2,
          pageSimpleTableSegBarTitle);
    }
    // Worked case: if both label1 and title are absent, the label1 check breaks first and id is
    // R.id.page_simple_table_seg_bar_label1. The message names that view only, and title is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
