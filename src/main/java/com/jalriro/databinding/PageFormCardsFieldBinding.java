/*
 * Holds typed references into the page_form_cards_field layout: a LinearLayout root with an
 * EnButton2, a LinearLayout container, a label and an error message. The static inflate methods
 * build the tree from that layout and pass its root to bind. bind resolves the four children by ID
 * in a fixed order and constructs the holder only when all are present, otherwise throwing with
 * the first missing ID.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;

public final class PageFormCardsFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnButton2 pageFormCardsFieldAction;

  /**
   * Only the container itself is bound, so any views added to it later are not tracked by this
   * holder.
   */
  @NonNull
  public final LinearLayout pageFormCardsFieldCards;

  @NonNull
  public final EnTextView pageFormFieldErrorMessage;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  private PageFormCardsFieldBinding(@NonNull LinearLayout rootView,
      @NonNull EnButton2 pageFormCardsFieldAction, @NonNull LinearLayout pageFormCardsFieldCards,
      @NonNull EnTextView pageFormFieldErrorMessage, @NonNull EnTextView pageFormFieldLabel) {
    this.rootView = rootView;
    this.pageFormCardsFieldAction = pageFormCardsFieldAction;
    this.pageFormCardsFieldCards = pageFormCardsFieldCards;
    this.pageFormFieldErrorMessage = pageFormFieldErrorMessage;
    this.pageFormFieldLabel = pageFormFieldLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFormCardsFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormCardsFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root rather than the
    // parent, which is what bind needs; addView then attaches it when asked.
    View root = inflater.inflate(R.layout.page_form_cards_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormCardsFieldBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first missing view, so only one missing ID is
    // reported even if several are absent.
    missingId: {
      id = R.id.page_form_cards_field_action;
      EnButton2 pageFormCardsFieldAction = ViewBindings.findChildViewById(rootView, id);
      if (pageFormCardsFieldAction == null) {
        break missingId;
      }

      id = R.id.page_form_cards_field_cards;
      LinearLayout pageFormCardsFieldCards = ViewBindings.findChildViewById(rootView, id);
      if (pageFormCardsFieldCards == null) {
        break missingId;
      }

      id = R.id.page_form_field_error_message;
      EnTextView pageFormFieldErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldErrorMessage == null) {
        break missingId;
      }

      id = R.id.page_form_field_label;
      EnTextView pageFormFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldLabel == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the root supplied to bind is some
      // other view class.
      return new PageFormCardsFieldBinding((LinearLayout) rootView, pageFormCardsFieldAction,
          pageFormCardsFieldCards, pageFormFieldErrorMessage, pageFormFieldLabel);
    }
    // Example: with the action button present but page_form_cards_field_cards missing, id holds
    // the cards ID and the message names it as package:id/page_form_cards_field_cards.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
