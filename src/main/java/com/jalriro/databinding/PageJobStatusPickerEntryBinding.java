/*
 * Wraps the page_job_status_picker_entry layout: a RelativeLayout root with a check ImageView, a
 * divider view and an EnTextView label. Instances come only from bind, reached directly or through
 * either inflate overload. An instance exists only when all three children were found.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class PageJobStatusPickerEntryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView jobStatusCheck;

  @NonNull
  public final View jobStatusItemDivider;

  @NonNull
  public final EnTextView jobStatusItemLabel;

  private PageJobStatusPickerEntryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView jobStatusCheck, @NonNull View jobStatusItemDivider,
      @NonNull EnTextView jobStatusItemLabel) {
    this.rootView = rootView;
    this.jobStatusCheck = jobStatusCheck;
    this.jobStatusItemDivider = jobStatusItemDivider;
    this.jobStatusItemLabel = jobStatusItemLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageJobStatusPickerEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached and added to parent only when attachToParent is true, in which
   * case parent must not be null.
   */
  @NonNull
  public static PageJobStatusPickerEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_job_status_picker_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageJobStatusPickerEntryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run check, divider, label. When only the label is missing, the first two succeed, id
    // ends at R.id.job_status_item_label, and that name goes into the message.
    missingId: {
      id = R.id.job_status_check;
      ImageView jobStatusCheck = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusCheck == null) {
        break missingId;
      }

      id = R.id.job_status_item_divider;
      View jobStatusItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusItemDivider == null) {
        break missingId;
      }

      id = R.id.job_status_item_label;
      EnTextView jobStatusItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (jobStatusItemLabel == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException for any other root type.
      return new PageJobStatusPickerEntryBinding((RelativeLayout) rootView, jobStatusCheck,
          jobStatusItemDivider, jobStatusItemLabel);
    }
    // Reached only via a break; getResourceName throws Resources.NotFoundException instead if the
    // id does not belong to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
