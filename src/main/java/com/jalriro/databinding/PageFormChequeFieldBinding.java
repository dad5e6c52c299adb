/*
 * Holds references into the page_form_cheque_field layout: a LinearLayout root with an
 * EnLinearLayoutButton, an EnTextView for that button, an EnTextView for the empty state and a
 * LinearLayout holding the filled-state labels. Both inflate overloads end in bind, which resolves
 * the four children by ID in order. bind either returns a complete holder or throws naming the
 * first absent ID. Callers keep the holder and read its final fields instead of repeating view
 * lookups.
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
import com.jalriro.ui.EnLinearLayoutButton;
import com.jalriro.ui.EnTextView;

public final class PageFormChequeFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnLinearLayoutButton pageFormChequeFieldButton;

  @NonNull
  public final EnTextView pageFormChequeFieldButtonlabel;

  @NonNull
  public final EnTextView pageFormChequeFieldEmptyLabel;

  /**
   * Only this container is bound, so any labels inside it must be found or added by the code using
   * the holder.
   */
  @NonNull
  public final LinearLayout pageFormChequeFieldFilledLabels;

  private PageFormChequeFieldBinding(@NonNull LinearLayout rootView,
      @NonNull EnLinearLayoutButton pageFormChequeFieldButton,
      @NonNull EnTextView pageFormChequeFieldButtonlabel,
      @NonNull EnTextView pageFormChequeFieldEmptyLabel,
      @NonNull LinearLayout pageFormChequeFieldFilledLabels) {
    this.rootView = rootView;
    this.pageFormChequeFieldButton = pageFormChequeFieldButton;
    this.pageFormChequeFieldButtonlabel = pageFormChequeFieldButtonlabel;
    this.pageFormChequeFieldEmptyLabel = pageFormChequeFieldEmptyLabel;
    this.pageFormChequeFieldFilledLabels = pageFormChequeFieldFilledLabels;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFormChequeFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: no parent, so no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormChequeFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root that bind expects.
    View root = inflater.inflate(R.layout.page_form_cheque_field, parent, false);
    // addView appends the root as the parent's last child; with attachToParent true, a null parent
    // is not allowed here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormChequeFieldBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that, on a break, it names exactly the view that could
    // not be found.
    missingId: {
      id = R.id.page_form_cheque_field_button;
      EnLinearLayoutButton pageFormChequeFieldButton = ViewBindings.findChildViewById(rootView, id);
      if (pageFormChequeFieldButton == null) {
        break missingId;
      }

      id = R.id.page_form_cheque_field_buttonlabel;
      EnTextView pageFormChequeFieldButtonlabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormChequeFieldButtonlabel == null) {
        break missingId;
      }

      id = R.id.page_form_cheque_field_empty_label;
      EnTextView pageFormChequeFieldEmptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormChequeFieldEmptyLabel == null) {
        break missingId;
      }

      id = R.id.page_form_cheque_field_filled_labels;
      LinearLayout pageFormChequeFieldFilledLabels = ViewBindings.findChildViewById(rootView, id);
      if (pageFormChequeFieldFilledLabels == null) {
        break missingId;
      }

      // The LinearLayout cast happens last, after all four children are resolved, and throws
      // ClassCastException for any other root class.
      return new PageFormChequeFieldBinding((LinearLayout) rootView, pageFormChequeFieldButton,
          pageFormChequeFieldButtonlabel, pageFormChequeFieldEmptyLabel,
          pageFormChequeFieldFilledLabels);
    }
    // Example: if page_form_cheque_field_empty_label cannot be found, the first two lookups pass,
    // id is left at that ID, and the message names it as
    // package:id/page_form_cheque_field_empty_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
