/*
 * Holds a view for the map_thumbnail layout, whose root is itself a MapView. The private rootView
 * and the public map field therefore point at the same object. The inflate overloads inflate the
 * layout without attaching it, add it to the parent when asked, and then pass the root to bind.
 * bind casts the root and wraps it; it does no child lookup.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalriro.R;
import com.google.android.gms.maps.MapView;

public final class MapThumbnailBinding implements ViewBinding {
  @NonNull
  private final MapView rootView;

  @NonNull
  public final MapView map;

  private MapThumbnailBinding(@NonNull MapView rootView, @NonNull MapView map) {
    this.rootView = rootView;
    this.map = map;
  }

  @Override
  @NonNull
  public MapView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means inflate returns the layout root rather than the parent, so bind
    // always receives the MapView. The parent still supplies layout params for the inflated view.
    View root = inflater.inflate(R.layout.map_thumbnail, parent, false);
    // If attachToParent is true, parent must be non-null, or the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapThumbnailBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the map, so the layout root must be a MapView, or this cast throws
    // ClassCastException.
    MapView map = (MapView) rootView;

    return new MapThumbnailBinding((MapView) rootView, map);
  }
}
