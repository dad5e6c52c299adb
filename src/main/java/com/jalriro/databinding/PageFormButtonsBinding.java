/*
 * Wraps the page_form_buttons layout, whose root is a LinearLayout, and holds direct references to
 * its button row, label and error message views. Both inflate overloads create the view tree and
 * pass its root to bind, which looks up each required child by ID and builds the holder. A caller
 * may also call bind on a tree it inflated itself. Once built, every field is final and non-null,
 * so later code reads views from the holder without further lookups.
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
import com.jalriro.ui.EnTextView;

public final class PageFormButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout pageFormButtonsRow;

  @NonNull
  public final EnTextView pageFormFieldErrorMessage;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  private PageFormButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pageFormButtonsRow, @NonNull EnTextView pageFormFieldErrorMessage,
      @NonNull EnTextView pageFormFieldLabel) {
    this.rootView = rootView;
    this.pageFormButtonsRow = pageFormButtonsRow;
    this.pageFormFieldErrorMessage = pageFormFieldErrorMessage;
    this.pageFormFieldLabel = pageFormFieldLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFormButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout params from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build matching layout params, but attaching is done
    // by hand below; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.page_form_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormButtonsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // holding the ID that was not found.
    missingId: {
      id = R.id.page_form_buttons_row;
      LinearLayout pageFormButtonsRow = ViewBindings.findChildViewById(rootView, id);
      if (pageFormButtonsRow == null) {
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

      // The root cast runs only after every child is found; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new PageFormButtonsBinding((LinearLayout) rootView, pageFormButtonsRow,
          pageFormFieldErrorMessage, pageFormFieldLabel);
    }
    // Example: if page_form_field_error_message is absent, the row lookup passes, id is left at
    // that ID, and the message ends with its full name in package:id/page_form_field_error_message
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
