/*
 * Wraps the page_job_status_history_category layout, which holds one EnTextView inside a
 * RelativeLayout root. Both inflate overloads end in bind. bind checks for that single view and
 * builds the holder, or otherwise throws a NullPointerException naming the missing id.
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

public final class PageJobStatusHistoryCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView jobStatusHistoryCategoryName;

  private PageJobStatusHistoryCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView jobStatusHistoryCategoryName) {
    this.rootView = rootView;
    this.jobStatusHistoryCategoryName = jobStatusHistoryCategoryName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageJobStatusHistoryCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageJobStatusHistoryCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the explicit addView rather than by the inflater, so attachToParent
    // true with a null parent fails there with NullPointerException.
    View root = inflater.inflate(R.layout.page_job_status_history_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageJobStatusHistoryCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With a single lookup, any failure here always reports job_status_history_category_name.
    missingId: {
      id = R.id.job_status_history_category_name;
      EnTextView jobStatusHistoryCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusHistoryCategoryName == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException
      // even though the text view was found.
      return new PageJobStatusHistoryCategoryBinding((RelativeLayout) rootView,
          jobStatusHistoryCategoryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
