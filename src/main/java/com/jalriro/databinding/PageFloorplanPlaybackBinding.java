/*
 * Gives typed access to the five views of the floorplan-playback layout: a fragment container, a
 * hint label, a progress bar, and rescan and submit buttons. Either inflate overload expands the
 * layout and hands the root to bind. bind looks the children up in that order and builds the
 * binding only when all five are present. The first missing one ends the lookup with a
 * NullPointerException carrying its resource name, and the root is cast to ConstraintLayout.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;

public final class PageFloorplanPlaybackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Container found by id like the other children. This binding only holds the reference and adds
   * no fragment to it.
   */
  @NonNull
  public final FragmentContainerView floorplanPlaybackFragment;

  @NonNull
  public final EnTextView floorplanPlaybackLabelHint;

  @NonNull
  public final ProgressBar floorplanPlaybackProgressBar;

  @NonNull
  public final EnButton2 floorplanPlaybackRescanButton;

  @NonNull
  public final EnButton2 floorplanPlaybackSubmitButton;

  private PageFloorplanPlaybackBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView floorplanPlaybackFragment,
      @NonNull EnTextView floorplanPlaybackLabelHint,
      @NonNull ProgressBar floorplanPlaybackProgressBar,
      @NonNull EnButton2 floorplanPlaybackRescanButton,
      @NonNull EnButton2 floorplanPlaybackSubmitButton) {
    this.rootView = rootView;
    this.floorplanPlaybackFragment = floorplanPlaybackFragment;
    this.floorplanPlaybackLabelHint = floorplanPlaybackLabelHint;
    this.floorplanPlaybackProgressBar = floorplanPlaybackProgressBar;
    this.floorplanPlaybackRescanButton = floorplanPlaybackRescanButton;
    this.floorplanPlaybackSubmitButton = floorplanPlaybackSubmitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFloorplanPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFloorplanPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the parent's layout params apply while the
    // root itself comes back for bind. attachToParent true needs a non-null parent for the addView
    // below.
    View root = inflater.inflate(R.layout.page_floorplan_playback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFloorplanPlaybackBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its id below.
    int id;
    missingId: {
      // Lookup order is fragment, hint, progress bar, rescan, submit; when several are missing,
      // the exception names the earliest one.
      id = R.id.floorplan_playback_fragment;
      FragmentContainerView floorplanPlaybackFragment = ViewBindings.findChildViewById(rootView, id);
      if (floorplanPlaybackFragment == null) {
        break missingId;
      }

      id = R.id.floorplan_playback_label_hint;
      EnTextView floorplanPlaybackLabelHint = ViewBindings.findChildViewById(rootView, id);
      if (floorplanPlaybackLabelHint == null) {
        break missingId;
      }

      id = R.id.floorplan_playback_progress_bar;
      ProgressBar floorplanPlaybackProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (floorplanPlaybackProgressBar == null) {
        break missingId;
      }

      id = R.id.floorplan_playback_rescan_button;
      EnButton2 floorplanPlaybackRescanButton = ViewBindings.findChildViewById(rootView, id);
      if (floorplanPlaybackRescanButton == null) {
        break missingId;
      }

      id = R.id.floorplan_playback_submit_button;
      EnButton2 floorplanPlaybackSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (floorplanPlaybackSubmitButton == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the layout's root is of another
      // type.
      return new PageFloorplanPlaybackBinding((ConstraintLayout) rootView,
          floorplanPlaybackFragment, floorplanPlaybackLabelHint, floorplanPlaybackProgressBar,
          floorplanPlaybackRescanButton, floorplanPlaybackSubmitButton);
    }
    // getResourceName turns the failed id into its full package:type/entry name. For example, it
    // ends in id/floorplan_playback_submit_button when only the submit button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
