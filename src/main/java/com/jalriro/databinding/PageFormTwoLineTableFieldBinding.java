/*
 * Inflates the page_form_two_line_table_field layout and binds its LinearLayout root and three
 * children: a label, an EnButton2 and a TwoLineTableLayout. Both inflate overloads go through
 * bind, which throws with the name of the first child it cannot find. A binding that is returned
 * always has all three fields set.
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
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.TwoLineTableLayout;

/**
 * Only bind creates instances, through the private constructor.
 */
public final class PageFormTwoLineTableFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnButton2 pageFormTableFieldAdd;

  @NonNull
  public final TwoLineTableLayout pageFormTableFieldTable;

  private PageFormTwoLineTableFieldBinding(@NonNull LinearLayout rootView,
      @NonNull EnTextView pageFormFieldLabel, @NonNull EnButton2 pageFormTableFieldAdd,
      @NonNull TwoLineTableLayout pageFormTableFieldTable) {
    this.rootView = rootView;
    this.pageFormFieldLabel = pageFormFieldLabel;
    this.pageFormTableFieldAdd = pageFormTableFieldAdd;
    this.pageFormTableFieldTable = pageFormTableFieldTable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFormTwoLineTableFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormTwoLineTableFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the parent only supplies LayoutParams. Attaching happens on the next
    // lines, and it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.page_form_two_line_table_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a LinearLayout root, but the cast runs only after all three lookups pass, so a wrong
   * root type shows up as ClassCastException.
   */
  @NonNull
  public static PageFormTwoLineTableFieldBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      // The label is checked first, so a layout missing both the label and the table reports
      // page_form_field_label.
      id = R.id.page_form_field_label;
      EnTextView pageFormFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldLabel == null) {
        break missingId;
      }

      id = R.id.page_form_table_field_add;
      EnButton2 pageFormTableFieldAdd = ViewBindings.findChildViewById(rootView, id);
      if (pageFormTableFieldAdd == null) {
        break missingId;
      }

      id = R.id.page_form_table_field_table;
      // A view under this ID that is not a TwoLineTableLayout fails the cast with
      // ClassCastException, not with the missing-view message.
      TwoLineTableLayout pageFormTableFieldTable = ViewBindings.findChildViewById(rootView, id);
      if (pageFormTableFieldTable == null) {
        break missingId;
      }

      return new PageFormTwoLineTableFieldBinding((LinearLayout) rootView, pageFormFieldLabel,
          pageFormTableFieldAdd, pageFormTableFieldTable);
    }
    // The last ID tried is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
