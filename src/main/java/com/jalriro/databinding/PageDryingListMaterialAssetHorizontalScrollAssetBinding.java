/*
 * Wraps the page_drying_list_material_asset_horizontal_scroll_asset layout, a RelativeLayout root
 * holding a badge, a reading and a title as EnTextViews, an EnSketchView and a FrameLayout inner
 * wrapper. Both inflate overloads inflate without attaching, attach only when asked, and hand the
 * view to bind. bind resolves the five children in a fixed order and either returns a binding
 * exposing each one or throws naming the first absent id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.sketch.EnSketchView;

public final class PageDryingListMaterialAssetHorizontalScrollAssetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Unlike the other fields, its id carries no layout-name prefix. The lookup is still limited to
   * views under rootView, so a view with this id elsewhere in the window is not picked up.
   */
  @NonNull
  public final EnTextView horizontalScrollTileBadge;

  @NonNull
  public final EnTextView pageDryingListMaterialAssetHorizontalScrollAssetReading;

  /**
   * Typed as EnSketchView, so the view with this id must be of that class or a subclass for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final EnSketchView pageDryingListMaterialAssetHorizontalScrollAssetSketch;

  @NonNull
  public final EnTextView pageDryingListMaterialAssetHorizontalScrollAssetTitle;

  @NonNull
  public final FrameLayout pageDryingListMaterialAssetHorizontalScrollInnerWrapper;

  private PageDryingListMaterialAssetHorizontalScrollAssetBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView horizontalScrollTileBadge,
      @NonNull EnTextView pageDryingListMaterialAssetHorizontalScrollAssetReading,
      @NonNull EnSketchView pageDryingListMaterialAssetHorizontalScrollAssetSketch,
      @NonNull EnTextView pageDryingListMaterialAssetHorizontalScrollAssetTitle,
      @NonNull FrameLayout pageDryingListMaterialAssetHorizontalScrollInnerWrapper) {
    this.rootView = rootView;
    this.horizontalScrollTileBadge = horizontalScrollTileBadge;
    this.pageDryingListMaterialAssetHorizontalScrollAssetReading = pageDryingListMaterialAssetHorizontalScrollAssetReading;
    this.pageDryingListMaterialAssetHorizontalScrollAssetSketch = pageDryingListMaterialAssetHorizontalScrollAssetSketch;
    this.pageDryingListMaterialAssetHorizontalScrollAssetTitle = pageDryingListMaterialAssetHorizontalScrollAssetTitle;
    this.pageDryingListMaterialAssetHorizontalScrollInnerWrapper = pageDryingListMaterialAssetHorizontalScrollInnerWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageDryingListMaterialAssetHorizontalScrollAssetBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflation without a parent gives the root no layout params from a container, so the caller
    // must supply params or accept defaults when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageDryingListMaterialAssetHorizontalScrollAssetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; the explicit addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.page_drying_list_material_asset_horizontal_scroll_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageDryingListMaterialAssetHorizontalScrollAssetBinding bind(
      @NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run badge, reading, sketch, title, then inner wrapper, and a failure at one stops
    // the rest. For example, a missing sketch leaves the title and wrapper unsearched.
    missingId: {
      id = R.id.horizontal_scroll_tile_badge;
      EnTextView horizontalScrollTileBadge = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollTileBadge == null) {
        break missingId;
      }

      id = R.id.page_drying_list_material_asset_horizontal_scroll_asset_reading;
      EnTextView pageDryingListMaterialAssetHorizontalScrollAssetReading = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListMaterialAssetHorizontalScrollAssetReading == null) {
        break missingId;
      }

      id = R.id.page_drying_list_material_asset_horizontal_scroll_asset_sketch;
      EnSketchView pageDryingListMaterialAssetHorizontalScrollAssetSketch = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListMaterialAssetHorizontalScrollAssetSketch == null) {
        break missingId;
      }

      id = R.id.page_drying_list_material_asset_horizontal_scroll_asset_title;
      EnTextView pageDryingListMaterialAssetHorizontalScrollAssetTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListMaterialAssetHorizontalScrollAssetTitle == null) {
        break missingId;
      }

      id = R.id.page_drying_list_material_asset_horizontal_scroll_inner_wrapper;
      FrameLayout pageDryingListMaterialAssetHorizontalScrollInnerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListMaterialAssetHorizontalScrollInnerWrapper == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the RelativeLayout cast can still
      // throw ClassCastException.
      return new PageDryingListMaterialAssetHorizontalScrollAssetBinding((RelativeLayout) rootView,
          horizontalScrollTileBadge, pageDryingListMaterialAssetHorizontalScrollAssetReading,
          pageDryingListMaterialAssetHorizontalScrollAssetSketch,
          pageDryingListMaterialAssetHorizontalScrollAssetTitle,
          pageDryingListMaterialAssetHorizontalScrollInnerWrapper);
    }
    // Builds the message from rootView's resources, giving the id's name rather than its int
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
