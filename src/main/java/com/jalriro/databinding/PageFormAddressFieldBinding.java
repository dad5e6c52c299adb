/*
 * Gives typed access to the map button, autocomplete input, label and not-applicable checkbox of
 * the address form field layout, rooted in a LinearLayout. inflate hands the expanded root to
 * bind, which finds the four children by id in that order. bind returns a binding only if all four
 * exist; otherwise it throws a NullPointerException naming the first missing id.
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
import com.jalriro.ui.EnImageButton2;
import com.jalriro.ui.EnTextView;

public final class PageFormAddressFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnImageButton2 pageFormAddressMap;

  /**
   * Shares the page_form_field_input id with the other form field layouts. bind searches only
   * under this root, so it picks up this layout's own input.
   */
  @NonNull
  public final EnAutoCompleteTextView pageFormFieldInput;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnCheckBox pageFormFieldNotapplicable;

  private PageFormAddressFieldBinding(@NonNull LinearLayout rootView,
      @NonNull EnImageButton2 pageFormAddressMap,
      @NonNull EnAutoCompleteTextView pageFormFieldInput, @NonNull EnTextView pageFormFieldLabel,
      @NonNull EnCheckBox pageFormFieldNotapplicable) {
    this.rootView = rootView;
    this.pageFormAddressMap = pageFormAddressMap;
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
  public static PageFormAddressFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormAddressFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching happens below, so the returned view is the
    // layout root that bind expects; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.page_form_address_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormAddressFieldBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its id below.
    int id;
    missingId: {
      id = R.id.page_form_address_map;
      EnImageButton2 pageFormAddressMap = ViewBindings.findChildViewById(rootView, id);
      if (pageFormAddressMap == null) {
        break missingId;
      }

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

      // The cast to LinearLayout throws if the layout's root is of another type.
      return new PageFormAddressFieldBinding((LinearLayout) rootView, pageFormAddressMap,
          pageFormFieldInput, pageFormFieldLabel, pageFormFieldNotapplicable);
    }
    // id holds whichever lookup failed. For example, it is page_form_field_label when the map
    // button and input were found but the label was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
