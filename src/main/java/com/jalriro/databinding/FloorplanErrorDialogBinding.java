/*
 * Wraps the floorplan_error_dialog layout so callers get its close button, message and title as
 * typed fields instead of repeated lookups. Both inflate overloads lead into bind, which checks
 * that every required child exists, takes the root card as the dialog, and hands the views to the
 * private constructor. A binding is therefore only ever built with all four view fields filled. A
 * layout that lacks one of the ids fails in bind with that id's resource name, not later with a
 * null field.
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
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;

public final class FloorplanErrorDialogBinding implements ViewBinding {
  @NonNull
  private final EnCard rootView;

  @NonNull
  public final EnButton2 floorplanCaptureErrorCloseButton;

  /**
   * Same object as rootView, because bind passes the root card for both, so this field and
   * getRoot() give one view.
   */
  @NonNull
  public final EnCard floorplanCaptureErrorDialog;

  @NonNull
  public final EnTextView floorplanCaptureErrorMessage;

  @NonNull
  public final EnTextView floorplanCaptureErrorTitle;

  private FloorplanErrorDialogBinding(@NonNull EnCard rootView,
      @NonNull EnButton2 floorplanCaptureErrorCloseButton,
      @NonNull EnCard floorplanCaptureErrorDialog, @NonNull EnTextView floorplanCaptureErrorMessage,
      @NonNull EnTextView floorplanCaptureErrorTitle) {
    this.rootView = rootView;
    this.floorplanCaptureErrorCloseButton = floorplanCaptureErrorCloseButton;
    this.floorplanCaptureErrorDialog = floorplanCaptureErrorDialog;
    this.floorplanCaptureErrorMessage = floorplanCaptureErrorMessage;
    this.floorplanCaptureErrorTitle = floorplanCaptureErrorTitle;
  }

  @Override
  @NonNull
  public EnCard getRoot() {
    return rootView;
  }

  @NonNull
  public static FloorplanErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloorplanErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout parameters and the call returns the
    // dialog root rather than the parent; attaching happens by hand below, and bind always
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.floorplan_error_dialog, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloorplanErrorDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.floorplan_capture_error_close_button;
      EnButton2 floorplanCaptureErrorCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureErrorCloseButton == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since the child lookups search below the root; the
      // cast comes after the close-button lookup, so a missing button is reported before a wrong
      // root type would raise ClassCastException.
      EnCard floorplanCaptureErrorDialog = (EnCard) rootView;

      id = R.id.floorplan_capture_error_message;
      EnTextView floorplanCaptureErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureErrorMessage == null) {
        break missingId;
      }

      id = R.id.floorplan_capture_error_title;
      EnTextView floorplanCaptureErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureErrorTitle == null) {
        break missingId;
      }

      return new FloorplanErrorDialogBinding((EnCard) rootView, floorplanCaptureErrorCloseButton,
          floorplanCaptureErrorDialog, floorplanCaptureErrorMessage, floorplanCaptureErrorTitle);
    }
    // Lookups run in field order, so if both message and title are absent, id still holds the
    // message id and the error names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
