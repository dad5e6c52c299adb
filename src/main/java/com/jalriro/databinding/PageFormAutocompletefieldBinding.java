/*
 * Gives typed access to the autocomplete input, label and not-applicable checkbox of the
 * autocomplete form field, rooted in a LinearLayout. inflate passes the new root to bind, which
 * finds the three children by id in that order. bind builds the binding only when all three are
 * present; otherwise it throws a NullPointerException that names the first missing id.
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

public final class PageFormAutocompletefieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same id as the address field's input. This layout has the input, label and checkbox but no map
   * button.
   */
  @NonNull
  public final EnAutoCompleteTextView pageFormFieldInput;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnCheckBox pageFormFieldNotapplicable;

  private PageFormAutocompletefieldBinding(@NonNull LinearLayout rootView,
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
  public static PageFormAutocompletefieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent; the caller attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormAutocompletefieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params, and the manual addView below keeps the returned view the
    // layout root. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.page_form_autocompletefield, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormAutocompletefieldBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its id below.
    int id;
    missingId: {
      id = R.id.page_form_field_input;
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

      // The cast to LinearLayout throws if the root is of another type.
      return new PageFormAutocompletefieldBinding((LinearLayout) rootView, pageFormFieldInput,
          pageFormFieldLabel, pageFormFieldNotapplicable);
    }
    // For example, if the input is found but the label is not, id is page_form_field_label and the
    // message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
