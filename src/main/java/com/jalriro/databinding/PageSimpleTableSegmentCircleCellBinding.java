/*
 * Wraps the page_simple_table_segment_circle_cell layout: a RelativeLayout root, also exposed as
 * pageSimpleTableBackground, a PieChart and three EnTextView labels. inflate creates the tree and
 * hands it to bind, the single place that resolves the ids and checks them. The finished holder
 * cannot be changed, and all of its fields are non-null.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;
import com.github.mikephil.charting.charts.PieChart;

public final class PageSimpleTableSegmentCircleCellBinding implements ViewBinding {
  /**
   * Same object as pageSimpleTableBackground; both come from the one cast of the bound view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout pageSimpleTableBackground;

  @NonNull
  public final PieChart pageSimpleTableSegCirChart;

  @NonNull
  public final EnTextView pageSimpleTableSegCirLabel1;

  @NonNull
  public final EnTextView pageSimpleTableSegCirLabel2;

  @NonNull
  public final EnTextView pageSimpleTableSegCirLabel3;

  private PageSimpleTableSegmentCircleCellBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout pageSimpleTableBackground,
      @NonNull PieChart pageSimpleTableSegCirChart,
      @NonNull EnTextView pageSimpleTableSegCirLabel1,
      @NonNull EnTextView pageSimpleTableSegCirLabel2,
      @NonNull EnTextView pageSimpleTableSegCirLabel3) {
    this.rootView = rootView;
    this.pageSimpleTableBackground = pageSimpleTableBackground;
    this.pageSimpleTableSegCirChart = pageSimpleTableSegCirChart;
    this.pageSimpleTableSegCirLabel1 = pageSimpleTableSegCirLabel1;
    this.pageSimpleTableSegCirLabel2 = pageSimpleTableSegCirLabel2;
    this.pageSimpleTableSegCirLabel3 = pageSimpleTableSegCirLabel3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSimpleTableSegmentCircleCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSimpleTableSegmentCircleCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so that bind receives the layout's own root view. If
    // attachToParent is true and parent is null, the call fails at addView.
    View root = inflater.inflate(R.layout.page_simple_table_segment_circle_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSimpleTableSegmentCircleCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast throws ClassCastException if the bound view is not a RelativeLayout, before the
      // chart lookup runs.
      RelativeLayout pageSimpleTableBackground = (RelativeLayout) rootView;

      // Lookups search below rootView, not rootView itself. They run chart, label1, label2,
      // label3, and the first null stops the rest.
      id = R.id.page_simple_table_seg_cir_chart;
      PieChart pageSimpleTableSegCirChart = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableSegCirChart == null) {
        break missingId;
      }

      id = R.id.page_simple_table_seg_cir_label1;
      EnTextView pageSimpleTableSegCirLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableSegCirLabel1 == null) {
        break missingId;
      }

      id = R.id.page_simple_table_seg_cir_label2;
      EnTextView pageSimpleTableSegCirLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableSegCirLabel2 == null) {
        break missingId;
      }

      id = R.id.page_simple_table_seg_cir_label3;
      EnTextView pageSimpleTableSegCirLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableSegCirLabel3 == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded, so no constructor argument can be null.
      return new PageSimpleTableSegmentCircleCellBinding((RelativeLayout) rootView,
          pageSimpleTableBackground, pageSimpleTableSegCirChart, pageSimpleTableSegCirLabel1,
          pageSimpleTableSegCirLabel2, pageSimpleTableSegCirLabel3);
    }
    // Builds the message from the resource name of the id at the break. For example, if the chart
    // is missing, the chart's id is named even when labels are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
