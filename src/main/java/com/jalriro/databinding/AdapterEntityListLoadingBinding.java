/*
 * Binds the adapter_entity_list_loading layout, whose root is a ShimmerFrameLayout from the
 * Facebook shimmer library. Its three children use the same ids as AdapterEntityListBinding. Here
 * they are typed as plain View, so only their presence is required, not their class. inflate
 * builds the tree and passes its root to bind. bind returns the binding or throws
 * NullPointerException naming the first missing id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class AdapterEntityListLoadingBinding implements ViewBinding {
  /**
   * getRoot() returns this typed as ShimmerFrameLayout, so the caller gets the root with its
   * library type and needs no cast.
   */
  @NonNull
  private final ShimmerFrameLayout rootView;

  /**
   * Typed as View, so any widget class with this id satisfies bind. The same holds for the two
   * fields below.
   */
  @NonNull
  public final View pageEntitySearchItemSubtitle;

  @NonNull
  public final View pageEntitySearchItemThumbnail;

  @NonNull
  public final View pageEntitySearchItemTitle;

  private AdapterEntityListLoadingBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull View pageEntitySearchItemSubtitle, @NonNull View pageEntitySearchItemThumbnail,
      @NonNull View pageEntitySearchItemTitle) {
    this.rootView = rootView;
    this.pageEntitySearchItemSubtitle = pageEntitySearchItemSubtitle;
    this.pageEntitySearchItemThumbnail = pageEntitySearchItemThumbnail;
    this.pageEntitySearchItemTitle = pageEntitySearchItemTitle;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEntityListLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEntityListLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the view manually. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.adapter_entity_list_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEntityListLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookups use the ids shared with the list row, in the same order: subtitle, thumbnail,
    // title.
    missingId: {
      id = R.id.page_entity_search_item_subtitle;
      View pageEntitySearchItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (pageEntitySearchItemSubtitle == null) {
        break missingId;
      }

      id = R.id.page_entity_search_item_thumbnail;
      View pageEntitySearchItemThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (pageEntitySearchItemThumbnail == null) {
        break missingId;
      }

      id = R.id.page_entity_search_item_title;
      View pageEntitySearchItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageEntitySearchItemTitle == null) {
        break missingId;
      }

      // Only the root is cast. A layout whose root is not a ShimmerFrameLayout throws
      // ClassCastException here.
      return new AdapterEntityListLoadingBinding((ShimmerFrameLayout) rootView,
          pageEntitySearchItemSubtitle, pageEntitySearchItemThumbnail, pageEntitySearchItemTitle);
    }
    // id still names the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
