/*
 * Binds the page_form_cards_field_card layout, whose root is an EnCard with one required text view
 * inside it. Both inflate overloads go through bind, which finds that single child and wraps it
 * with the root, or throws naming its ID if it is missing.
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
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;

public final class PageFormCardsFieldCardBinding implements ViewBinding {
  @NonNull
  private final EnCard rootView;

  @NonNull
  public final EnTextView pageFormCardsFieldCardTextview;

  private PageFormCardsFieldCardBinding(@NonNull EnCard rootView,
      @NonNull EnTextView pageFormCardsFieldCardTextview) {
    this.rootView = rootView;
    this.pageFormCardsFieldCardTextview = pageFormCardsFieldCardTextview;
  }

  @Override
  @NonNull
  public EnCard getRoot() {
    // Typed as EnCard rather than View, so callers get the card's own type without a cast.
    return rootView;
  }

  @NonNull
  public static PageFormCardsFieldCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormCardsFieldCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the card itself, not the parent, is handed to bind; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.page_form_cards_field_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormCardsFieldCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.page_form_cards_field_card_textview;
      // The search covers the views under the root, so this ID must be on a descendant of the
      // card.
      EnTextView pageFormCardsFieldCardTextview = ViewBindings.findChildViewById(rootView, id);
      if (pageFormCardsFieldCardTextview == null) {
        break missingId;
      }

      // The EnCard cast throws ClassCastException if the root passed to bind is a different view
      // class.
      return new PageFormCardsFieldCardBinding((EnCard) rootView, pageFormCardsFieldCardTextview);
    }
    // Reached only when the text view lookup fails; id then holds
    // page_form_cards_field_card_textview, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
