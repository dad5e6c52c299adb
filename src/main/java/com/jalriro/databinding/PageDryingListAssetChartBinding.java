/*
 * Wraps the page_drying_list_asset_chart layout: a RelativeLayout root with a LineChart, an
 * ImageView button, reading and title texts, a LinearLayout side bar, three overlay labels and a
 * RelativeLayout overlay wrapper. Both inflate overloads inflate the layout, optionally attach it,
 * then call bind. bind resolves all nine children in a fixed order and either builds the binding
 * or throws with the name of the first absent id. Every field is final, so one binding stays tied
 * to the view tree it was built from.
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
import com.github.mikephil.charting.charts.LineChart;

public final class PageDryingListAssetChartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the first id that bind checks, so a layout lacking this chart reports its id even when
   * later views are also absent.
   */
  @NonNull
  public final LineChart pageDryingListAssetChartItem;

  @NonNull
  public final ImageView pageDryingListAssetChartItemButton;

  @NonNull
  public final EnTextView pageDryingListAssetChartItemReading;

  @NonNull
  public final LinearLayout pageDryingListAssetChartItemSideBar;

  @NonNull
  public final EnTextView pageDryingListAssetChartTextOverlayLabel1;

  @NonNull
  public final EnTextView pageDryingListAssetChartTextOverlayLabel2;

  @NonNull
  public final EnTextView pageDryingListAssetChartTextOverlayLabel3;

  @NonNull
  public final EnTextView pageDryingListAssetChartTitle;

  /**
   * Found by its own id, like the labels; bind does not check how the labels and this wrapper are
   * nested.
   */
  @NonNull
  public final RelativeLayout pageDryingListChartTextOverlayWrapper;

  /**
   * Private, so instances come only from bind, after every argument has been found and checked for
   * null.
   */
  private PageDryingListAssetChartBinding(@NonNull RelativeLayout rootView,
      @NonNull LineChart pageDryingListAssetChartItem,
      @NonNull ImageView pageDryingListAssetChartItemButton,
      @NonNull EnTextView pageDryingListAssetChartItemReading,
      @NonNull LinearLayout pageDryingListAssetChartItemSideBar,
      @NonNull EnTextView pageDryingListAssetChartTextOverlayLabel1,
      @NonNull EnTextView pageDryingListAssetChartTextOverlayLabel2,
      @NonNull EnTextView pageDryingListAssetChartTextOverlayLabel3,
      @NonNull EnTextView pageDryingListAssetChartTitle,
      @NonNull RelativeLayout pageDryingListChartTextOverlayWrapper) {
    this.rootView = rootView;
    this.pageDryingListAssetChartItem = pageDryingListAssetChartItem;
    this.pageDryingListAssetChartItemButton = pageDryingListAssetChartItemButton;
    this.pageDryingListAssetChartItemReading = pageDryingListAssetChartItemReading;
    this.pageDryingListAssetChartItemSideBar = pageDryingListAssetChartItemSideBar;
    this.pageDryingListAssetChartTextOverlayLabel1 = pageDryingListAssetChartTextOverlayLabel1;
    this.pageDryingListAssetChartTextOverlayLabel2 = pageDryingListAssetChartTextOverlayLabel2;
    this.pageDryingListAssetChartTextOverlayLabel3 = pageDryingListAssetChartTextOverlayLabel3;
    this.pageDryingListAssetChartTitle = pageDryingListAssetChartTitle;
    this.pageDryingListChartTextOverlayWrapper = pageDryingListChartTextOverlayWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageDryingListAssetChartBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so layout_ attributes
    // on the layout's root are dropped. Adding the view to a container later gives it that
    // container's default params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageDryingListAssetChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_drying_list_asset_chart, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageDryingListAssetChartBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step assigns id before its lookup, so a null result leaves id naming exactly that view;
    // lookups after the first failure are skipped.
    missingId: {
      id = R.id.page_drying_list_asset_chart_item;
      // The result is cast to the declared type on assignment, so a view with this id but of
      // another class throws ClassCastException instead of taking the break path.
      LineChart pageDryingListAssetChartItem = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListAssetChartItem == null) {
        break missingId;
      }

      id = R.id.page_drying_list_asset_chart_item_button;
      ImageView pageDryingListAssetChartItemButton = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListAssetChartItemButton == null) {
        break missingId;
      }

      id = R.id.page_drying_list_asset_chart_item_reading;
      EnTextView pageDryingListAssetChartItemReading = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListAssetChartItemReading == null) {
        break missingId;
      }

      id = R.id.page_drying_list_asset_chart_item_side_bar;
      LinearLayout pageDryingListAssetChartItemSideBar = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListAssetChartItemSideBar == null) {
        break missingId;
      }

      id = R.id.page_drying_list_asset_chart_text_overlay_label1;
      EnTextView pageDryingListAssetChartTextOverlayLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListAssetChartTextOverlayLabel1 == null) {
        break missingId;
      }

      id = R.id.page_drying_list_asset_chart_text_overlay_label2;
      EnTextView pageDryingListAssetChartTextOverlayLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListAssetChartTextOverlayLabel2 == null) {
        break missingId;
      }

      id = R.id.page_drying_list_asset_chart_text_overlay_label3;
      EnTextView pageDryingListAssetChartTextOverlayLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListAssetChartTextOverlayLabel3 == null) {
        break missingId;
      }

      id = R.id.page_drying_list_asset_chart_title;
      EnTextView pageDryingListAssetChartTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListAssetChartTitle == null) {
        break missingId;
      }

      id = R.id.page_drying_list_chart_text_overlay_wrapper;
      RelativeLayout pageDryingListChartTextOverlayWrapper = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListChartTextOverlayWrapper == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all nine lookups succeed; a root of another type
      // throws ClassCastException here.
      return new PageDryingListAssetChartBinding((RelativeLayout) rootView,
          pageDryingListAssetChartItem, pageDryingListAssetChartItemButton,
          pageDryingListAssetChartItemReading, pageDryingListAssetChartItemSideBar,
          pageDryingListAssetChartTextOverlayLabel1, pageDryingListAssetChartTextOverlayLabel2,
          pageDryingListAssetChartTextOverlayLabel3, pageDryingListAssetChartTitle,
          pageDryingListChartTextOverlayWrapper);
    }
    // Turns the int id back into its full resource name. For example, if only the title is absent,
    // id holds R.id.page_drying_list_asset_chart_title and the name ends in
    // id/page_drying_list_asset_chart_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
