/*
 * Inflates a home item: an EnAspectLayout root holding an EnTextView label and an EnThumbnail,
 * with the root also exposed as pageMainHomeButton. bind takes the button from the root by a cast,
 * then finds the label and the thumbnail by id, and throws naming the first of those that is
 * missing. Callers get the item through getRoot and fill the label and thumbnail through the
 * public fields.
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
import com.jalriro.ui.EnAspectLayout;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;

public final class PageMainHomeItemBinding implements ViewBinding {
  @NonNull
  private final EnAspectLayout rootView;

  /**
   * Holds the same EnAspectLayout as rootView.
   */
  @NonNull
  public final EnAspectLayout pageMainHomeButton;

  @NonNull
  public final EnTextView pageMainHomeLabel;

  @NonNull
  public final EnThumbnail pageMainHomeThumbnail;

  private PageMainHomeItemBinding(@NonNull EnAspectLayout rootView,
      @NonNull EnAspectLayout pageMainHomeButton, @NonNull EnTextView pageMainHomeLabel,
      @NonNull EnThumbnail pageMainHomeThumbnail) {
    this.rootView = rootView;
    this.pageMainHomeButton = pageMainHomeButton;
    this.pageMainHomeLabel = pageMainHomeLabel;
    this.pageMainHomeThumbnail = pageMainHomeThumbnail;
  }

  @Override
  @NonNull
  public EnAspectLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageMainHomeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageMainHomeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_main_home_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageMainHomeItemBinding bind(@NonNull View rootView) {
    // ViewBindings.findChildViewById does not search the root's own id, so the button comes from a
    // cast instead. This happens before the labeled block, so a root of another type fails with
    // ClassCastException before either child is looked up.
    EnAspectLayout pageMainHomeButton = (EnAspectLayout) rootView;

    // Breaks out with the id of the first missing view.
    int id;
    // The label is checked before the thumbnail; if both are missing, only page_main_home_label is
    // reported.
    missingId: {
      id = R.id.page_main_home_label;
      EnTextView pageMainHomeLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageMainHomeLabel == null) {
        break missingId;
      }

      id = R.id.page_main_home_thumbnail;
      EnThumbnail pageMainHomeThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (pageMainHomeThumbnail == null) {
        break missingId;
      }

      return new PageMainHomeItemBinding((EnAspectLayout) rootView, pageMainHomeButton,
          pageMainHomeLabel, pageMainHomeThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
