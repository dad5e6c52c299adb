/*
 * Binds the page_box_list_asset layout, a RelativeLayout root with three EnTextViews and an
 * EnThumbnail. These are the same disposition, location, name and thumbnail set as the
 * assign-asset row, but with no overlay views. inflate creates the tree and bind resolves all four
 * ids in order into final fields, throwing on the first one absent. Because the constructor is
 * private, every instance holds four non-null views.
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

public final class PageBoxListAssetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView pageBoxListAssetDisposition;

  @NonNull
  public final EnTextView pageBoxListAssetLocation;

  @NonNull
  public final EnTextView pageBoxListAssetName;

  @NonNull
  public final EnThumbnail pageBoxListAssetThumbnail;

  private PageBoxListAssetBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView pageBoxListAssetDisposition,
      @NonNull EnTextView pageBoxListAssetLocation, @NonNull EnTextView pageBoxListAssetName,
      @NonNull EnThumbnail pageBoxListAssetThumbnail) {
    this.rootView = rootView;
    this.pageBoxListAssetDisposition = pageBoxListAssetDisposition;
    this.pageBoxListAssetLocation = pageBoxListAssetLocation;
    this.pageBoxListAssetName = pageBoxListAssetName;
    this.pageBoxListAssetThumbnail = pageBoxListAssetThumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageBoxListAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageBoxListAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding through addView keeps the returned root this layout's own view;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.page_box_list_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageBoxListAssetBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found.
    int id;
    // The first null lookup exits the block with id on that view. With disposition found but
    // location missing, the message names page_box_list_asset_location, and name and thumbnail are
    // never searched.
    missingId: {
      id = R.id.page_box_list_asset_disposition;
      EnTextView pageBoxListAssetDisposition = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxListAssetDisposition == null) {
        break missingId;
      }

      id = R.id.page_box_list_asset_location;
      EnTextView pageBoxListAssetLocation = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxListAssetLocation == null) {
        break missingId;
      }

      id = R.id.page_box_list_asset_name;
      EnTextView pageBoxListAssetName = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxListAssetName == null) {
        break missingId;
      }

      id = R.id.page_box_list_asset_thumbnail;
      // The EnThumbnail type of this variable fixes the lookup's return type, so a view of another
      // class here throws ClassCastException instead of being reported as missing.
      EnThumbnail pageBoxListAssetThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxListAssetThumbnail == null) {
        break missingId;
      }

      return new PageBoxListAssetBinding((RelativeLayout) rootView, pageBoxListAssetDisposition,
          pageBoxListAssetLocation, pageBoxListAssetName, pageBoxListAssetThumbnail);
    }
    // getResourceName gives the package:type/entry name of the failing id for the message; the
    // String can reuse the label's name because labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
