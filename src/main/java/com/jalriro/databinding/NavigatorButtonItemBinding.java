/*
 * Wraps the navigator_button_item layout: a LinearLayout root holding a FrameLayout icon container
 * and a TextView label, exposed under the navigatorFooterItem field names. inflate inflates the
 * layout detached, optionally adds it to the parent, and calls bind. bind checks the icon and then
 * the text, throwing NullPointerException with the first missing id's name.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class NavigatorButtonItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout navigatorFooterItemIcon;

  @NonNull
  public final TextView navigatorFooterItemText;

  /**
   * The constructor is private, so instances come only from bind, after both children have been
   * found.
   */
  private NavigatorButtonItemBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout navigatorFooterItemIcon, @NonNull TextView navigatorFooterItemText) {
    this.rootView = rootView;
    this.navigatorFooterItemIcon = navigatorFooterItemIcon;
    this.navigatorFooterItemText = navigatorFooterItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigatorButtonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigatorButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so that bind receives the LinearLayout
    // root. A true flag needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.navigator_button_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigatorButtonItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.navigator_footer_item_icon;
      // The lookup covers descendants of the root only. A view with this id that is not a
      // FrameLayout throws ClassCastException here.
      FrameLayout navigatorFooterItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (navigatorFooterItemIcon == null) {
        break missingId;
      }

      id = R.id.navigator_footer_item_text;
      TextView navigatorFooterItemText = ViewBindings.findChildViewById(rootView, id);
      if (navigatorFooterItemText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after both lookups
      // have already passed.
      return new NavigatorButtonItemBinding((LinearLayout) rootView, navigatorFooterItemIcon,
          navigatorFooterItemText);
    }
    // getResourceName turns the failed id into a full name such as
    // "com.jalriro:id/navigator_footer_item_text" for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
