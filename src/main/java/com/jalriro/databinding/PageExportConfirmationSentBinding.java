/*
 * Gives typed access to the contact text, email text and placeholder of the
 * export-confirmation-sent layout. Inflating passes the new root to bind, which looks up the three
 * children in a fixed order and stops at the first absent one. That case raises a
 * NullPointerException with the view's resource name. The root must be a RelativeLayout, because
 * bind casts it before building the binding.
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
import com.jalriro.ui.EnTextView;

public final class PageExportConfirmationSentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView pageExportConfirmationSentContact;

  @NonNull
  public final EnTextView pageExportConfirmationSentEmail;

  @NonNull
  public final View pageExportConfirmationSentPlaceholder;

  private PageExportConfirmationSentBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView pageExportConfirmationSentContact,
      @NonNull EnTextView pageExportConfirmationSentEmail,
      @NonNull View pageExportConfirmationSentPlaceholder) {
    this.rootView = rootView;
    this.pageExportConfirmationSentContact = pageExportConfirmationSentContact;
    this.pageExportConfirmationSentEmail = pageExportConfirmationSentEmail;
    this.pageExportConfirmationSentPlaceholder = pageExportConfirmationSentPlaceholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageExportConfirmationSentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, so the returned root gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageExportConfirmationSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params. The root is added by hand below when
    // attachToParent is true, so the value returned is the layout root that bind expects.
    View root = inflater.inflate(R.layout.page_export_confirmation_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageExportConfirmationSentBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its id below.
    int id;
    missingId: {
      // Lookups run contact, email, placeholder; if several are missing, only the first in that
      // order is reported.
      id = R.id.page_export_confirmation_sent_contact;
      EnTextView pageExportConfirmationSentContact = ViewBindings.findChildViewById(rootView, id);
      if (pageExportConfirmationSentContact == null) {
        break missingId;
      }

      id = R.id.page_export_confirmation_sent_email;
      EnTextView pageExportConfirmationSentEmail = ViewBindings.findChildViewById(rootView, id);
      if (pageExportConfirmationSentEmail == null) {
        break missingId;
      }

      id = R.id.page_export_confirmation_sent_placeholder;
      View pageExportConfirmationSentPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (pageExportConfirmationSentPlaceholder == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast to RelativeLayout throws if the
      // layout's root is of another type.
      return new PageExportConfirmationSentBinding((RelativeLayout) rootView,
          pageExportConfirmationSentContact, pageExportConfirmationSentEmail,
          pageExportConfirmationSentPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
