/*
 * Holds typed references to the views of the page_form_table_field layout under a LinearLayout
 * root: a label, an add button and a TableLayout. inflate inflates the layout and passes its root
 * to bind, and bind may also be called on a root inflated elsewhere. bind finds the three children
 * by id in order and throws NullPointerException naming the first one missing.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;

public final class PageFormTableFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnButton2 pageFormTableFieldAdd;

  @NonNull
  public final TableLayout pageFormTableFieldTable;

  private PageFormTableFieldBinding(@NonNull LinearLayout rootView,
      @NonNull EnTextView pageFormFieldLabel, @NonNull EnButton2 pageFormTableFieldAdd,
      @NonNull TableLayout pageFormTableFieldTable) {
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
  public static PageFormTableFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormTableFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root, which is then added to
    // parent only when attachToParent is true; parent must be non-null then.
    View root = inflater.inflate(R.layout.page_form_table_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormTableFieldBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before every lookup keeps it equal to the view that was not found when the block
    // is left by break; with the add button absent, id ends as R.id.page_form_table_field_add and
    // the table is not searched.
    missingId: {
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
      TableLayout pageFormTableFieldTable = ViewBindings.findChildViewById(rootView, id);
      if (pageFormTableFieldTable == null) {
        break missingId;
      }

      return new PageFormTableFieldBinding((LinearLayout) rootView, pageFormFieldLabel,
          pageFormTableFieldAdd, pageFormTableFieldTable);
    }
    // The cast in the block above also needs the root to be a LinearLayout, so a wrong root type
    // fails with ClassCastException rather than reaching this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
