/*
 * Inflates the recovery page layout and holds typed references to its RelativeLayout root and the
 * six views beneath it: five TextViews and one ProgressBar. Both inflate overloads end in bind,
 * which looks each child up by id, stops at the first one not found and throws. A returned binding
 * therefore has every field set, and callers reach the views through the public final fields and
 * hand getRoot to whatever hosts the page.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class PageJsRecoveryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView pageRecoveryCurrentFile;

  @NonNull
  public final TextView pageRecoveryError;

  @NonNull
  public final TextView pageRecoveryMessages;

  @NonNull
  public final ProgressBar pageRecoveryProgress;

  @NonNull
  public final TextView pageRecoveryRemaining;

  @NonNull
  public final TextView pageRecoverySuccesses;

  @NonNull
  public final TextView pageRecoveryTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private PageJsRecoveryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView pageRecoveryCurrentFile, @NonNull TextView pageRecoveryError,
      @NonNull TextView pageRecoveryMessages, @NonNull ProgressBar pageRecoveryProgress,
      @NonNull TextView pageRecoveryRemaining, @NonNull TextView pageRecoverySuccesses,
      @NonNull TextView pageRecoveryTitle) {
    this.rootView = rootView;
    this.pageRecoveryCurrentFile = pageRecoveryCurrentFile;
    this.pageRecoveryError = pageRecoveryError;
    this.pageRecoveryMessages = pageRecoveryMessages;
    this.pageRecoveryProgress = pageRecoveryProgress;
    this.pageRecoveryRemaining = pageRecoveryRemaining;
    this.pageRecoverySuccesses = pageRecoverySuccesses;
    this.pageRecoveryTitle = pageRecoveryTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageJsRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout params for the root, so the caller must supply
    // them when it adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageJsRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but false lets the inflater build layout params suited to that parent
    // without attaching the view. Attaching is left to addView below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.page_js_recovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageJsRecoveryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // For example, if page_recovery_error is absent, its lookup returns null, the break skips
    // every lookup after it, and id still holds R.id.page_recovery_error for the message below.
    missingId: {
      id = R.id.page_recovery_current_file;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself.
      TextView pageRecoveryCurrentFile = ViewBindings.findChildViewById(rootView, id);
      if (pageRecoveryCurrentFile == null) {
        break missingId;
      }

      id = R.id.page_recovery_error;
      TextView pageRecoveryError = ViewBindings.findChildViewById(rootView, id);
      if (pageRecoveryError == null) {
        break missingId;
      }

      id = R.id.page_recovery_messages;
      TextView pageRecoveryMessages = ViewBindings.findChildViewById(rootView, id);
      if (pageRecoveryMessages == null) {
        break missingId;
      }

      id = R.id.page_recovery_progress;
      ProgressBar pageRecoveryProgress = ViewBindings.findChildViewById(rootView, id);
      if (pageRecoveryProgress == null) {
        break missingId;
      }

      id = R.id.page_recovery_remaining;
      TextView pageRecoveryRemaining = ViewBindings.findChildViewById(rootView, id);
      if (pageRecoveryRemaining == null) {
        break missingId;
      }

      id = R.id.page_recovery_successes;
      TextView pageRecoverySuccesses = ViewBindings.findChildViewById(rootView, id);
      if (pageRecoverySuccesses == null) {
        break missingId;
      }

      id = R.id.page_recovery_title;
      TextView pageRecoveryTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageRecoveryTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new PageJsRecoveryBinding((RelativeLayout) rootView, pageRecoveryCurrentFile,
          pageRecoveryError, pageRecoveryMessages, pageRecoveryProgress, pageRecoveryRemaining,
          pageRecoverySuccesses, pageRecoveryTitle);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
