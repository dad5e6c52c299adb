/*
 * Provides typed access to the preview export layout: a RelativeLayout root, a LinearLayout, two
 * EnButton2 views, an EnListView and a ProgressBar. The inflate overloads create the view tree and
 * pass its root to bind, which also accepts a tree inflated elsewhere. bind finds the five
 * children by id in order. It either constructs the binding or throws a NullPointerException
 * naming the first missing id.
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
import com.jalriro.ui.EnListView;

public final class PagePreviewExportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout pagePreviewExportButtonBox;

  @NonNull
  public final EnButton2 pagePreviewExportButtonNegative;

  @NonNull
  public final EnButton2 pagePreviewExportButtonPositive;

  @NonNull
  public final EnListView pagePreviewExportListview;

  @NonNull
  public final ProgressBar pagePreviewExportLoading;

  /**
   * Reachable only from bind after every lookup succeeded, which keeps all five public fields
   * non-null.
   */
  private PagePreviewExportBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout pagePreviewExportButtonBox,
      @NonNull EnButton2 pagePreviewExportButtonNegative,
      @NonNull EnButton2 pagePreviewExportButtonPositive,
      @NonNull EnListView pagePreviewExportListview,
      @NonNull ProgressBar pagePreviewExportLoading) {
    this.rootView = rootView;
    this.pagePreviewExportButtonBox = pagePreviewExportButtonBox;
    this.pagePreviewExportButtonNegative = pagePreviewExportButtonNegative;
    this.pagePreviewExportButtonPositive = pagePreviewExportButtonPositive;
    this.pagePreviewExportListview = pagePreviewExportListview;
    this.pagePreviewExportLoading = pagePreviewExportLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagePreviewExportBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the caller receives a detached root to place
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagePreviewExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at this point. The addView below does the
    // attaching and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.page_preview_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagePreviewExportBinding bind(@NonNull View rootView) {
    // Each lookup that finds no view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.page_preview_export_button_box;
      LinearLayout pagePreviewExportButtonBox = ViewBindings.findChildViewById(rootView, id);
      if (pagePreviewExportButtonBox == null) {
        break missingId;
      }

      id = R.id.page_preview_export_button_negative;
      // The generic lookup is cast to EnButton2 on assignment, so a matching id on another view
      // class throws ClassCastException rather than reaching the error below.
      EnButton2 pagePreviewExportButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (pagePreviewExportButtonNegative == null) {
        break missingId;
      }

      id = R.id.page_preview_export_button_positive;
      EnButton2 pagePreviewExportButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (pagePreviewExportButtonPositive == null) {
        break missingId;
      }

      id = R.id.page_preview_export_listview;
      EnListView pagePreviewExportListview = ViewBindings.findChildViewById(rootView, id);
      if (pagePreviewExportListview == null) {
        break missingId;
      }

      id = R.id.page_preview_export_loading;
      ProgressBar pagePreviewExportLoading = ViewBindings.findChildViewById(rootView, id);
      if (pagePreviewExportLoading == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout; a root of any other class throws ClassCastException even
      // with every child present.
      return new PagePreviewExportBinding((RelativeLayout) rootView, pagePreviewExportButtonBox,
          pagePreviewExportButtonNegative, pagePreviewExportButtonPositive, pagePreviewExportListview,
          pagePreviewExportLoading);
    }
    // If the list view alone is missing, id holds R.id.page_preview_export_listview here and the
    // message ends with its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
