/*
 * Binds the navigator_drawer_button layout, a ConstraintLayout root with an ImageView icon and an
 * EnTextView label. inflate creates the views detached, attaches them to the parent on request,
 * and calls bind. bind checks the icon and then the label, and throws NullPointerException naming
 * the first one that is absent.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class NavigatorDrawerButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView navigatorDrawerButtonIcon;

  @NonNull
  public final EnTextView navigatorDrawerButtonLabel;

  /**
   * The constructor is private, so every instance comes from bind with both children already
   * verified as non-null.
   */
  private NavigatorDrawerButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView navigatorDrawerButtonIcon,
      @NonNull EnTextView navigatorDrawerButtonLabel) {
    this.rootView = rootView;
    this.navigatorDrawerButtonIcon = navigatorDrawerButtonIcon;
    this.navigatorDrawerButtonLabel = navigatorDrawerButtonLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigatorDrawerButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigatorDrawerButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that the ConstraintLayout root reaches bind. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.navigator_drawer_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigatorDrawerButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.navigator_drawer_button_icon;
      // Children are searched below the root only. A view with this id of a class other than
      // ImageView throws ClassCastException here.
      ImageView navigatorDrawerButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerButtonIcon == null) {
        break missingId;
      }

      // The icon is checked first, so when both views are missing the message names
      // navigator_drawer_button_icon.
      id = R.id.navigator_drawer_button_label;
      EnTextView navigatorDrawerButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerButtonLabel == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after the
      // lookups succeed.
      return new NavigatorDrawerButtonBinding((ConstraintLayout) rootView,
          navigatorDrawerButtonIcon, navigatorDrawerButtonLabel);
    }
    // getResourceName gives the full name, for example
    // "com.jalriro:id/navigator_drawer_button_label", when only the label is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
