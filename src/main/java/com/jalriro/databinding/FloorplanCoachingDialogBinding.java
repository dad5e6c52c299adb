/*
 * Binds the floorplan_coaching_dialog layout, an EnCard root holding an ImageView, a title, three
 * message EnTextViews and an EnButton2 for starting the scan. Both inflate overloads inflate the
 * layout and pass the root to bind. bind resolves the children in order and builds the binding
 * only when all are present. The root card can be reached both through getRoot and through the
 * public floorplanCaptureCoachingDialog field, which bind sets to the same object.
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
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;

public final class FloorplanCoachingDialogBinding implements ViewBinding {
  @NonNull
  private final EnCard rootView;

  /**
   * Same object as rootView, since bind takes it from the root rather than from a lookup.
   */
  @NonNull
  public final EnCard floorplanCaptureCoachingDialog;

  @NonNull
  public final ImageView floorplanCaptureCoachingImage;

  @NonNull
  public final EnTextView floorplanCaptureCoachingMessageI;

  @NonNull
  public final EnTextView floorplanCaptureCoachingMessageIi;

  @NonNull
  public final EnTextView floorplanCaptureCoachingMessageIii;

  @NonNull
  public final EnTextView floorplanCaptureCoachingTitle;

  @NonNull
  public final EnButton2 floorplanCaptureInitiateScanButton;

  private FloorplanCoachingDialogBinding(@NonNull EnCard rootView,
      @NonNull EnCard floorplanCaptureCoachingDialog,
      @NonNull ImageView floorplanCaptureCoachingImage,
      @NonNull EnTextView floorplanCaptureCoachingMessageI,
      @NonNull EnTextView floorplanCaptureCoachingMessageIi,
      @NonNull EnTextView floorplanCaptureCoachingMessageIii,
      @NonNull EnTextView floorplanCaptureCoachingTitle,
      @NonNull EnButton2 floorplanCaptureInitiateScanButton) {
    this.rootView = rootView;
    this.floorplanCaptureCoachingDialog = floorplanCaptureCoachingDialog;
    this.floorplanCaptureCoachingImage = floorplanCaptureCoachingImage;
    this.floorplanCaptureCoachingMessageI = floorplanCaptureCoachingMessageI;
    this.floorplanCaptureCoachingMessageIi = floorplanCaptureCoachingMessageIi;
    this.floorplanCaptureCoachingMessageIii = floorplanCaptureCoachingMessageIii;
    this.floorplanCaptureCoachingTitle = floorplanCaptureCoachingTitle;
    this.floorplanCaptureInitiateScanButton = floorplanCaptureInitiateScanButton;
  }

  @Override
  @NonNull
  public EnCard getRoot() {
    return rootView;
  }

  @NonNull
  public static FloorplanCoachingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloorplanCoachingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView call below, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.floorplan_coaching_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloorplanCoachingDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root card is taken first by a cast, before id is ever assigned. A root that is not an
      // EnCard throws ClassCastException here, ahead of every lookup.
      EnCard floorplanCaptureCoachingDialog = (EnCard) rootView;

      // From here on, each lookup stores its id before searching, so a break always leaves id set
      // by a real lookup.
      id = R.id.floorplan_capture_coaching_image;
      ImageView floorplanCaptureCoachingImage = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureCoachingImage == null) {
        break missingId;
      }

      id = R.id.floorplan_capture_coaching_message_i;
      EnTextView floorplanCaptureCoachingMessageI = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureCoachingMessageI == null) {
        break missingId;
      }

      id = R.id.floorplan_capture_coaching_message_ii;
      EnTextView floorplanCaptureCoachingMessageIi = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureCoachingMessageIi == null) {
        break missingId;
      }

      id = R.id.floorplan_capture_coaching_message_iii;
      EnTextView floorplanCaptureCoachingMessageIii = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureCoachingMessageIii == null) {
        break missingId;
      }

      id = R.id.floorplan_capture_coaching_title;
      EnTextView floorplanCaptureCoachingTitle = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureCoachingTitle == null) {
        break missingId;
      }

      // If the image, title and messages resolve but the scan button does not, the break leaves id
      // as R.id.floorplan_capture_initiate_scan_button. The exception then names that resource.
      id = R.id.floorplan_capture_initiate_scan_button;
      EnButton2 floorplanCaptureInitiateScanButton = ViewBindings.findChildViewById(rootView, id);
      if (floorplanCaptureInitiateScanButton == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as floorplanCaptureCoachingDialog, so the two
      // fields refer to one card.
      return new FloorplanCoachingDialogBinding((EnCard) rootView, floorplanCaptureCoachingDialog,
          floorplanCaptureCoachingImage, floorplanCaptureCoachingMessageI,
          floorplanCaptureCoachingMessageIi, floorplanCaptureCoachingMessageIii,
          floorplanCaptureCoachingTitle, floorplanCaptureInitiateScanButton);
    }
    // Only a break reaches this line, and getResourceName turns the missing view's id into its
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
