/*
 * Inflates page_form_typeaheadfield and binds a LinearLayout root with three children: an
 * EnAutoCompleteTextView input, an EnTextView label and an EnCheckBox. inflate goes through bind,
 * which throws at the first absent child, so a binding that is returned has all three fields set.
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
import com.jalriro.ui.EnAutoCompleteTextView;
import com.jalriro.ui.EnCheckBox;
import com.jalriro.ui.EnTextView;

public final class PageFormTypeaheadfieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This uses the same page_form_field_input ID as the EnEditText fields in the unitary price
   * bindings, but here the view must be an EnAutoCompleteTextView.
   */
  @NonNull
  public final EnAutoCompleteTextView pageFormFieldInput;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnCheckBox pageFormFieldNotapplicable;

  private PageFormTypeaheadfieldBinding(@NonNull LinearLayout rootView,
      @NonNull EnAutoCompleteTextView pageFormFieldInput, @NonNull EnTextView pageFormFieldLabel,
      @NonNull EnCheckBox pageFormFieldNotapplicable) {
    this.rootView = rootView;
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
  public static PageFormTypeaheadfieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormTypeaheadfieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the parent only the source of LayoutParams. If attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.page_form_typeaheadfield, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, and the cast happens after all three lookups.
   */
  @NonNull
  public static PageFormTypeaheadfieldBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.page_form_field_input;
      // A plain text field under this ID fails the cast with ClassCastException instead of
      // reaching the missing-view path.
      EnAutoCompleteTextView pageFormFieldInput = ViewBindings.findChildViewById(rootView, id);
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

      return new PageFormTypeaheadfieldBinding((LinearLayout) rootView, pageFormFieldInput,
          pageFormFieldLabel, pageFormFieldNotapplicable);
    }
    // The ID of the first child that was not found is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
