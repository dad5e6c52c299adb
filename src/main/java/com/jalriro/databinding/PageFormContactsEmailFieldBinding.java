/*
 * Binds the page_form_contacts_email_field layout: a LinearLayout root with the
 * pageFormFieldGetContacts EnButton2, an EnAutoCompleteTextView input, an EnTextView label and an
 * EnCheckBox. The inflate methods create the tree and forward it to bind. bind looks up the four
 * children by ID and throws on the first one that is missing. The input, label and check box use
 * the same IDs and field names as the duration and email field holders.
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
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnCheckBox;
import com.jalriro.ui.EnTextView;

public final class PageFormContactsEmailFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnButton2 pageFormFieldGetContacts;

  /**
   * In the duration and email field holders this same ID is an EnEditText; here it is an
   * EnAutoCompleteTextView, so the class behind the ID depends on the layout.
   */
  @NonNull
  public final EnAutoCompleteTextView pageFormFieldInput;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnCheckBox pageFormFieldNotapplicable;

  private PageFormContactsEmailFieldBinding(@NonNull LinearLayout rootView,
      @NonNull EnButton2 pageFormFieldGetContacts,
      @NonNull EnAutoCompleteTextView pageFormFieldInput, @NonNull EnTextView pageFormFieldLabel,
      @NonNull EnCheckBox pageFormFieldNotapplicable) {
    this.rootView = rootView;
    this.pageFormFieldGetContacts = pageFormFieldGetContacts;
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
  public static PageFormContactsEmailFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that returns a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormContactsEmailFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, not the parent; attaching,
    // if requested, happens on the next line and requires a non-null parent.
    View root = inflater.inflate(R.layout.page_form_contacts_email_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormContactsEmailFieldBinding bind(@NonNull View rootView) {
    int id;
    // Lookups are checked one at a time in field order; the first null ends the block with id set
    // to that view's ID.
    missingId: {
      id = R.id.page_form_field_get_contacts;
      EnButton2 pageFormFieldGetContacts = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldGetContacts == null) {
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

      // The root is cast to LinearLayout only after all four lookups succeed; a different root
      // class throws ClassCastException.
      return new PageFormContactsEmailFieldBinding((LinearLayout) rootView, pageFormFieldGetContacts,
          pageFormFieldInput, pageFormFieldLabel, pageFormFieldNotapplicable);
    }
    // Example: if only page_form_field_notapplicable is absent, the first three lookups pass and
    // the message names package:id/page_form_field_notapplicable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
