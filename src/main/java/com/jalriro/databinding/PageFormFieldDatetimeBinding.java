/*
 * Holds typed references to the views of the page_form_field_datetime layout under a LinearLayout
 * root: the same label, input, error message and not-applicable check box ids as the plain form
 * field layout, plus a clear ImageView. inflate inflates the layout and passes the root to bind,
 * and bind can also be called on a root inflated elsewhere. bind checks the five children in turn
 * and throws NullPointerException naming the first id it cannot find, so each child field of a
 * returned binding is set.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnCheckBox;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnTextView;

public final class PageFormFieldDatetimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Clear image of the datetime row; it is the first id bind checks, so its absence is reported
   * ahead of any other missing view.
   */
  @NonNull
  public final ImageView pageFormFieldDatetimeClear;

  @NonNull
  public final EnTextView pageFormFieldErrorMessage;

  @NonNull
  public final EnEditText pageFormFieldInput;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnCheckBox pageFormFieldNotapplicable;

  private PageFormFieldDatetimeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView pageFormFieldDatetimeClear,
      @NonNull EnTextView pageFormFieldErrorMessage, @NonNull EnEditText pageFormFieldInput,
      @NonNull EnTextView pageFormFieldLabel, @NonNull EnCheckBox pageFormFieldNotapplicable) {
    this.rootView = rootView;
    this.pageFormFieldDatetimeClear = pageFormFieldDatetimeClear;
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
  public static PageFormFieldDatetimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormFieldDatetimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the returned view is the layout root itself, then added
    // to parent only when attachToParent is true; parent must be non-null in that case.
    View root = inflater.inflate(R.layout.page_form_field_datetime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormFieldDatetimeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so on a break id names the missing view; for example, a
    // layout lacking page_form_field_input but holding the clear image and error message breaks at
    // the third lookup with id set to R.id.page_form_field_input.
    missingId: {
      id = R.id.page_form_field_datetime_clear;
      ImageView pageFormFieldDatetimeClear = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldDatetimeClear == null) {
        break missingId;
      }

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

      return new PageFormFieldDatetimeBinding((LinearLayout) rootView,
          pageFormFieldDatetimeClear, pageFormFieldErrorMessage, pageFormFieldInput,
          pageFormFieldLabel, pageFormFieldNotapplicable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
