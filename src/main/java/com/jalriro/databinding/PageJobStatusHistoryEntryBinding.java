/*
 * Wraps the page_job_status_history_entry layout: a RelativeLayout root holding initials, text and
 * time labels, an owner frame, a thumbnail and two plain View dividers. inflate produces the view
 * tree and hands it to bind. bind resolves all seven ids and constructs the holder, or stops at
 * the first missing view and throws naming its id. The fields are public and final, so callers
 * read the views directly without further lookups.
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
import com.jalriro.ui.EnThumbnail;

public final class PageJobStatusHistoryEntryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView jobStatusHistoryEntryInitials;

  @NonNull
  public final FrameLayout jobStatusHistoryEntryOwner;

  @NonNull
  public final EnTextView jobStatusHistoryEntryText;

  @NonNull
  public final EnThumbnail jobStatusHistoryEntryThumbnail;

  @NonNull
  public final EnTextView jobStatusHistoryEntryTime;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View jobStatusItemBottomDivider;

  @NonNull
  public final View jobStatusItemTopDivider;

  /**
   * Private; bind is the only caller, and it passes views only after each one was checked
   * non-null.
   */
  private PageJobStatusHistoryEntryBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView jobStatusHistoryEntryInitials,
      @NonNull FrameLayout jobStatusHistoryEntryOwner,
      @NonNull EnTextView jobStatusHistoryEntryText,
      @NonNull EnThumbnail jobStatusHistoryEntryThumbnail,
      @NonNull EnTextView jobStatusHistoryEntryTime, @NonNull View jobStatusItemBottomDivider,
      @NonNull View jobStatusItemTopDivider) {
    this.rootView = rootView;
    this.jobStatusHistoryEntryInitials = jobStatusHistoryEntryInitials;
    this.jobStatusHistoryEntryOwner = jobStatusHistoryEntryOwner;
    this.jobStatusHistoryEntryText = jobStatusHistoryEntryText;
    this.jobStatusHistoryEntryThumbnail = jobStatusHistoryEntryThumbnail;
    this.jobStatusHistoryEntryTime = jobStatusHistoryEntryTime;
    this.jobStatusItemBottomDivider = jobStatusItemBottomDivider;
    this.jobStatusItemTopDivider = jobStatusItemTopDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching, so the root's layout
   * params from the XML are not applied and the root is left detached.
   */
  @NonNull
  public static PageJobStatusHistoryEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageJobStatusHistoryEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_job_status_history_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageJobStatusHistoryEntryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Seven lookups run in field order, and the first null breaks out. For instance, if the owner
    // frame is missing, only the initials lookup has succeeded and id holds
    // R.id.job_status_history_entry_owner. The text, thumbnail, time and divider views are then
    // not searched at all.
    missingId: {
      id = R.id.job_status_history_entry_initials;
      EnTextView jobStatusHistoryEntryInitials = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusHistoryEntryInitials == null) {
        break missingId;
      }

      id = R.id.job_status_history_entry_owner;
      FrameLayout jobStatusHistoryEntryOwner = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusHistoryEntryOwner == null) {
        break missingId;
      }

      id = R.id.job_status_history_entry_text;
      EnTextView jobStatusHistoryEntryText = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusHistoryEntryText == null) {
        break missingId;
      }

      id = R.id.job_status_history_entry_thumbnail;
      EnThumbnail jobStatusHistoryEntryThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusHistoryEntryThumbnail == null) {
        break missingId;
      }

      id = R.id.job_status_history_entry_time;
      EnTextView jobStatusHistoryEntryTime = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusHistoryEntryTime == null) {
        break missingId;
      }

      id = R.id.job_status_item_bottom_divider;
      View jobStatusItemBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusItemBottomDivider == null) {
        break missingId;
      }

      id = R.id.job_status_item_top_divider;
      View jobStatusItemTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusItemTopDivider == null) {
        break missingId;
      }

      return new PageJobStatusHistoryEntryBinding((RelativeLayout) rootView,
          jobStatusHistoryEntryInitials, jobStatusHistoryEntryOwner, jobStatusHistoryEntryText,
          jobStatusHistoryEntryThumbnail, jobStatusHistoryEntryTime, jobStatusItemBottomDivider,
          jobStatusItemTopDivider);
    }
    // Runs only after a break, so id is the failed lookup's id and never a stale earlier one.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as an unchecked NullPointerException, so callers need no throws clause,
    // but it propagates unless they catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
