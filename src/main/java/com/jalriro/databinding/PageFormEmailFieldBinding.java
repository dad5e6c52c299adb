/*
 * Binds the page_form_email_field layout: a LinearLayout root with an EnImageButton2, an
 * EnEditText input, an EnTextView label and an EnCheckBox. Both inflate overloads create the tree
 * and hand its root to bind. bind resolves the four children by ID in order and returns the
 * holder, or throws naming the first one it cannot find. Apart from the image button, the IDs and
 * field names match the duration field holder.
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

public final class PageFormEmailFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only this holder has the page_form_email_button view; the other three fields mirror those in
   * the duration field holder.
   */
  @NonNull
  public final EnImageButton2 pageFormEmailButton;

  @NonNull
  public final EnEditText pageFormFieldInput;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnCheckBox pageFormFieldNotapplicable;

  private PageFormEmailFieldBinding(@NonNull LinearLayout rootView,
      @NonNull EnImageButton2 pageFormEmailButton, @NonNull EnEditText pageFormFieldInput,
      @NonNull EnTextView pageFormFieldLabel, @NonNull EnCheckBox pageFormFieldNotapplicable) {
    this.rootView = rootView;
    this.pageFormEmailButton = pageFormEmailButton;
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
  public static PageFormEmailFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormEmailFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes inflate return this layout's root for bind; addView below
    // attaches it only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.page_form_email_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormEmailFieldBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves the failing ID in place for the message built
    // after the block.
    missingId: {
      id = R.id.page_form_email_button;
      EnImageButton2 pageFormEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (pageFormEmailButton == null) {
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

      // The root is cast to LinearLayout only once all four children are found; a different root
      // class throws ClassCastException.
      return new PageFormEmailFieldBinding((LinearLayout) rootView, pageFormEmailButton,
          pageFormFieldInput, pageFormFieldLabel, pageFormFieldNotapplicable);
    }
    // Example: if page_form_email_button itself is absent, the first lookup fails and the message
    // names package:id/page_form_email_button without checking the other three.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
