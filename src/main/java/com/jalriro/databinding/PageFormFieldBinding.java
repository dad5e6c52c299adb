/*
 * Holds typed references to the views of the page_form_field layout: a label, a text input, an
 * error message and a not-applicable check box under a LinearLayout root. Callers either use
 * inflate, which inflates the layout and passes its root to bind, or call bind on a root they
 * inflated themselves. bind fails with an exception naming the first id it cannot find, so each
 * child field of a returned binding is set.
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
import com.jalriro.ui.EnTextView;

public final class PageFormFieldBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so a root of any other type
   * fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnTextView pageFormFieldErrorMessage;

  @NonNull
  public final EnEditText pageFormFieldInput;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnCheckBox pageFormFieldNotapplicable;

  private PageFormFieldBinding(@NonNull LinearLayout rootView,
      @NonNull EnTextView pageFormFieldErrorMessage, @NonNull EnEditText pageFormFieldInput,
      @NonNull EnTextView pageFormFieldLabel, @NonNull EnCheckBox pageFormFieldNotapplicable) {
    this.rootView = rootView;
    this.pageFormFieldErrorMessage = pageFormFieldErrorMessage;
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
  public static PageFormFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the inflater return the layout's own root instead
    // of parent, while parent still supplies layout params; the root is then added by hand, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.page_form_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormFieldBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that after a break it still holds the id that was not
    // found; when several views are absent, only the first in this lookup order is reported.
    missingId: {
      id = R.id.page_form_field_error_message;
      EnTextView pageFormFieldErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldErrorMessage == null) {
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

      return new PageFormFieldBinding((LinearLayout) rootView, pageFormFieldErrorMessage,
          pageFormFieldInput, pageFormFieldLabel, pageFormFieldNotapplicable);
    }
    // getResourceName turns the int id into its package:type/entry name, so a missing input reads
    // as "Missing required view with ID: <package>:id/page_form_field_input".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
