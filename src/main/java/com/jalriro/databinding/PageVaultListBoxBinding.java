/*
 * Binds R.layout.page_vault_list_box, a RelativeLayout root with one EnTextView for the name. bind
 * finds that view under the root and wraps both. inflate creates the tree first and then calls
 * bind.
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

public final class PageVaultListBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView pageVaultListBoxName;

  private PageVaultListBoxBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView pageVaultListBoxName) {
    this.rootView = rootView;
    this.pageVaultListBoxName = pageVaultListBoxName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageVaultListBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageVaultListBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params, and addView attaches it when asked; attachToParent
    // true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.page_vault_list_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageVaultListBoxBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.page_vault_list_box_name;
      EnTextView pageVaultListBoxName = ViewBindings.findChildViewById(rootView, id);
      if (pageVaultListBoxName == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a RelativeLayout.
      return new PageVaultListBoxBinding((RelativeLayout) rootView, pageVaultListBoxName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
