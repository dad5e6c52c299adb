/*
 * Gives typed access to the button and placeholder of the export-confirmation-required layout.
 * Both inflate overloads expand the layout and pass its root to bind, which finds each child by id
 * and builds the binding. bind also works on a root that was inflated elsewhere. A missing child
 * ends in a NullPointerException naming its id, so a layout that drops or renames one of these
 * views fails on the first bind.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;

public final class PageExportConfirmationRequiredBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot. bind casts the view it is given to RelativeLayout, so any
   * other root type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnButton2 pageExportConfirmationRequiredButton;

  @NonNull
  public final View pageExportConfirmationRequiredPlaceholder;

  private PageExportConfirmationRequiredBinding(@NonNull RelativeLayout rootView,
      @NonNull EnButton2 pageExportConfirmationRequiredButton,
      @NonNull View pageExportConfirmationRequiredPlaceholder) {
    this.rootView = rootView;
    this.pageExportConfirmationRequiredButton = pageExportConfirmationRequiredButton;
    this.pageExportConfirmationRequiredPlaceholder = pageExportConfirmationRequiredPlaceholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageExportConfirmationRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageExportConfirmationRequiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply the root's layout params,
    // while the call still returns the root itself, which bind needs. attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.page_export_confirmation_required, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageExportConfirmationRequiredBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its id below.
    int id;
    missingId: {
      id = R.id.page_export_confirmation_required_button;
      EnButton2 pageExportConfirmationRequiredButton = ViewBindings.findChildViewById(rootView, id);
      if (pageExportConfirmationRequiredButton == null) {
        break missingId;
      }

      id = R.id.page_export_confirmation_required_placeholder;
      View pageExportConfirmationRequiredPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (pageExportConfirmationRequiredPlaceholder == null) {
        break missingId;
      }

      return new PageExportConfirmationRequiredBinding((RelativeLayout) rootView,
          pageExportConfirmationRequiredButton, pageExportConfirmationRequiredPlaceholder);
    }
    // id still holds the lookup that failed, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
