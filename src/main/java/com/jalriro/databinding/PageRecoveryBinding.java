/*
 * Wraps the page_recovery layout and gives callers typed references to its eight named child views
 * plus the root. Both inflate overloads lead into bind. bind looks each id up in a fixed order and
 * builds the object only when all are present, so a returned binding never holds a null field.
 * Callers read the public fields directly and use getRoot to place the tree on screen.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class PageRecoveryBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows ViewBinding's View to
   * RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView pageRecoveryCurrentFile;

  @NonNull
  public final TextView pageRecoveryFailed;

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

  @NonNull
  public final FrameLayout pageRecoveryTopInset;

  /**
   * Private, so bind is the only path to an instance; it receives views already checked for null
   * and does no lookups itself.
   */
  private PageRecoveryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView pageRecoveryCurrentFile, @NonNull TextView pageRecoveryFailed,
      @NonNull TextView pageRecoveryMessages, @NonNull ProgressBar pageRecoveryProgress,
      @NonNull TextView pageRecoveryRemaining, @NonNull TextView pageRecoverySuccesses,
      @NonNull TextView pageRecoveryTitle, @NonNull FrameLayout pageRecoveryTopInset) {
    this.rootView = rootView;
    this.pageRecoveryCurrentFile = pageRecoveryCurrentFile;
    this.pageRecoveryFailed = pageRecoveryFailed;
    this.pageRecoveryMessages = pageRecoveryMessages;
    this.pageRecoveryProgress = pageRecoveryProgress;
    this.pageRecoveryRemaining = pageRecoveryRemaining;
    this.pageRecoverySuccesses = pageRecoverySuccesses;
    this.pageRecoveryTitle = pageRecoveryTitle;
    this.pageRecoveryTopInset = pageRecoveryTopInset;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a container, and false means
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it; attaching is left to
    // addView below, so the returned root is the layout's own view rather than the parent. If
    // attachToParent is true while parent is null, addView is called on null and throws.
    View root = inflater.inflate(R.layout.page_recovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageRecoveryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break out of this labeled block skips the constructor and lands on the throw below, with
    // id still holding the lookup that failed; lookups stop at the first gap, so only that id is
    // named even if later views are also absent.
    missingId: {
      id = R.id.page_recovery_current_file;
      // The result is cast to the declared type on assignment, so a view of another class at this
      // id fails with ClassCastException instead of yielding null.
      TextView pageRecoveryCurrentFile = ViewBindings.findChildViewById(rootView, id);
      if (pageRecoveryCurrentFile == null) {
        break missingId;
      }

      id = R.id.page_recovery_failed;
      TextView pageRecoveryFailed = ViewBindings.findChildViewById(rootView, id);
      if (pageRecoveryFailed == null) {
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

      id = R.id.page_recovery_top_inset;
      FrameLayout pageRecoveryTopInset = ViewBindings.findChildViewById(rootView, id);
      if (pageRecoveryTopInset == null) {
        break missingId;
      }

      // Casting rootView here throws ClassCastException if bind was handed a view that is not a
      // RelativeLayout.
      return new PageRecoveryBinding((RelativeLayout) rootView, pageRecoveryCurrentFile,
          pageRecoveryFailed, pageRecoveryMessages, pageRecoveryProgress, pageRecoveryRemaining,
          pageRecoverySuccesses, pageRecoveryTitle, pageRecoveryTopInset);
    }
    // If page_recovery_messages is the first absent view, id is R.id.page_recovery_messages and
    // the message ends with com.jalriro:id/page_recovery_messages instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
