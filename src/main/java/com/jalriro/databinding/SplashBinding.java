/*
 * Binds the splash layout, a ConstraintLayout root holding a left guideline, a right guideline and
 * an ImageView logo. inflate produces the tree, and bind fetches the three children in that order.
 * bind constructs the binding only when every child resolves; the first absent child stops the
 * search and raises an exception that names it.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class SplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline leftSplashGuideline;

  @NonNull
  public final Guideline rightSplashGuideline;

  @NonNull
  public final ImageView splashLogo;

  /**
   * Private, so instances come only from bind after all three lookups have succeeded.
   */
  private SplashBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline leftSplashGuideline,
      @NonNull Guideline rightSplashGuideline, @NonNull ImageView splashLogo) {
    this.rootView = rootView;
    this.leftSplashGuideline = leftSplashGuideline;
    this.rightSplashGuideline = rightSplashGuideline;
    this.splashLogo = splashLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error can name the missing one.
    int id;
    // Example: if both guidelines resolve but splash_logo does not, id equals R.id.splash_logo at
    // the break and the message names that view. If the left guideline is absent, the other two
    // are never looked up.
    missingId: {
      id = R.id.left_splash_guideline;
      Guideline leftSplashGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftSplashGuideline == null) {
        break missingId;
      }

      id = R.id.right_splash_guideline;
      Guideline rightSplashGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightSplashGuideline == null) {
        break missingId;
      }

      id = R.id.splash_logo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; otherwise ClassCastException
      // is thrown.
      return new SplashBinding((ConstraintLayout) rootView, leftSplashGuideline,
          rightSplashGuideline, splashLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
