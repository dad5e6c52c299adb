/*
 * Binds the navigator_dialog layout, an EnCard root containing a LinearLayout of buttons and two
 * EnTextView fields for message and title. inflate creates the view tree detached, optionally adds
 * it to the parent, and hands the root to bind. bind resolves the three children in order and
 * builds the holder only when every one is present.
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
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;

public final class NavigatorDialogBinding implements ViewBinding {
  /**
   * This is the inflated EnCard itself, returned by getRoot. It is not looked up by id.
   */
  @NonNull
  private final EnCard rootView;

  @NonNull
  public final LinearLayout navigatorDialogButtons;

  @NonNull
  public final EnTextView navigatorDialogMessage;

  @NonNull
  public final EnTextView navigatorDialogTitle;

  /**
   * The constructor is private, so only bind can create a holder, and it passes only non-null
   * views.
   */
  private NavigatorDialogBinding(@NonNull EnCard rootView,
      @NonNull LinearLayout navigatorDialogButtons, @NonNull EnTextView navigatorDialogMessage,
      @NonNull EnTextView navigatorDialogTitle) {
    this.rootView = rootView;
    this.navigatorDialogButtons = navigatorDialogButtons;
    this.navigatorDialogMessage = navigatorDialogMessage;
    this.navigatorDialogTitle = navigatorDialogTitle;
  }

  @Override
  @NonNull
  public EnCard getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigatorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigatorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the EnCard as the returned root. When attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.navigator_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigatorDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run buttons, message, title; the first missing one sets the message, e.g. "Missing
    // required view with ID: com.jalriro:id/navigator_dialog_buttons".
    missingId: {
      id = R.id.navigator_dialog_buttons;
      // findChildViewById searches only below the root. A view with this id that is not a
      // LinearLayout throws ClassCastException instead of taking the missing-id path.
      LinearLayout navigatorDialogButtons = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDialogButtons == null) {
        break missingId;
      }

      id = R.id.navigator_dialog_message;
      EnTextView navigatorDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDialogMessage == null) {
        break missingId;
      }

      id = R.id.navigator_dialog_title;
      EnTextView navigatorDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDialogTitle == null) {
        break missingId;
      }

      // This cast demands an EnCard root. A root of another class throws ClassCastException even
      // though all three children were found.
      return new NavigatorDialogBinding((EnCard) rootView, navigatorDialogButtons,
          navigatorDialogMessage, navigatorDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
