/*
 * Gives typed access to the views of the page_simple_table_permissions_cell layout. Either inflate
 * overload builds the view tree and passes its root to bind, which looks up each required child by
 * id, casts the root to ConstraintLayout and builds the holder. bind can also be called on a view
 * that already exists. A missing child makes bind throw instead of returning a partly filled
 * binding, so every public field is non-null once an instance exists.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;

public final class PageSimpleTablePermissionsCellBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; it is the same object as pageSimpleTableBackground.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EnButton2 grantPermissionButton;

  @NonNull
  public final ConstraintLayout pageSimpleTableBackground;

  @NonNull
  public final TextView permissionJustification;

  @NonNull
  public final TextView permissionsTitle;

  private PageSimpleTablePermissionsCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull EnButton2 grantPermissionButton,
      @NonNull ConstraintLayout pageSimpleTableBackground,
      @NonNull TextView permissionJustification, @NonNull TextView permissionsTitle) {
    this.rootView = rootView;
    this.grantPermissionButton = grantPermissionButton;
    this.pageSimpleTableBackground = pageSimpleTableBackground;
    this.permissionJustification = permissionJustification;
    this.permissionsTitle = permissionsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSimpleTablePermissionsCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSimpleTablePermissionsCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params; attaching is done by hand
    // below, so bind always receives the layout root. When attachToParent is true, parent must be
    // non-null or the addView call throws.
    View root = inflater.inflate(R.layout.page_simple_table_permissions_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSimpleTablePermissionsCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.grantPermissionButton;
      EnButton2 grantPermissionButton = ViewBindings.findChildViewById(rootView, id);
      if (grantPermissionButton == null) {
        break missingId;
      }

      // The root doubles as the background field. If the root is another type, this cast throws
      // ClassCastException rather than the missing-view exception.
      ConstraintLayout pageSimpleTableBackground = (ConstraintLayout) rootView;

      id = R.id.permissionJustification;
      TextView permissionJustification = ViewBindings.findChildViewById(rootView, id);
      if (permissionJustification == null) {
        break missingId;
      }

      id = R.id.permissionsTitle;
      TextView permissionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionsTitle == null) {
        break missingId;
      }

      return new PageSimpleTablePermissionsCellBinding((ConstraintLayout) rootView,
          grantPermissionButton, pageSimpleTableBackground, permissionJustification,
          permissionsTitle);
    }
    // id still holds the value set just before the failed lookup, so the message names only the
    // first missing view, in the order grantPermissionButton, permissionJustification,
    // permissionsTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
