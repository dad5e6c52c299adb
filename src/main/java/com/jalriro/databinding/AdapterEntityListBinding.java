/*
 * Binds the adapter_entity_list layout: a RelativeLayout root with a title, a subtitle and an
 * EnThumbnail. The inflate overloads build the view tree and pass its root to bind. bind resolves
 * the three children in a fixed order and builds the binding, or throws NullPointerException
 * naming the first id not found. AdapterEntityListLoadingBinding reuses the same three ids with
 * plain View types.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;

public final class AdapterEntityListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView pageEntitySearchItemSubtitle;

  /**
   * Must be an EnThumbnail in the layout. The typed result of the lookup in bind fails with
   * ClassCastException otherwise.
   */
  @NonNull
  public final EnThumbnail pageEntitySearchItemThumbnail;

  @NonNull
  public final EnTextView pageEntitySearchItemTitle;

  private AdapterEntityListBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView pageEntitySearchItemSubtitle,
      @NonNull EnThumbnail pageEntitySearchItemThumbnail,
      @NonNull EnTextView pageEntitySearchItemTitle) {
    this.rootView = rootView;
    this.pageEntitySearchItemSubtitle = pageEntitySearchItemSubtitle;
    this.pageEntitySearchItemThumbnail = pageEntitySearchItemThumbnail;
    this.pageEntitySearchItemTitle = pageEntitySearchItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEntityListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the row gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEntityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches manually below. A null parent with attachToParent
    // true fails at addView.
    View root = inflater.inflate(R.layout.adapter_entity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEntityListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order is subtitle, thumbnail, title. The first of these that is absent is the one
    // reported.
    missingId: {
      id = R.id.page_entity_search_item_subtitle;
      EnTextView pageEntitySearchItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (pageEntitySearchItemSubtitle == null) {
        break missingId;
      }

      id = R.id.page_entity_search_item_thumbnail;
      EnThumbnail pageEntitySearchItemThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (pageEntitySearchItemThumbnail == null) {
        break missingId;
      }

      id = R.id.page_entity_search_item_title;
      EnTextView pageEntitySearchItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageEntitySearchItemTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only once all three children exist.
      return new AdapterEntityListBinding((RelativeLayout) rootView, pageEntitySearchItemSubtitle,
          pageEntitySearchItemThumbnail, pageEntitySearchItemTitle);
    }
    // id holds the failed lookup; its resource name forms the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
