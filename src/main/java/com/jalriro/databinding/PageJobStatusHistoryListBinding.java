/*
 * Wraps the page_job_status_history_list layout, exposing a RelativeLayout root with a background
 * view, an empty-message text and a RecyclerView. Both inflate overloads pass the inflated root to
 * bind. bind looks up the three children in order and either builds the holder or throws, naming
 * the first id it could not find.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class PageJobStatusHistoryListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View jobStatusBackground;

  @NonNull
  public final EnTextView jobStatusEmptyMessage;

  @NonNull
  public final RecyclerView jobStatusHistory;

  private PageJobStatusHistoryListBinding(@NonNull RelativeLayout rootView,
      @NonNull View jobStatusBackground, @NonNull EnTextView jobStatusEmptyMessage,
      @NonNull RecyclerView jobStatusHistory) {
    this.rootView = rootView;
    this.jobStatusBackground = jobStatusBackground;
    this.jobStatusEmptyMessage = jobStatusEmptyMessage;
    this.jobStatusHistory = jobStatusHistory;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageJobStatusHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageJobStatusHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument leaves attaching to the addView call below, so a null parent works only
    // when attachToParent is false.
    View root = inflater.inflate(R.layout.page_job_status_history_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageJobStatusHistoryListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If the empty-message text is absent, the background lookup succeeds and the block exits with
    // id set to R.id.job_status_empty_message. The RecyclerView is then never looked up.
    missingId: {
      id = R.id.job_status_background;
      View jobStatusBackground = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusBackground == null) {
        break missingId;
      }

      id = R.id.job_status_empty_message;
      EnTextView jobStatusEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusEmptyMessage == null) {
        break missingId;
      }

      id = R.id.job_status_history;
      RecyclerView jobStatusHistory = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusHistory == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout; any other type throws ClassCastException even
      // after all three lookups passed.
      return new PageJobStatusHistoryListBinding((RelativeLayout) rootView, jobStatusBackground,
          jobStatusEmptyMessage, jobStatusHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
