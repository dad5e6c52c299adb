/*
 * Binds the navigator_drawer_header layout, a LinearLayout root with a divider view and an
 * EnTextView title. inflate inflates the layout detached, optionally adds it to the parent, and
 * passes it to bind. bind finds the divider and then the title, and throws NullPointerException
 * naming the first id it cannot find.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class NavigatorDrawerHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The divider is typed as plain View, so its lookup accepts any view class with that id.
   */
  @NonNull
  public final View navigatorDrawerHeaderDivider;

  @NonNull
  public final EnTextView navigatorDrawerHeaderTitle;

  /**
   * The constructor is private, so only bind builds instances, after both lookups have returned
   * non-null.
   */
  private NavigatorDrawerHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull View navigatorDrawerHeaderDivider,
      @NonNull EnTextView navigatorDrawerHeaderTitle) {
    this.rootView = rootView;
    this.navigatorDrawerHeaderDivider = navigatorDrawerHeaderDivider;
    this.navigatorDrawerHeaderTitle = navigatorDrawerHeaderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigatorDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigatorDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the LinearLayout as the returned root. Setting attachToParent with
    // a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.navigator_drawer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigatorDrawerHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.navigator_drawer_header_divider;
      View navigatorDrawerHeaderDivider = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerHeaderDivider == null) {
        break missingId;
      }

      // The title is sought only after the divider is found. A layout missing both reports
      // navigator_drawer_header_divider.
      id = R.id.navigator_drawer_header_title;
      EnTextView navigatorDrawerHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerHeaderTitle == null) {
        break missingId;
      }

      // This cast requires a LinearLayout root. Another root class throws ClassCastException even
      // when both children exist.
      return new NavigatorDrawerHeaderBinding((LinearLayout) rootView,
          navigatorDrawerHeaderDivider, navigatorDrawerHeaderTitle);
    }
    // The failed id becomes a full resource name, such as
    // "com.jalriro:id/navigator_drawer_header_title", in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
