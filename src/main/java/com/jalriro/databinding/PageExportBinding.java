/*
 * Wraps the page_export layout, a ScrollView root holding four EnButton2 views for asset,
 * everything, property and room. The inflate overloads produce the view tree and pass it to bind.
 * bind finds the four buttons in that order and returns a binding exposing them, or throws naming
 * the first absent id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;

public final class PageExportBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EnButton2 pageExportAsset;

  @NonNull
  public final EnButton2 pageExportEverything;

  @NonNull
  public final EnButton2 pageExportProperty;

  @NonNull
  public final EnButton2 pageExportRoom;

  private PageExportBinding(@NonNull ScrollView rootView, @NonNull EnButton2 pageExportAsset,
      @NonNull EnButton2 pageExportEverything, @NonNull EnButton2 pageExportProperty,
      @NonNull EnButton2 pageExportRoom) {
    this.rootView = rootView;
    this.pageExportAsset = pageExportAsset;
    this.pageExportEverything = pageExportEverything;
    this.pageExportProperty = pageExportProperty;
    this.pageExportRoom = pageExportRoom;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PageExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageExportBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The buttons need not be direct children of the ScrollView, because each lookup also searches
    // deeper levels under the root's children.
    missingId: {
      id = R.id.page_export_asset;
      EnButton2 pageExportAsset = ViewBindings.findChildViewById(rootView, id);
      if (pageExportAsset == null) {
        break missingId;
      }

      id = R.id.page_export_everything;
      EnButton2 pageExportEverything = ViewBindings.findChildViewById(rootView, id);
      if (pageExportEverything == null) {
        break missingId;
      }

      id = R.id.page_export_property;
      EnButton2 pageExportProperty = ViewBindings.findChildViewById(rootView, id);
      if (pageExportProperty == null) {
        break missingId;
      }

      id = R.id.page_export_room;
      EnButton2 pageExportRoom = ViewBindings.findChildViewById(rootView, id);
      if (pageExportRoom == null) {
        break missingId;
      }

      // Casts the root to ScrollView; a layout whose root is of another type throws
      // ClassCastException here after the four lookups.
      return new PageExportBinding((ScrollView) rootView, pageExportAsset, pageExportEverything,
          pageExportProperty, pageExportRoom);
    }
    // With only the room button absent, id is R.id.page_export_room here and the message ends with
    // its entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
