/*
 * Holds typed references to the button and label of the page_vault_list_header layout, whose root
 * is a RelativeLayout. Both inflate overloads build the tree and then call bind, so every instance
 * comes out of bind. bind resolves each child by id and throws a NullPointerException naming the
 * first id it cannot find.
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
import com.jalriro.ui.EnTextView;

public final class PageVaultListHeaderBinding implements ViewBinding {
  /**
   * The exact view given to bind, cast to RelativeLayout; getRoot returns this same instance.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnButton2 pageVaultListHeaderButton;

  @NonNull
  public final EnTextView pageVaultListHeaderLabel;

  private PageVaultListHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull EnButton2 pageVaultListHeaderButton, @NonNull EnTextView pageVaultListHeaderLabel) {
    this.rootView = rootView;
    this.pageVaultListHeaderButton = pageVaultListHeaderButton;
    this.pageVaultListHeaderLabel = pageVaultListHeaderLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageVaultListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageVaultListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply only layout params; attaching happens below. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.page_vault_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageVaultListHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so after a break it still names the view that was absent. For
    // example, if the button is found but the label is not, the message names
    // page_vault_list_header_label.
    missingId: {
      id = R.id.page_vault_list_header_button;
      EnButton2 pageVaultListHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (pageVaultListHeaderButton == null) {
        break missingId;
      }

      id = R.id.page_vault_list_header_label;
      EnTextView pageVaultListHeaderLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageVaultListHeaderLabel == null) {
        break missingId;
      }

      return new PageVaultListHeaderBinding((RelativeLayout) rootView, pageVaultListHeaderButton,
          pageVaultListHeaderLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
