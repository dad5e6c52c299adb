/*
 * Binds the claim_header_contact_button layout, whose root is an EnLinearLayoutButton containing
 * one required icon. inflate builds the tree and passes it to bind. bind exposes the root both as
 * getRoot() and as pageClaimHeaderContactButton, and finds the icon by id. A missing icon ends
 * binding with a NullPointerException.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnLinearLayoutButton;

public final class ClaimHeaderContactButtonBinding implements ViewBinding {
  @NonNull
  private final EnLinearLayoutButton rootView;

  /**
   * This is the same object as rootView. It is filled by casting the root, not by an id lookup.
   */
  @NonNull
  public final EnLinearLayoutButton pageClaimHeaderContactButton;

  @NonNull
  public final ImageView pageClaimHeaderContactButtonIcon;

  private ClaimHeaderContactButtonBinding(@NonNull EnLinearLayoutButton rootView,
      @NonNull EnLinearLayoutButton pageClaimHeaderContactButton,
      @NonNull ImageView pageClaimHeaderContactButtonIcon) {
    this.rootView = rootView;
    this.pageClaimHeaderContactButton = pageClaimHeaderContactButton;
    this.pageClaimHeaderContactButtonIcon = pageClaimHeaderContactButtonIcon;
  }

  @Override
  @NonNull
  public EnLinearLayoutButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ClaimHeaderContactButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClaimHeaderContactButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.claim_header_contact_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClaimHeaderContactButtonBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The cast runs before id is assigned, so a wrong root type fails here with a
      // ClassCastException before any lookup. The only break follows the assignment of id, which
      // Java's definite-assignment rule requires before id is read below.
      EnLinearLayoutButton pageClaimHeaderContactButton = (EnLinearLayoutButton) rootView;

      id = R.id.page_claim_header_contact_button_icon;
      ImageView pageClaimHeaderContactButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimHeaderContactButtonIcon == null) {
        break missingId;
      }

      return new ClaimHeaderContactButtonBinding((EnLinearLayoutButton) rootView,
          pageClaimHeaderContactButton, pageClaimHeaderContactButtonIcon);
    }
    // This is reached only when the icon lookup returns null, so the message always names
    // page_claim_header_contact_button_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
