/*
 * Gives typed access to the cheque_field_row layout: two EnEditText inputs, an EnButton2, and the
 * LinearLayout root. inflate builds the tree and passes it to bind. bind resolves the children by
 * id, exposes the root under a second name, and constructs the binding only when everything is
 * present. A missing id ends binding with a NullPointerException.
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
import com.jalriro.ui.EnEditText;

public final class ChequeFieldRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnEditText chequeFieldRowAmount;

  @NonNull
  public final EnEditText chequeFieldRowDescription;

  /**
   * This is the same LinearLayout as rootView. bind assigns the root here rather than looking up a
   * child.
   */
  @NonNull
  public final LinearLayout chequeFieldRowFields;

  @NonNull
  public final EnButton2 chequeFieldRowRemove;

  private ChequeFieldRowBinding(@NonNull LinearLayout rootView,
      @NonNull EnEditText chequeFieldRowAmount, @NonNull EnEditText chequeFieldRowDescription,
      @NonNull LinearLayout chequeFieldRowFields, @NonNull EnButton2 chequeFieldRowRemove) {
    this.rootView = rootView;
    this.chequeFieldRowAmount = chequeFieldRowAmount;
    this.chequeFieldRowDescription = chequeFieldRowDescription;
    this.chequeFieldRowFields = chequeFieldRowFields;
    this.chequeFieldRowRemove = chequeFieldRowRemove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChequeFieldRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChequeFieldRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the root as the return value for bind. Attachment, if asked for, is done below.
    View root = inflater.inflate(R.layout.cheque_field_row, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChequeFieldRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // If, for example, the amount field is present but cheque_field_row_description is not, the
    // break leaves id at the description id and the message names it.
    missingId: {
      id = R.id.cheque_field_row_amount;
      EnEditText chequeFieldRowAmount = ViewBindings.findChildViewById(rootView, id);
      if (chequeFieldRowAmount == null) {
        break missingId;
      }

      id = R.id.cheque_field_row_description;
      EnEditText chequeFieldRowDescription = ViewBindings.findChildViewById(rootView, id);
      if (chequeFieldRowDescription == null) {
        break missingId;
      }

      // The cast sits between lookups, so a non-LinearLayout root throws a ClassCastException
      // after the two inputs are found but before the remove button is checked.
      LinearLayout chequeFieldRowFields = (LinearLayout) rootView;

      id = R.id.cheque_field_row_remove;
      EnButton2 chequeFieldRowRemove = ViewBindings.findChildViewById(rootView, id);
      if (chequeFieldRowRemove == null) {
        break missingId;
      }

      return new ChequeFieldRowBinding((LinearLayout) rootView, chequeFieldRowAmount,
          chequeFieldRowDescription, chequeFieldRowFields, chequeFieldRowRemove);
    }
    // Converts the failing id to its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
