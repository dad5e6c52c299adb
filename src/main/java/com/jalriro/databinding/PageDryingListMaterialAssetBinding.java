/*
 * Wraps the page_drying_list_material_asset layout, whose root is a LinearLayout rather than a
 * RelativeLayout, with a HorizontalScrollView and a LinearLayout found by their ids. inflate and
 * bind work as a pair: inflate creates the tree and bind resolves the two children. bind throws
 * when either child is absent and otherwise returns a binding that exposes them.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class PageDryingListMaterialAssetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id like the scroll view; bind does not check that this layout sits inside the scroll
   * view.
   */
  @NonNull
  public final LinearLayout pageDryingListMaterialAssetHorizontalScrollLinearLayout;

  @NonNull
  public final HorizontalScrollView pageDryingListMaterialAssetHorizontalScrollView;

  private PageDryingListMaterialAssetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pageDryingListMaterialAssetHorizontalScrollLinearLayout,
      @NonNull HorizontalScrollView pageDryingListMaterialAssetHorizontalScrollView) {
    this.rootView = rootView;
    this.pageDryingListMaterialAssetHorizontalScrollLinearLayout = pageDryingListMaterialAssetHorizontalScrollLinearLayout;
    this.pageDryingListMaterialAssetHorizontalScrollView = pageDryingListMaterialAssetHorizontalScrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageDryingListMaterialAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageDryingListMaterialAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_drying_list_material_asset, parent, false);
    // Throws NullPointerException when attaching with a null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageDryingListMaterialAssetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The inner LinearLayout is looked up before the scroll view, so it is the one reported when
    // both are absent.
    missingId: {
      id = R.id.page_drying_list_material_asset_horizontal_scroll_linear_layout;
      LinearLayout pageDryingListMaterialAssetHorizontalScrollLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListMaterialAssetHorizontalScrollLinearLayout == null) {
        break missingId;
      }

      id = R.id.page_drying_list_material_asset_horizontal_scroll_view;
      HorizontalScrollView pageDryingListMaterialAssetHorizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListMaterialAssetHorizontalScrollView == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; a RelativeLayout root throws ClassCastException here.
      return new PageDryingListMaterialAssetBinding((LinearLayout) rootView,
          pageDryingListMaterialAssetHorizontalScrollLinearLayout,
          pageDryingListMaterialAssetHorizontalScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
