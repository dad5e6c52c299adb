/*
 * Binds the page_callout_playground layout, a ScrollView root with one LinearLayout container, to
 * typed fields. inflate hands the new root to bind, which requires the container to be present
 * before it builds the object.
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

public final class PageCalloutPlaygroundBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout calloutPlaygroundContainer;

  private PageCalloutPlaygroundBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout calloutPlaygroundContainer) {
    this.rootView = rootView;
    this.calloutPlaygroundContainer = calloutPlaygroundContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returned as ScrollView, the type the root is cast to in bind.
    return rootView;
  }

  @NonNull
  public static PageCalloutPlaygroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageCalloutPlaygroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; addView attaches afterwards if asked and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.page_callout_playground, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageCalloutPlaygroundBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the block has two outcomes: either the container is found and returned,
    // or id holds R.id.callout_playground_container for the message below.
    missingId: {
      id = R.id.callout_playground_container;
      LinearLayout calloutPlaygroundContainer = ViewBindings.findChildViewById(rootView, id);
      if (calloutPlaygroundContainer == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ScrollView.
      return new PageCalloutPlaygroundBinding((ScrollView) rootView, calloutPlaygroundContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
