/*
 * Holds typed references to the views of the page_form_phone_number_field layout under a
 * LinearLayout root: an input, a label, a not-applicable check box and an image button. inflate
 * inflates the layout and hands its root to bind, and bind can also wrap a root inflated
 * elsewhere. bind looks up the four children in a fixed order and throws NullPointerException with
 * the resource name of the first id it cannot find. The input, label and check box reuse the ids
 * of the plain form field layout, and no error message view is bound.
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
import com.jalriro.ui.EnCheckBox;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnImageButton2;
import com.jalriro.ui.EnTextView;

public final class PageFormPhoneNumberFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnEditText pageFormFieldInput;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnCheckBox pageFormFieldNotapplicable;

  /**
   * Image button of the phone row; it is the last id checked, so it is reported missing only when
   * the other three are present.
   */
  @NonNull
  public final EnImageButton2 pageFormPhoneButton;

  private PageFormPhoneNumberFieldBinding(@NonNull LinearLayout rootView,
      @NonNull EnEditText pageFormFieldInput, @NonNull EnTextView pageFormFieldLabel,
      @NonNull EnCheckBox pageFormFieldNotapplicable,
      @NonNull EnImageButton2 pageFormPhoneButton) {
    this.rootView = rootView;
    this.pageFormFieldInput = pageFormFieldInput;
    this.pageFormFieldLabel = pageFormFieldLabel;
    this.pageFormFieldNotapplicable = pageFormFieldNotapplicable;
    this.pageFormPhoneButton = pageFormPhoneButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFormPhoneNumberFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormPhoneNumberFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; it is then added to parent only
    // if attachToParent is true, and parent must be non-null in that case.
    View root = inflater.inflate(R.layout.page_form_phone_number_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormPhoneNumberFieldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.page_form_phone_button;
      EnImageButton2 pageFormPhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (pageFormPhoneButton == null) {
        break missingId;
      }

      return new PageFormPhoneNumberFieldBinding((LinearLayout) rootView, pageFormFieldInput,
          pageFormFieldLabel, pageFormFieldNotapplicable, pageFormPhoneButton);
    }
    // Reached only through a break, with id still naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
