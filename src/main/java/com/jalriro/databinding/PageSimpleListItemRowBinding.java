/*
 * Binds the page_simple_list_item_row layout, exposing its icon ImageView and a wrapper
 * LinearLayout beneath a LinearLayout root. inflate leads to bind, which returns a binding only
 * when both children are found and otherwise throws naming the first missing id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class PageSimpleListItemRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView pageSimpleListItemRowIconImageView;

  /**
   * Same class as the root but a separate view; code that wants the outer view should use getRoot,
   * not this field.
   */
  @NonNull
  public final LinearLayout pageSimpleListItemRowWrapperLayout;

  private PageSimpleListItemRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView pageSimpleListItemRowIconImageView,
      @NonNull LinearLayout pageSimpleListItemRowWrapperLayout) {
    this.rootView = rootView;
    this.pageSimpleListItemRowIconImageView = pageSimpleListItemRowIconImageView;
    this.pageSimpleListItemRowWrapperLayout = pageSimpleListItemRowWrapperLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSimpleListItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root carries no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSimpleListItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, and addView does it when asked, so the
    // return is the row's own root; a null parent with true throws.
    View root = inflater.inflate(R.layout.page_simple_list_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSimpleListItemRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.page_simple_list_item_row_icon_image_view;
      // The icon is checked before the wrapper, so if both are absent the message ends with
      // com.jalriro:id/page_simple_list_item_row_icon_image_view.
      ImageView pageSimpleListItemRowIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleListItemRowIconImageView == null) {
        break missingId;
      }

      id = R.id.page_simple_list_item_row_wrapper_layout;
      LinearLayout pageSimpleListItemRowWrapperLayout = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleListItemRowWrapperLayout == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws ClassCastException.
      return new PageSimpleListItemRowBinding((LinearLayout) rootView,
          pageSimpleListItemRowIconImageView, pageSimpleListItemRowWrapperLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
