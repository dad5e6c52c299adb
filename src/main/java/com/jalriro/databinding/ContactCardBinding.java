/*
 * Gives typed access to the contact_card layout: two images and two EnTextView labels under a
 * LinearLayout root. inflate builds the tree and passes it to bind. bind looks each child up by id
 * in a fixed order and constructs the binding only when all four are present. The first missing
 * one ends binding with a NullPointerException that names it.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class ContactCardBinding implements ViewBinding {
  /**
   * Returned by getRoot(). bind casts the root to LinearLayout only after all four children are
   * found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactCardIcon;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final EnTextView userFullName;

  @NonNull
  public final EnTextView userRole;

  private ContactCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView contactCardIcon,
      @NonNull ImageView userAvatar, @NonNull EnTextView userFullName,
      @NonNull EnTextView userRole) {
    this.rootView = rootView;
    this.contactCardIcon = contactCardIcon;
    this.userAvatar = userAvatar;
    this.userFullName = userFullName;
    this.userRole = userRole;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Lookups run from icon to role. If, for example, user_avatar and user_role are both
      // missing, the break happens at user_avatar and only that id is reported.
      id = R.id.contact_card_icon;
      ImageView contactCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactCardIcon == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_full_name;
      EnTextView userFullName = ViewBindings.findChildViewById(rootView, id);
      if (userFullName == null) {
        break missingId;
      }

      id = R.id.user_role;
      EnTextView userRole = ViewBindings.findChildViewById(rootView, id);
      if (userRole == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws a ClassCastException here, after the lookups.
      return new ContactCardBinding((LinearLayout) rootView, contactCardIcon, userAvatar,
          userFullName, userRole);
    }
    // Converts the failing id to its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
