/*
 * Binds the page_asset_bookmark layout. inflate builds the tree, and bind then finds an icon and
 * two EnTextViews under its RelativeLayout root, stores them in final fields and throws if any of
 * them is absent. The private constructor leaves bind as the sole way to get an instance.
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

public final class PageAssetBookmarkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView pageAssetBookmarkIcon;

  @NonNull
  public final EnTextView pageAssetBookmarkSubtitle;

  @NonNull
  public final EnTextView pageAssetBookmarkTitle;

  private PageAssetBookmarkBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView pageAssetBookmarkIcon, @NonNull EnTextView pageAssetBookmarkSubtitle,
      @NonNull EnTextView pageAssetBookmarkTitle) {
    this.rootView = rootView;
    this.pageAssetBookmarkIcon = pageAssetBookmarkIcon;
    this.pageAssetBookmarkSubtitle = pageAssetBookmarkSubtitle;
    this.pageAssetBookmarkTitle = pageAssetBookmarkTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageAssetBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageAssetBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding afterwards keeps the returned root this layout's own view even when
    // attaching; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.page_asset_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageAssetBookmarkBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found.
    int id;
    // Lookups stop at the first null. With icon and subtitle found but title missing, id ends as
    // R.id.page_asset_bookmark_title and the exception message names that entry.
    missingId: {
      id = R.id.page_asset_bookmark_icon;
      ImageView pageAssetBookmarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (pageAssetBookmarkIcon == null) {
        break missingId;
      }

      id = R.id.page_asset_bookmark_subtitle;
      EnTextView pageAssetBookmarkSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (pageAssetBookmarkSubtitle == null) {
        break missingId;
      }

      id = R.id.page_asset_bookmark_title;
      EnTextView pageAssetBookmarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageAssetBookmarkTitle == null) {
        break missingId;
      }

      // This line runs only when all three lookups succeeded; the cast still throws
      // ClassCastException if the root is not a RelativeLayout.
      return new PageAssetBookmarkBinding((RelativeLayout) rootView, pageAssetBookmarkIcon,
          pageAssetBookmarkSubtitle, pageAssetBookmarkTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
