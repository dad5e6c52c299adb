/*
 * Binds the page_form_durationfield layout: a LinearLayout root with a Spinner, an EnEditText
 * input, an EnTextView label and an EnCheckBox. The inflate overloads create the tree and pass its
 * root to bind. bind finds the four children by ID in order and throws naming the first missing
 * one. The input, label and check box IDs match those in the email field holders, so the three
 * views share field names across these classes.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnCheckBox;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnTextView;

public final class PageFormDurationfieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The binding sets no adapter or selection on this Spinner; both are left to the code that uses
   * the holder.
   */
  @NonNull
  public final Spinner pageFormDurationfieldUnit;

  @NonNull
  public final EnEditText pageFormFieldInput;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnCheckBox pageFormFieldNotapplicable;

  private PageFormDurationfieldBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner pageFormDurationfieldUnit, @NonNull EnEditText pageFormFieldInput,
      @NonNull EnTextView pageFormFieldLabel, @NonNull EnCheckBox pageFormFieldNotapplicable) {
    this.rootView = rootView;
    this.pageFormDurationfieldUnit = pageFormDurationfieldUnit;
    this.pageFormFieldInput = pageFormFieldInput;
    this.pageFormFieldLabel = pageFormFieldLabel;
    this.pageFormFieldNotapplicable = pageFormFieldNotapplicable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFormDurationfieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormDurationfieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind gets this layout's root; a true attachToParent then calls
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.page_form_durationfield, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormDurationfieldBinding bind(@NonNull View rootView) {
    int id;
    // The block is exited on the first null lookup, leaving id set to that view's ID for the error
    // message.
    missingId: {
      id = R.id.page_form_durationfield_unit;
      Spinner pageFormDurationfieldUnit = ViewBindings.findChildViewById(rootView, id);
      if (pageFormDurationfieldUnit == null) {
        break missingId;
      }

      id = R.id.page_form_field_input;
      EnEditText pageFormFieldInput = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldInput == null) {
        break missingId;
      }

      id = R.id.page_form_field_label;
      EnTextView pageFormFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldLabel == null) {
        break missingId;
      }

      id = R.id.page_form_field_notapplicable;
      EnCheckBox pageFormFieldNotapplicable = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldNotapplicable == null) {
        break missingId;
      }

      // The LinearLayout cast comes after every lookup succeeds and throws ClassCastException for
      // any other root class.
      return new PageFormDurationfieldBinding((LinearLayout) rootView, pageFormDurationfieldUnit,
          pageFormFieldInput, pageFormFieldLabel, pageFormFieldNotapplicable);
    }
    // Example: with the Spinner found but page_form_field_input missing, the message names
    // package:id/page_form_field_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
