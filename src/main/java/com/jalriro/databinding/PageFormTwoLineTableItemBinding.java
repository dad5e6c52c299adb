/*
 * Inflates page_form_two_line_table_item and binds its LinearLayout root and two children: an
 * inner LinearLayout under page_form_two_line_columns and an EnTextView header. Inflation always
 * goes through bind, which throws on the first missing ID, so a binding that is returned holds
 * both views.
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
import com.jalriro.ui.EnTextView;

/**
 * Only bind creates instances; the private constructor takes the views bind has already checked.
 */
public final class PageFormTwoLineTableItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout pageFormTwoLineColumns;

  @NonNull
  public final EnTextView pageFormTwoLineHeader;

  private PageFormTwoLineTableItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pageFormTwoLineColumns, @NonNull EnTextView pageFormTwoLineHeader) {
    this.rootView = rootView;
    this.pageFormTwoLineColumns = pageFormTwoLineColumns;
    this.pageFormTwoLineHeader = pageFormTwoLineHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFormTwoLineTableItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormTwoLineTableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the inflated root, while the parent supplies LayoutParams.
    // If attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.page_form_two_line_table_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormTwoLineTableItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      // The columns view is checked before the header, so if both are absent, the error names
      // page_form_two_line_columns.
      id = R.id.page_form_two_line_columns;
      LinearLayout pageFormTwoLineColumns = ViewBindings.findChildViewById(rootView, id);
      if (pageFormTwoLineColumns == null) {
        break missingId;
      }

      id = R.id.page_form_two_line_header;
      EnTextView pageFormTwoLineHeader = ViewBindings.findChildViewById(rootView, id);
      if (pageFormTwoLineHeader == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after both lookups succeed, so a wrong root type throws
      // ClassCastException.
      return new PageFormTwoLineTableItemBinding((LinearLayout) rootView, pageFormTwoLineColumns,
          pageFormTwoLineHeader);
    }
    // id still holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
