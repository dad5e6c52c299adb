/*
 * Binds R.layout.page_tile_list, a ScrollView root wrapping one LinearLayout found by id. bind
 * performs that single lookup and throws if it fails. inflate only builds the tree and, if asked,
 * attaches it first.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class PageTileListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The binding keeps no reference to any view besides the root and this layout.
   */
  @NonNull
  public final LinearLayout pageTileListLayout;

  private PageTileListBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout pageTileListLayout) {
    this.rootView = rootView;
    this.pageTileListLayout = pageTileListLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PageTileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageTileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; addView attaches it when requested, and a null parent
    // then throws a NullPointerException.
    View root = inflater.inflate(R.layout.page_tile_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageTileListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.page_tile_list_layout;
      LinearLayout pageTileListLayout = ViewBindings.findChildViewById(rootView, id);
      if (pageTileListLayout == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a ScrollView.
      return new PageTileListBinding((ScrollView) rootView, pageTileListLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
