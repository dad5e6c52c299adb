/*
 * Gives typed access to the activity_recovery_mode layout: fourteen child views plus the
 * RelativeLayout root. The inflate overloads turn the layout resource into a view tree and hand
 * its root to bind. bind resolves the children one by one in a fixed order and stops at the first
 * one that is missing. When that happens it throws NullPointerException with the missing view's
 * resource name. Because only the private constructor sets the fields, and bind calls it only
 * after every lookup succeeds, a binding never exists with a missing view.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;

public final class ActivityRecoveryModeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appClosingWarningView;

  @NonNull
  public final FrameLayout closeContainerView;

  /**
   * Typed as the app's EnButton2. The layout must declare that class under close_view, or the
   * typed result of the lookup in bind fails its cast with ClassCastException.
   */
  @NonNull
  public final EnButton2 closeView;

  /**
   * The scroll container; descriptionView is looked up separately, so both the container and the
   * text inside it are reachable without a second search.
   */
  @NonNull
  public final NestedScrollView descriptionScrollView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView failedView;

  @NonNull
  public final TextView headerView;

  @NonNull
  public final LinearLayout progressContainerView;

  @NonNull
  public final TextView progressTextView;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final TextView remainingView;

  @NonNull
  public final TextView statusLabelView;

  @NonNull
  public final FrameLayout subheaderView;

  @NonNull
  public final TextView successView;

  /**
   * Private, so bind is the only way to create an instance. This is what lets every field be
   * marked NonNull.
   */
  private ActivityRecoveryModeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView appClosingWarningView, @NonNull FrameLayout closeContainerView,
      @NonNull EnButton2 closeView, @NonNull NestedScrollView descriptionScrollView,
      @NonNull TextView descriptionView, @NonNull TextView failedView, @NonNull TextView headerView,
      @NonNull LinearLayout progressContainerView, @NonNull TextView progressTextView,
      @NonNull ProgressBar progressView, @NonNull TextView remainingView,
      @NonNull TextView statusLabelView, @NonNull FrameLayout subheaderView,
      @NonNull TextView successView) {
    this.rootView = rootView;
    this.appClosingWarningView = appClosingWarningView;
    this.closeContainerView = closeContainerView;
    this.closeView = closeView;
    this.descriptionScrollView = descriptionScrollView;
    this.descriptionView = descriptionView;
    this.failedView = failedView;
    this.headerView = headerView;
    this.progressContainerView = progressContainerView;
    this.progressTextView = progressTextView;
    this.progressView = progressView;
    this.remainingView = remainingView;
    this.statusLabelView = statusLabelView;
    this.subheaderView = subheaderView;
    this.successView = successView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecoveryModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attach, so no layout
    // params are taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecoveryModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the parent only contributes layout params. The manual
    // addView below attaches the view instead, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_recovery_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecoveryModeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the same order as the fields. If, for example, both header_view and
    // success_view are absent, only header_view is reported, because the first break leaves the
    // block.
    missingId: {
      id = R.id.app_closing_warning_view;
      TextView appClosingWarningView = ViewBindings.findChildViewById(rootView, id);
      if (appClosingWarningView == null) {
        break missingId;
      }

      id = R.id.close_container_view;
      FrameLayout closeContainerView = ViewBindings.findChildViewById(rootView, id);
      if (closeContainerView == null) {
        break missingId;
      }

      id = R.id.close_view;
      EnButton2 closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.description_scroll_view;
      NestedScrollView descriptionScrollView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionScrollView == null) {
        break missingId;
      }

      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.failed_view;
      TextView failedView = ViewBindings.findChildViewById(rootView, id);
      if (failedView == null) {
        break missingId;
      }

      id = R.id.header_view;
      TextView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.progress_container_view;
      LinearLayout progressContainerView = ViewBindings.findChildViewById(rootView, id);
      if (progressContainerView == null) {
        break missingId;
      }

      id = R.id.progress_text_view;
      TextView progressTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressTextView == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.remaining_view;
      TextView remainingView = ViewBindings.findChildViewById(rootView, id);
      if (remainingView == null) {
        break missingId;
      }

      id = R.id.status_label_view;
      TextView statusLabelView = ViewBindings.findChildViewById(rootView, id);
      if (statusLabelView == null) {
        break missingId;
      }

      id = R.id.subheader_view;
      FrameLayout subheaderView = ViewBindings.findChildViewById(rootView, id);
      if (subheaderView == null) {
        break missingId;
      }

      id = R.id.success_view;
      TextView successView = ViewBindings.findChildViewById(rootView, id);
      if (successView == null) {
        break missingId;
      }

      // The root is cast only after all fourteen lookups pass. A root that is not a RelativeLayout
      // therefore throws ClassCastException, not the missing-view error below.
      return new ActivityRecoveryModeBinding((RelativeLayout) rootView, appClosingWarningView,
          closeContainerView, closeView, descriptionScrollView, descriptionView, failedView,
          headerView, progressContainerView, progressTextView, progressView, remainingView,
          statusLabelView, subheaderView, successView);
    }
    // id was last set by the lookup that broke out of the block. Its resource name is what the
    // exception message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
