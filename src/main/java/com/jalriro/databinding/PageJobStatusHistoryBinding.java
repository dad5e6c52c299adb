/*
 * Wraps the page_job_status_history layout, exposing its RelativeLayout root plus a tab layout, a
 * horizontal scroll view, an EnRecyclerView, a progress bar and a shadow view. inflate delegates
 * to bind, which resolves each id in turn. It either builds the holder with all five views or
 * throws, naming the first id it could not find.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnRecyclerView;
import com.jalriro.ui.EnShadowView;
import com.jalriro.ui.EnTabberLayout;

public final class PageJobStatusHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTabberLayout jobStatusCategories;

  @NonNull
  public final HorizontalScrollView jobStatusCategoriesHeader;

  @NonNull
  public final EnRecyclerView jobStatusHistoryPager;

  @NonNull
  public final ProgressBar jobStatusLoading;

  @NonNull
  public final EnShadowView jobStatusShadow;

  private PageJobStatusHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTabberLayout jobStatusCategories,
      @NonNull HorizontalScrollView jobStatusCategoriesHeader,
      @NonNull EnRecyclerView jobStatusHistoryPager, @NonNull ProgressBar jobStatusLoading,
      @NonNull EnShadowView jobStatusShadow) {
    this.rootView = rootView;
    this.jobStatusCategories = jobStatusCategories;
    this.jobStatusCategoriesHeader = jobStatusCategoriesHeader;
    this.jobStatusHistoryPager = jobStatusHistoryPager;
    this.jobStatusLoading = jobStatusLoading;
    this.jobStatusShadow = jobStatusShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageJobStatusHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the root is appended to parent's children through addView, so
   * parent must be non-null. With false, the parent only serves inflation and the root stays
   * detached.
   */
  @NonNull
  public static PageJobStatusHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_job_status_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageJobStatusHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run categories, categories header, pager, loading, shadow. If both the pager and the
    // shadow are missing, the block stops at the pager, the exception names
    // job_status_history_pager, and the shadow is never checked.
    missingId: {
      id = R.id.job_status_categories;
      EnTabberLayout jobStatusCategories = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusCategories == null) {
        break missingId;
      }

      id = R.id.job_status_categories_header;
      HorizontalScrollView jobStatusCategoriesHeader = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusCategoriesHeader == null) {
        break missingId;
      }

      id = R.id.job_status_history_pager;
      EnRecyclerView jobStatusHistoryPager = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusHistoryPager == null) {
        break missingId;
      }

      id = R.id.job_status_loading;
      ProgressBar jobStatusLoading = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusLoading == null) {
        break missingId;
      }

      id = R.id.job_status_shadow;
      EnShadowView jobStatusShadow = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusShadow == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the cast to RelativeLayout throws
      // ClassCastException for any other root type.
      return new PageJobStatusHistoryBinding((RelativeLayout) rootView, jobStatusCategories,
          jobStatusCategoriesHeader, jobStatusHistoryPager, jobStatusLoading, jobStatusShadow);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message.
    // It throws Resources.NotFoundException instead if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
