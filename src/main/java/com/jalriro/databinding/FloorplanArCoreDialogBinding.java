/*
 * Binds the floorplan_ar_core_dialog layout, whose EnCard root contains a title and a message
 * EnTextView, a LinearLayout of buttons, and cancel and continue EnButton2 children. Both inflate
 * overloads inflate the layout and hand the root to bind. bind resolves the children and returns
 * the binding, or throws if one is missing. The root card is exposed twice, as the private
 * rootView behind getRoot and as the public floorplanCaptureArCoreRequiredModal field, and both
 * hold the same object.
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

public final class FloorplanArCoreDialogBinding implements ViewBinding {
  @NonNull
  private final EnCard rootView;

  @NonNull
  public final EnButton2 floorplanCaptureArCoreRequiredCancel;

  @NonNull
  public final EnButton2 floorplanCaptureArCoreRequiredContinue;

  @NonNull
  public final EnTextView floorplanCaptureArCoreRequiredMessage;

  /**
   * Refers to the same EnCard as rootView, because bind takes it from the root instead of
   * searching for it.
   */
  @NonNull
  public final EnCard floorplanCaptureArCoreRequiredModal;

  @NonNull
  public final EnTextView floorplanCaptureArCoreRequiredTitle;

  @NonNull
  public final LinearLayout floorplanCapturePermissionsButtons;

  private FloorplanArCoreDialogBinding(@NonNull EnCard rootView,
      @NonNull EnButton2 floorplanCaptureArCoreRequiredCancel,
      @NonNull EnButton2 floorplanCaptureArCoreRequiredContinue,
      @NonNull EnTextView floorplanCaptureArCoreRequiredMessage,
      @NonNull EnCard floorplanCaptureArCoreRequiredModal,
      @NonNull EnTextView floorplanCaptureArCoreRequiredTitle,
      @NonNull LinearLayout floorplanCapturePermissionsButtons) {
    this.rootView = rootView;
    this.floorplanCaptureArCoreRequiredCancel = floorplanCaptureArCoreRequiredCancel;
    this.floorplanCaptureArCoreRequiredContinue = floorplanCaptureArCoreRequiredContinue;
    this.floorplanCaptureArCoreRequiredMessage = floorplanCaptureArCoreRequiredMessage;
    this.floorplanCaptureArCoreRequiredModal = floorplanCaptureArCoreRequiredModal;
    this.floorplanCaptureArCoreRequiredTitle = floorplanCaptureArCoreRequiredTitle;
    this.floorplanCapturePermissionsButtons = floorplanCapturePermissionsButtons;
  }

  @Override
  @NonNull
  public EnCard getRoot() {
    return rootView;
  }

  @NonNull
  public static FloorplanArCoreDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloorplanArCoreDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout parameters and never attaches. addView does
    // that below and needs parent to be non-null.
    View root = inflater.inflate(R.layout.floorplan_ar_core_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloorplanArCoreDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.floorplan_capture_ar_core_required_cancel;
      EnButton2 floorplanCaptureArCoreRequiredCancel = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureArCoreRequiredCancel == null) {
        break missingId;
      }

      id = R.id.floorplan_capture_ar_core_required_continue;
      EnButton2 floorplanCaptureArCoreRequiredContinue = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureArCoreRequiredContinue == null) {
        break missingId;
      }

      id = R.id.floorplan_capture_ar_core_required_message;
      EnTextView floorplanCaptureArCoreRequiredMessage = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureArCoreRequiredMessage == null) {
        break missingId;
      }

      // This view is the root itself, so it is cast rather than looked up by id. The step changes
      // no id, so a later failure still reports its own id.
      EnCard floorplanCaptureArCoreRequiredModal = (EnCard) rootView;

      id = R.id.floorplan_capture_ar_core_required_title;
      EnTextView floorplanCaptureArCoreRequiredTitle = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureArCoreRequiredTitle == null) {
        break missingId;
      }

      // If all earlier lookups succeed and only the button row is missing, id is
      // R.id.floorplan_capture_permissions_buttons when the break lands below.
      id = R.id.floorplan_capture_permissions_buttons;
      LinearLayout floorplanCapturePermissionsButtons = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCapturePermissionsButtons == null) {
        break missingId;
      }

      // rootView is passed here both as the root and, through the earlier cast, as the modal
      // argument. A root of any other type would already have thrown at that earlier cast.
      return new FloorplanArCoreDialogBinding((EnCard) rootView, floorplanCaptureArCoreRequiredCancel,
          floorplanCaptureArCoreRequiredContinue, floorplanCaptureArCoreRequiredMessage,
          floorplanCaptureArCoreRequiredModal, floorplanCaptureArCoreRequiredTitle,
          floorplanCapturePermissionsButtons);
    }
    // Only a break reaches this line, and the id left by the last attempted lookup becomes the
    // resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
