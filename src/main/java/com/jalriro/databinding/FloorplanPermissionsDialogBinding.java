/*
 * Binds the floorplan_permissions_dialog layout: a card root holding a title, a message and a row
 * container with accept and cancel buttons. inflate builds the layout detached, optionally adds it
 * to a parent, and passes it to bind. bind resolves five children by id in a fixed order, reuses
 * the root as the dialog card, and only then constructs the binding. Callers reach every view
 * through final fields that the constructor sets once. A layout missing any of the five ids makes
 * bind throw before any binding exists.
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
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;

public final class FloorplanPermissionsDialogBinding implements ViewBinding {
  @NonNull
  private final EnCard rootView;

  @NonNull
  public final EnButton2 floorplanCapturePermissionsAcceptButton;

  /**
   * The row container is resolved separately from the two buttons inside it, so the container and
   * both buttons must each carry their own id.
   */
  @NonNull
  public final LinearLayout floorplanCapturePermissionsButtons;

  @NonNull
  public final EnButton2 floorplanCapturePermissionsCancelButton;

  /**
   * Refers to the root card itself, the same view that getRoot returns.
   */
  @NonNull
  public final EnCard floorplanCapturePermissionsDialog;

  @NonNull
  public final EnTextView floorplanCapturePermissionsMessage;

  @NonNull
  public final EnTextView floorplanCapturePermissionsTitle;

  private FloorplanPermissionsDialogBinding(@NonNull EnCard rootView,
      @NonNull EnButton2 floorplanCapturePermissionsAcceptButton,
      @NonNull LinearLayout floorplanCapturePermissionsButtons,
      @NonNull EnButton2 floorplanCapturePermissionsCancelButton,
      @NonNull EnCard floorplanCapturePermissionsDialog,
      @NonNull EnTextView floorplanCapturePermissionsMessage,
      @NonNull EnTextView floorplanCapturePermissionsTitle) {
    this.rootView = rootView;
    this.floorplanCapturePermissionsAcceptButton = floorplanCapturePermissionsAcceptButton;
    this.floorplanCapturePermissionsButtons = floorplanCapturePermissionsButtons;
    this.floorplanCapturePermissionsCancelButton = floorplanCapturePermissionsCancelButton;
    this.floorplanCapturePermissionsDialog = floorplanCapturePermissionsDialog;
    this.floorplanCapturePermissionsMessage = floorplanCapturePermissionsMessage;
    this.floorplanCapturePermissionsTitle = floorplanCapturePermissionsTitle;
  }

  @Override
  @NonNull
  public EnCard getRoot() {
    return rootView;
  }

  @NonNull
  public static FloorplanPermissionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to build layout parameters
    // from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloorplanPermissionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, so this returns the dialog root,
    // not the parent; the addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.floorplan_permissions_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloorplanPermissionsDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.floorplan_capture_permissions_accept_button;
      EnButton2 floorplanCapturePermissionsAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCapturePermissionsAcceptButton == null) {
        break missingId;
      }

      // The container check sits between the accept and cancel lookups; if both the accept button
      // and the container are absent, only the accept id is reported.
      id = R.id.floorplan_capture_permissions_buttons;
      LinearLayout floorplanCapturePermissionsButtons = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCapturePermissionsButtons == null) {
        break missingId;
      }

      id = R.id.floorplan_capture_permissions_cancel_button;
      EnButton2 floorplanCapturePermissionsCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCapturePermissionsCancelButton == null) {
        break missingId;
      }

      // The root card is taken by cast because it cannot be found among its own children; a root
      // that is not an EnCard raises ClassCastException here, after the first three lookups pass.
      EnCard floorplanCapturePermissionsDialog = (EnCard) rootView;

      id = R.id.floorplan_capture_permissions_message;
      EnTextView floorplanCapturePermissionsMessage = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCapturePermissionsMessage == null) {
        break missingId;
      }

      id = R.id.floorplan_capture_permissions_title;
      EnTextView floorplanCapturePermissionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCapturePermissionsTitle == null) {
        break missingId;
      }

      return new FloorplanPermissionsDialogBinding((EnCard) rootView,
          floorplanCapturePermissionsAcceptButton, floorplanCapturePermissionsButtons,
          floorplanCapturePermissionsCancelButton, floorplanCapturePermissionsDialog,
          floorplanCapturePermissionsMessage, floorplanCapturePermissionsTitle);
    }
    // Example: a layout lacking only the title passes the four earlier checks, id still holds the
    // title id, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
