/*
 * Wraps the page_drying_list_asset layout, a RelativeLayout root with one required EnTextView.
 * Both inflate overloads inflate the layout without attaching it and then call bind, which also
 * accepts a view inflated elsewhere. bind checks that the child exists and returns a binding that
 * holds the root and that child.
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

public final class PageDryingListAssetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView pageDryingListAssetName;

  private PageDryingListAssetBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView pageDryingListAssetName) {
    this.rootView = rootView;
    this.pageDryingListAssetName = pageDryingListAssetName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageDryingListAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageDryingListAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from the parent. The view is then added by hand on the next line, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.page_drying_list_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageDryingListAssetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.page_drying_list_asset_name;
      EnTextView pageDryingListAssetName = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListAssetName == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here.
      return new PageDryingListAssetBinding((RelativeLayout) rootView, pageDryingListAssetName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
