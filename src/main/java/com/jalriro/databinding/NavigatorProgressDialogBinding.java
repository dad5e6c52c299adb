/*
 * Gives typed access to the title and message texts of the navigator_progress_dialog layout, whose
 * root is an EnCard. inflate builds the view tree and passes its root to bind, which finds the two
 * texts by id and fails with a NullPointerException naming whichever one is absent first.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;

public final class NavigatorProgressDialogBinding implements ViewBinding {
  @NonNull
  private final EnCard rootView;

  @NonNull
  public final EnTextView navigatorProgressMessage;

  @NonNull
  public final EnTextView navigatorProgressTitle;

  private NavigatorProgressDialogBinding(@NonNull EnCard rootView,
      @NonNull EnTextView navigatorProgressMessage, @NonNull EnTextView navigatorProgressTitle) {
    this.rootView = rootView;
    this.navigatorProgressMessage = navigatorProgressMessage;
    this.navigatorProgressTitle = navigatorProgressTitle;
  }

  @Override
  @NonNull
  public EnCard getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigatorProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigatorProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the card, which bind needs. The parent only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.navigator_progress_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigatorProgressDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.navigator_progress_message;
      // The message is checked before the title, so if both are missing, only
      // navigator_progress_message is named.
      EnTextView navigatorProgressMessage = ViewBindings.findChildViewById(rootView, id);
      if (navigatorProgressMessage == null) {
        break missingId;
      }

      id = R.id.navigator_progress_title;
      EnTextView navigatorProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigatorProgressTitle == null) {
        break missingId;
      }

      // Throws a ClassCastException if the layout root is not an EnCard.
      return new NavigatorProgressDialogBinding((EnCard) rootView, navigatorProgressMessage,
          navigatorProgressTitle);
    }
    // Gives the full resource name of the id that failed, for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
