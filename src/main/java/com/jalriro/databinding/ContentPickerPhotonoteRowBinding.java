/*
 * Binds content_picker_photonote_row, a RelativeLayout whose only looked-up child is an
 * EnAspectLinearLayout thumbnail container. Both inflate overloads funnel into bind. bind exposes
 * the root twice, privately as rootView and publicly as contentPickerListHeader, and throws when
 * the container id is absent.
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
import com.jalriro.ui.EnAspectLinearLayout;

public final class ContentPickerPhotonoteRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same RelativeLayout as rootView, so changes made through either field affect one
   * view.
   */
  @NonNull
  public final RelativeLayout contentPickerListHeader;

  @NonNull
  public final EnAspectLinearLayout contentPickerPhotonoteRowThumbnailContainer;

  private ContentPickerPhotonoteRowBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentPickerListHeader,
      @NonNull EnAspectLinearLayout contentPickerPhotonoteRowThumbnailContainer) {
    this.rootView = rootView;
    this.contentPickerListHeader = contentPickerListHeader;
    this.contentPickerPhotonoteRowThumbnailContainer = contentPickerPhotonoteRowThumbnailContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPickerPhotonoteRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPickerPhotonoteRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the row root is returned, letting bind cast it. parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.content_picker_photonote_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPickerPhotonoteRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken by cast rather than looked up, because the child search does not match the root. A
      // root of another type throws ClassCastException.
      RelativeLayout contentPickerListHeader = (RelativeLayout) rootView;

      id = R.id.content_picker_photonote_row_thumbnail_container;
      EnAspectLinearLayout contentPickerPhotonoteRowThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerPhotonoteRowThumbnailContainer == null) {
        break missingId;
      }

      return new ContentPickerPhotonoteRowBinding((RelativeLayout) rootView,
          contentPickerListHeader, contentPickerPhotonoteRowThumbnailContainer);
    }
    // Reachable only when the thumbnail container is absent, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
