/*
 * Binds the page_role_picker layout, whose four EnButton2 children (claims, homeowner, inspections
 * and inventory pro) sit under a LinearLayout root. Inflating leads to bind, which looks the
 * buttons up in that order. bind returns a binding only when all four exist, so callers can use
 * every field without null checks.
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

public final class PageRolePickerBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnButton2 pageRolePickerClaims;

  @NonNull
  public final EnButton2 pageRolePickerHomeowner;

  @NonNull
  public final EnButton2 pageRolePickerInspections;

  @NonNull
  public final EnButton2 pageRolePickerInventoryPro;

  /**
   * Private; bind is the sole caller and passes only non-null views.
   */
  private PageRolePickerBinding(@NonNull LinearLayout rootView,
      @NonNull EnButton2 pageRolePickerClaims, @NonNull EnButton2 pageRolePickerHomeowner,
      @NonNull EnButton2 pageRolePickerInspections, @NonNull EnButton2 pageRolePickerInventoryPro) {
    this.rootView = rootView;
    this.pageRolePickerClaims = pageRolePickerClaims;
    this.pageRolePickerHomeowner = pageRolePickerHomeowner;
    this.pageRolePickerInspections = pageRolePickerInspections;
    this.pageRolePickerInventoryPro = pageRolePickerInventoryPro;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageRolePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): with no parent there are no layout params from
    // one, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageRolePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterward keeps the return value the inflated root;
    // with attachToParent true and a null parent, addView throws.
    View root = inflater.inflate(R.layout.page_role_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageRolePickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.page_role_picker_claims;
      // All four fields share the EnButton2 type, so the cast on assignment accepts only that
      // class or a subclass at each id and throws ClassCastException otherwise.
      EnButton2 pageRolePickerClaims = ViewBindings.findChildViewById(rootView, id);
      if (pageRolePickerClaims == null) {
        break missingId;
      }

      id = R.id.page_role_picker_homeowner;
      EnButton2 pageRolePickerHomeowner = ViewBindings.findChildViewById(rootView, id);
      if (pageRolePickerHomeowner == null) {
        break missingId;
      }

      id = R.id.page_role_picker_inspections;
      EnButton2 pageRolePickerInspections = ViewBindings.findChildViewById(rootView, id);
      if (pageRolePickerInspections == null) {
        break missingId;
      }

      id = R.id.page_role_picker_inventory_pro;
      EnButton2 pageRolePickerInventoryPro = ViewBindings.findChildViewById(rootView, id);
      if (pageRolePickerInventoryPro == null) {
        break missingId;
      }

      // A root of any class other than LinearLayout fails here with ClassCastException.
      return new PageRolePickerBinding((LinearLayout) rootView, pageRolePickerClaims,
          pageRolePickerHomeowner, pageRolePickerInspections, pageRolePickerInventoryPro);
    }
    // Gives e.g. com.jalriro:id/page_role_picker_claims when the first button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
