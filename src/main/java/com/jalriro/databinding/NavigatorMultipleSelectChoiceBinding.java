/*
 * Binds the navigator_multiple_select_choice layout, a RelativeLayout row with checkbox, chevron
 * and icon images and title, subtitle and text-column views, to typed fields. inflate creates the
 * views and hands the root to bind, which looks up each child by id in a fixed order and throws a
 * NullPointerException naming the first absent one. The layout field is not looked up: bind takes
 * it from the root by cast, so it and getRoot return the same object.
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

public final class NavigatorMultipleSelectChoiceBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the same object as navigatorMultipleSelectChoiceLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView navigatorMultipleSelectChoiceCheckbox;

  @NonNull
  public final ImageView navigatorMultipleSelectChoiceChevron;

  @NonNull
  public final ImageView navigatorMultipleSelectChoiceIcon;

  /**
   * Not a separate child. bind fills it with rootView itself, so anything done to it acts on the
   * whole row.
   */
  @NonNull
  public final RelativeLayout navigatorMultipleSelectChoiceLayout;

  @NonNull
  public final EnTextView navigatorMultipleSelectChoiceSubtitle;

  @NonNull
  public final EnTextView navigatorMultipleSelectChoiceText;

  @NonNull
  public final LinearLayout navigatorMultipleSelectChoiceTextLayout;

  /**
   * Private, so instances come only from bind after all the lookups succeed.
   */
  private NavigatorMultipleSelectChoiceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView navigatorMultipleSelectChoiceCheckbox,
      @NonNull ImageView navigatorMultipleSelectChoiceChevron,
      @NonNull ImageView navigatorMultipleSelectChoiceIcon,
      @NonNull RelativeLayout navigatorMultipleSelectChoiceLayout,
      @NonNull EnTextView navigatorMultipleSelectChoiceSubtitle,
      @NonNull EnTextView navigatorMultipleSelectChoiceText,
      @NonNull LinearLayout navigatorMultipleSelectChoiceTextLayout) {
    this.rootView = rootView;
    this.navigatorMultipleSelectChoiceCheckbox = navigatorMultipleSelectChoiceCheckbox;
    this.navigatorMultipleSelectChoiceChevron = navigatorMultipleSelectChoiceChevron;
    this.navigatorMultipleSelectChoiceIcon = navigatorMultipleSelectChoiceIcon;
    this.navigatorMultipleSelectChoiceLayout = navigatorMultipleSelectChoiceLayout;
    this.navigatorMultipleSelectChoiceSubtitle = navigatorMultipleSelectChoiceSubtitle;
    this.navigatorMultipleSelectChoiceText = navigatorMultipleSelectChoiceText;
    this.navigatorMultipleSelectChoiceTextLayout = navigatorMultipleSelectChoiceTextLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigatorMultipleSelectChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no LayoutParams from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigatorMultipleSelectChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the inflater returns the row itself. Attaching, when
    // asked for, happens by hand afterwards.
    View root = inflater.inflate(R.layout.navigator_multiple_select_choice, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigatorMultipleSelectChoiceBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.navigator_multiple_select_choice_checkbox;
      // The lookups run in this order, so when several views are missing only the first one
      // checked is reported; checkbox comes before chevron.
      ImageView navigatorMultipleSelectChoiceCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (navigatorMultipleSelectChoiceCheckbox == null) {
        break missingId;
      }

      id = R.id.navigator_multiple_select_choice_chevron;
      ImageView navigatorMultipleSelectChoiceChevron = ViewBindings.findChildViewById(rootView, id);
      if (navigatorMultipleSelectChoiceChevron == null) {
        break missingId;
      }

      id = R.id.navigator_multiple_select_choice_icon;
      ImageView navigatorMultipleSelectChoiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (navigatorMultipleSelectChoiceIcon == null) {
        break missingId;
      }

      // This step has no lookup or null check because the field is the root. A root that is not a
      // RelativeLayout throws a ClassCastException here, before subtitle, text and text layout are
      // even checked.
      RelativeLayout navigatorMultipleSelectChoiceLayout = (RelativeLayout) rootView;

      id = R.id.navigator_multiple_select_choice_subtitle;
      EnTextView navigatorMultipleSelectChoiceSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (navigatorMultipleSelectChoiceSubtitle == null) {
        break missingId;
      }

      id = R.id.navigator_multiple_select_choice_text;
      EnTextView navigatorMultipleSelectChoiceText = ViewBindings.findChildViewById(rootView, id);
      if (navigatorMultipleSelectChoiceText == null) {
        break missingId;
      }

      id = R.id.navigator_multiple_select_choice_text_layout;
      LinearLayout navigatorMultipleSelectChoiceTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigatorMultipleSelectChoiceTextLayout == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, and both casts yield the same object.
      return new NavigatorMultipleSelectChoiceBinding((RelativeLayout) rootView,
          navigatorMultipleSelectChoiceCheckbox, navigatorMultipleSelectChoiceChevron,
          navigatorMultipleSelectChoiceIcon, navigatorMultipleSelectChoiceLayout,
          navigatorMultipleSelectChoiceSubtitle, navigatorMultipleSelectChoiceText,
          navigatorMultipleSelectChoiceTextLayout);
    }
    // Converts the id left by the failed check into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
