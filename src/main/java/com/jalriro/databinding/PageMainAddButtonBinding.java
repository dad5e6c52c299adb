/*
 * Inflates the add button layout, whose root is an EnLinearLayoutButton containing an image and an
 * EnTextView label, and exposes all three. The root is published twice, through getRoot and as
 * pageMainAddButton, so callers can treat the whole layout as the button. bind casts the root
 * first, then finds the two children by id and throws naming the first one missing.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnLinearLayoutButton;
import com.jalriro.ui.EnTextView;

public final class PageMainAddButtonBinding implements ViewBinding {
  @NonNull
  private final EnLinearLayoutButton rootView;

  /**
   * Same instance as rootView.
   */
  @NonNull
  public final EnLinearLayoutButton pageMainAddButton;

  @NonNull
  public final ImageView pageMainAddButtonImage;

  @NonNull
  public final EnTextView pageMainAddButtonLabel;

  private PageMainAddButtonBinding(@NonNull EnLinearLayoutButton rootView,
      @NonNull EnLinearLayoutButton pageMainAddButton, @NonNull ImageView pageMainAddButtonImage,
      @NonNull EnTextView pageMainAddButtonLabel) {
    this.rootView = rootView;
    this.pageMainAddButton = pageMainAddButton;
    this.pageMainAddButtonImage = pageMainAddButtonImage;
    this.pageMainAddButtonLabel = pageMainAddButtonLabel;
  }

  @Override
  @NonNull
  public EnLinearLayoutButton getRoot() {
    return rootView;
  }

  @NonNull
  public static PageMainAddButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageMainAddButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. addView below attaches the view only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.page_main_add_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageMainAddButtonBinding bind(@NonNull View rootView) {
    // Taken from the root by a cast, not by id lookup, since findChildViewById does not match
    // rootView itself. This cast sits outside the labeled block, so a root of another type throws
    // ClassCastException before any child is checked.
    EnLinearLayoutButton pageMainAddButton = (EnLinearLayoutButton) rootView;

    // Breaks out with the id of the first missing view.
    int id;
    // The image is checked before the label, so if both are missing only
    // page_main_add_button_image is named.
    missingId: {
      id = R.id.page_main_add_button_image;
      ImageView pageMainAddButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (pageMainAddButtonImage == null) {
        break missingId;
      }

      id = R.id.page_main_add_button_label;
      EnTextView pageMainAddButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageMainAddButtonLabel == null) {
        break missingId;
      }

      return new PageMainAddButtonBinding((EnLinearLayoutButton) rootView, pageMainAddButton,
          pageMainAddButtonImage, pageMainAddButtonLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
