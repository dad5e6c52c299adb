/*
 * Gives typed access to the fourteen id-bearing views of the callout_button layout under its
 * EnCard root. These include text, images, a progress bar, a constraint barrier, and several
 * shimmer placeholders. inflate creates the tree from R.layout.callout_button and hands it to
 * bind. bind looks up each view in a fixed order and builds the binding only when all are present.
 * The first absent id ends binding with a NullPointerException that names it.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class CalloutButtonBinding implements ViewBinding {
  /**
   * The EnCard root returned by getRoot(). It is cast only at construction time, after every child
   * lookup has succeeded.
   */
  @NonNull
  private final EnCard rootView;

  /**
   * This is one of two ShimmerFrameLayout fields, and shimmer is the other. Each must be a
   * ShimmerFrameLayout in the layout, or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final ShimmerFrameLayout bottomTextShimmer;

  @NonNull
  public final ImageView calloutButtonLeftImage;

  @NonNull
  public final EnTextView calloutButtonProcessingTextCount;

  @NonNull
  public final ProgressBar calloutButtonProgress;

  /**
   * A Barrier is a ConstraintLayout helper, but it is still a View, so it is found by id like the
   * others and must exist in the layout.
   */
  @NonNull
  public final Barrier calloutButtonRightBarrier;

  @NonNull
  public final ImageView calloutButtonRightImage;

  @NonNull
  public final View calloutButtonStripe;

  @NonNull
  public final EnTextView calloutButtonTextBottom;

  @NonNull
  public final EnTextView calloutButtonTextTop;

  /**
   * This field is looked up with the app's own R.id.content from com.jalriro.R, not the platform's
   * android.R.id.content.
   */
  @NonNull
  public final ConstraintLayout content;

  /**
   * The three placeholder fields imageShimmer, subtitleShimmer and titleShimmer are typed only as
   * View, so any view class in the layout satisfies them.
   */
  @NonNull
  public final View imageShimmer;

  @NonNull
  public final ShimmerFrameLayout shimmer;

  @NonNull
  public final View subtitleShimmer;

  @NonNull
  public final View titleShimmer;

  private CalloutButtonBinding(@NonNull EnCard rootView,
      @NonNull ShimmerFrameLayout bottomTextShimmer, @NonNull ImageView calloutButtonLeftImage,
      @NonNull EnTextView calloutButtonProcessingTextCount, @NonNull ProgressBar calloutButtonProgress,
      @NonNull Barrier calloutButtonRightBarrier, @NonNull ImageView calloutButtonRightImage,
      @NonNull View calloutButtonStripe, @NonNull EnTextView calloutButtonTextBottom,
      @NonNull EnTextView calloutButtonTextTop, @NonNull ConstraintLayout content,
      @NonNull View imageShimmer, @NonNull ShimmerFrameLayout shimmer, @NonNull View subtitleShimmer,
      @NonNull View titleShimmer) {
    this.rootView = rootView;
    this.bottomTextShimmer = bottomTextShimmer;
    this.calloutButtonLeftImage = calloutButtonLeftImage;
    this.calloutButtonProcessingTextCount = calloutButtonProcessingTextCount;
    this.calloutButtonProgress = calloutButtonProgress;
    this.calloutButtonRightBarrier = calloutButtonRightBarrier;
    this.calloutButtonRightImage = calloutButtonRightImage;
    this.calloutButtonStripe = calloutButtonStripe;
    this.calloutButtonTextBottom = calloutButtonTextBottom;
    this.calloutButtonTextTop = calloutButtonTextTop;
    this.content = content;
    this.imageShimmer = imageShimmer;
    this.shimmer = shimmer;
    this.subtitleShimmer = subtitleShimmer;
    this.titleShimmer = titleShimmer;
  }

  @Override
  @NonNull
  public EnCard getRoot() {
    return rootView;
  }

  @NonNull
  public static CalloutButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalloutButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the return value, which bind needs. Attaching is done
    // afterwards if requested.
    View root = inflater.inflate(R.layout.callout_button, parent, false);
    if (attachToParent) {
      // This throws a NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalloutButtonBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The fourteen lookups run in declaration order, and a break leaves id at the first failure.
    // For example, if the layout lacks only title_shimmer, all thirteen earlier lookups succeed,
    // the last one fails, and the message names title_shimmer.
    missingId: {
      id = R.id.bottom_text_shimmer;
      ShimmerFrameLayout bottomTextShimmer = ViewBindings.findChildViewById(rootView, id);
      if (bottomTextShimmer == null) {
        break missingId;
      }

      id = R.id.callout_button_leftImage;
      ImageView calloutButtonLeftImage = ViewBindings.findChildViewById(rootView, id);
      if (calloutButtonLeftImage == null) {
        break missingId;
      }

      id = R.id.callout_button_processing_text_count;
      EnTextView calloutButtonProcessingTextCount = ViewBindings.findChildViewById(rootView, id);
      if (calloutButtonProcessingTextCount == null) {
        break missingId;
      }

      id = R.id.callout_button_progress;
      ProgressBar calloutButtonProgress = ViewBindings.findChildViewById(rootView, id);
      if (calloutButtonProgress == null) {
        break missingId;
      }

      id = R.id.callout_button_right_barrier;
      Barrier calloutButtonRightBarrier = ViewBindings.findChildViewById(rootView, id);
      if (calloutButtonRightBarrier == null) {
        break missingId;
      }

      id = R.id.callout_button_right_image;
      ImageView calloutButtonRightImage = ViewBindings.findChildViewById(rootView, id);
      if (calloutButtonRightImage == null) {
        break missingId;
      }

      id = R.id.callout_button_stripe;
      View calloutButtonStripe = ViewBindings.findChildViewById(rootView, id);
      if (calloutButtonStripe == null) {
        break missingId;
      }

      id = R.id.callout_button_text_bottom;
      EnTextView calloutButtonTextBottom = ViewBindings.findChildViewById(rootView, id);
      if (calloutButtonTextBottom == null) {
        break missingId;
      }

      id = R.id.callout_button_text_top;
      EnTextView calloutButtonTextTop = ViewBindings.findChildViewById(rootView, id);
      if (calloutButtonTextTop == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.image_shimmer;
      View imageShimmer = ViewBindings.findChildViewById(rootView, id);
      if (imageShimmer == null) {
        break missingId;
      }

      id = R.id.shimmer;
      ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      id = R.id.subtitle_shimmer;
      View subtitleShimmer = ViewBindings.findChildViewById(rootView, id);
      if (subtitleShimmer == null) {
        break missingId;
      }

      id = R.id.title_shimmer;
      View titleShimmer = ViewBindings.findChildViewById(rootView, id);
      if (titleShimmer == null) {
        break missingId;
      }

      // The root is cast to EnCard only here, so a wrong root type surfaces as a
      // ClassCastException only once every child was found.
      return new CalloutButtonBinding((EnCard) rootView, bottomTextShimmer, calloutButtonLeftImage,
          calloutButtonProcessingTextCount, calloutButtonProgress, calloutButtonRightBarrier,
          calloutButtonRightImage, calloutButtonStripe, calloutButtonTextBottom,
          calloutButtonTextTop, content, imageShimmer, shimmer, subtitleShimmer, titleShimmer);
    }
    // Converts the failing id to its package:id/entry resource name, so the error names the absent
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
