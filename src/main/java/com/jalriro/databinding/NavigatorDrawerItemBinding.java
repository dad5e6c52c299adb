/*
 * Binds the navigator_drawer_item layout, a RelativeLayout root with an ImageView icon, a plain
 * View separator and an EnTextView title. inflate creates the tree detached, attaches it to the
 * parent on request, and delegates to bind. bind checks the three children in order and either
 * returns a complete holder or throws NullPointerException naming the first missing id.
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

/**
 * This is the inflated RelativeLayout, returned by getRoot. bind obtains it by casting, not by an
 * id lookup.
 */
public final class NavigatorDrawerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView navigatorDrawerItemIcon;

  /**
   * The separator is typed as View, so any view class carrying navigator_drawer_item_separator
   * satisfies the lookup.
   */
  @NonNull
  public final View navigatorDrawerItemSeparator;

  @NonNull
  public final EnTextView navigatorDrawerItemTitle;

  /**
   * The constructor is private, so each instance comes from bind with all three children non-null.
   */
  private NavigatorDrawerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView navigatorDrawerItemIcon,
      @NonNull View navigatorDrawerItemSeparator,
      @NonNull EnTextView navigatorDrawerItemTitle) {
    this.rootView = rootView;
    this.navigatorDrawerItemIcon = navigatorDrawerItemIcon;
    this.navigatorDrawerItemSeparator = navigatorDrawerItemSeparator;
    this.navigatorDrawerItemTitle = navigatorDrawerItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigatorDrawerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigatorDrawerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the RelativeLayout root for bind. A true attachToParent needs a
    // non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.navigator_drawer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigatorDrawerItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run icon, separator, title; when several are missing the message names only the
    // first, e.g. "com.jalriro:id/navigator_drawer_item_icon".
    missingId: {
      id = R.id.navigator_drawer_item_icon;
      // findChildViewById looks only below the root. A matching id on a view that is not an
      // ImageView throws ClassCastException rather than reaching the error message.
      ImageView navigatorDrawerItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerItemIcon == null) {
        break missingId;
      }

      id = R.id.navigator_drawer_item_separator;
      View navigatorDrawerItemSeparator = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerItemSeparator == null) {
        break missingId;
      }

      // The title is checked last. If only the title is missing, the message names
      // navigator_drawer_item_title after the icon and separator have both passed.
      id = R.id.navigator_drawer_item_title;
      EnTextView navigatorDrawerItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerItemTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after every
      // lookup has succeeded.
      return new NavigatorDrawerItemBinding((RelativeLayout) rootView, navigatorDrawerItemIcon,
          navigatorDrawerItemSeparator, navigatorDrawerItemTitle);
    }
    // getResourceName resolves the id left by the break into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
