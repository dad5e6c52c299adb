/*
 * Wraps the page_drying_list_header layout: a RelativeLayout root holding a badge, a button and a
 * label as EnTextViews, plus a LinearLayout button wrapper and an ImageView. Callers build it
 * through inflate, which optionally attaches the new view to a parent, or through bind on an
 * existing view. bind resolves the five children in a fixed order and throws on the first absent
 * one, so a returned binding always has every field set.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class PageDryingListHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView pageDryingListHeaderBadge;

  @NonNull
  public final EnTextView pageDryingListHeaderButton;

  /**
   * The wrapper and the button are separate fields, each looked up by its own id; bind does not
   * check that the button sits inside the wrapper.
   */
  @NonNull
  public final LinearLayout pageDryingListHeaderButtonWrapper;

  @NonNull
  public final ImageView pageDryingListHeaderImage;

  @NonNull
  public final EnTextView pageDryingListHeaderLabel;

  /**
   * Only bind calls this, after each argument has passed its null check.
   */
  private PageDryingListHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView pageDryingListHeaderBadge,
      @NonNull EnTextView pageDryingListHeaderButton,
      @NonNull LinearLayout pageDryingListHeaderButtonWrapper,
      @NonNull ImageView pageDryingListHeaderImage,
      @NonNull EnTextView pageDryingListHeaderLabel) {
    this.rootView = rootView;
    this.pageDryingListHeaderBadge = pageDryingListHeaderBadge;
    this.pageDryingListHeaderButton = pageDryingListHeaderButton;
    this.pageDryingListHeaderButtonWrapper = pageDryingListHeaderButtonWrapper;
    this.pageDryingListHeaderImage = pageDryingListHeaderImage;
    this.pageDryingListHeaderLabel = pageDryingListHeaderLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageDryingListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageDryingListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the root gets layout params matching the
    // parent's type even when attachToParent is false.
    View root = inflater.inflate(R.layout.page_drying_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageDryingListHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step sets id before its lookup. If the badge and button are found but the wrapper is
    // missing, id is R.id.page_drying_list_header_button_wrapper at the break.
    missingId: {
      id = R.id.page_drying_list_header_badge;
      EnTextView pageDryingListHeaderBadge = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListHeaderBadge == null) {
        break missingId;
      }

      id = R.id.page_drying_list_header_button;
      EnTextView pageDryingListHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListHeaderButton == null) {
        break missingId;
      }

      id = R.id.page_drying_list_header_button_wrapper;
      LinearLayout pageDryingListHeaderButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListHeaderButtonWrapper == null) {
        break missingId;
      }

      id = R.id.page_drying_list_header_image;
      ImageView pageDryingListHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListHeaderImage == null) {
        break missingId;
      }

      id = R.id.page_drying_list_header_label;
      EnTextView pageDryingListHeaderLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageDryingListHeaderLabel == null) {
        break missingId;
      }

      // Casting rootView to RelativeLayout fails with ClassCastException if the header root is of
      // another type.
      return new PageDryingListHeaderBinding((RelativeLayout) rootView, pageDryingListHeaderBadge,
          pageDryingListHeaderButton, pageDryingListHeaderButtonWrapper, pageDryingListHeaderImage,
          pageDryingListHeaderLabel);
    }
    // The name is read from rootView's resources, so the message shows the entry name rather than
    // the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
