/*
 * Binds the views of the page_camera layout to typed fields, so callers can reach the camera
 * page's preview surface, shutter, flash, flip, exposure slider, zoom label and buttons without
 * doing their own lookups. Either inflate overload builds the view tree from R.layout.page_camera
 * and hands its root to bind. bind looks up fourteen child views by ID and throws on the first one
 * that is absent. The private constructor only stores what bind found, and callers add getRoot()
 * to the screen.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnImageButton;
import com.jalriro.ui.EnSeekBar;
import com.jalriro.ui.EnSurfaceView;
import com.jalriro.ui.EnTextView;

/**
 * Every field is final and set once by the private constructor, so an instance can only come from
 * inflate or bind.
 */
public final class PageCameraBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the inflated root to this RelativeLayout
   * type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnButton pageCameraBack;

  @NonNull
  public final EnButton pageCameraButton;

  @NonNull
  public final View pageCameraButtonBackground;

  @NonNull
  public final LinearLayout pageCameraExposure;

  @NonNull
  public final EnSeekBar pageCameraExposureSeek;

  @NonNull
  public final EnImageButton pageCameraFlash;

  @NonNull
  public final EnImageButton pageCameraFlip;

  @NonNull
  public final EnButton pageCameraGalleryButton;

  @NonNull
  public final EnTextView pageCameraMessage;

  @NonNull
  public final EnSurfaceView pageCameraPreview;

  @NonNull
  public final EnImageButton pageCameraSnap;

  @NonNull
  public final EnButton pageCameraSwitchModeButton;

  @NonNull
  public final EnTextView pageCameraTitle;

  @NonNull
  public final EnTextView pageCameraZoomLabel;

  /**
   * Private so that every instance passes through bind, which has already checked that none of
   * these views is null; the constructor itself checks nothing.
   */
  private PageCameraBinding(@NonNull RelativeLayout rootView, @NonNull EnButton pageCameraBack,
      @NonNull EnButton pageCameraButton, @NonNull View pageCameraButtonBackground,
      @NonNull LinearLayout pageCameraExposure, @NonNull EnSeekBar pageCameraExposureSeek,
      @NonNull EnImageButton pageCameraFlash, @NonNull EnImageButton pageCameraFlip,
      @NonNull EnButton pageCameraGalleryButton, @NonNull EnTextView pageCameraMessage,
      @NonNull EnSurfaceView pageCameraPreview, @NonNull EnImageButton pageCameraSnap,
      @NonNull EnButton pageCameraSwitchModeButton, @NonNull EnTextView pageCameraTitle,
      @NonNull EnTextView pageCameraZoomLabel) {
    this.rootView = rootView;
    this.pageCameraBack = pageCameraBack;
    this.pageCameraButton = pageCameraButton;
    this.pageCameraButtonBackground = pageCameraButtonBackground;
    this.pageCameraExposure = pageCameraExposure;
    this.pageCameraExposureSeek = pageCameraExposureSeek;
    this.pageCameraFlash = pageCameraFlash;
    this.pageCameraFlip = pageCameraFlip;
    this.pageCameraGalleryButton = pageCameraGalleryButton;
    this.pageCameraMessage = pageCameraMessage;
    this.pageCameraPreview = pageCameraPreview;
    this.pageCameraSnap = pageCameraSnap;
    this.pageCameraSwitchModeButton = pageCameraSwitchModeButton;
    this.pageCameraTitle = pageCameraTitle;
    this.pageCameraZoomLabel = pageCameraZoomLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent LayoutParams to resolve the root's layout
    // attributes against, and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater returns the layout root rather than the parent; parent
    // only supplies LayoutParams here, and attachment, if asked for, is done next.
    View root = inflater.inflate(R.layout.page_camera, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, since addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageCameraBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and reassigned before each lookup, so after a break it
    // still holds the ID that failed and the code after the block can name it.
    int id;
    // The block ends in a return, so the code after it runs only when a break leaves it, that is
    // only when a lookup came back null.
    missingId: {
      id = R.id.page_camera_back;
      // findChildViewById searches beneath rootView and returns null when no view carries the ID;
      // the result is assigned to the declared type, so a view of another class under this ID
      // fails with ClassCastException instead.
      EnButton pageCameraBack = ViewBindings.findChildViewById(rootView, id);
      if (pageCameraBack == null) {
        break missingId;
      }

      id = R.id.page_camera_button;
      EnButton pageCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (pageCameraButton == null) {
        break missingId;
      }

      id = R.id.page_camera_button_background;
      View pageCameraButtonBackground = ViewBindings.findChildViewById(rootView, id);
      if (pageCameraButtonBackground == null) {
        break missingId;
      }

      id = R.id.page_camera_exposure;
      LinearLayout pageCameraExposure = ViewBindings.findChildViewById(rootView, id);
      if (pageCameraExposure == null) {
        break missingId;
      }

      id = R.id.page_camera_exposure_seek;
      EnSeekBar pageCameraExposureSeek = ViewBindings.findChildViewById(rootView, id);
      if (pageCameraExposureSeek == null) {
        break missingId;
      }

      id = R.id.page_camera_flash;
      EnImageButton pageCameraFlash = ViewBindings.findChildViewById(rootView, id);
      if (pageCameraFlash == null) {
        break missingId;
      }

      id = R.id.page_camera_flip;
      EnImageButton pageCameraFlip = ViewBindings.findChildViewById(rootView, id);
      if (pageCameraFlip == null) {
        break missingId;
      }

      id = R.id.page_camera_gallery_button;
      EnButton pageCameraGalleryButton = ViewBindings.findChildViewById(rootView, id);
      if (pageCameraGalleryButton == null) {
        break missingId;
      }

      id = R.id.page_camera_message;
      EnTextView pageCameraMessage = ViewBindings.findChildViewById(rootView, id);
      if (pageCameraMessage == null) {
        break missingId;
      }

      id = R.id.page_camera_preview;
      EnSurfaceView pageCameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (pageCameraPreview == null) {
        break missingId;
      }

      id = R.id.page_camera_snap;
      EnImageButton pageCameraSnap = ViewBindings.findChildViewById(rootView, id);
      if (pageCameraSnap == null) {
        break missingId;
      }

      id = R.id.page_camera_switch_mode_button;
      EnButton pageCameraSwitchModeButton = ViewBindings.findChildViewById(rootView, id);
      if (pageCameraSwitchModeButton == null) {
        break missingId;
      }

      id = R.id.page_camera_title;
      EnTextView pageCameraTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageCameraTitle == null) {
        break missingId;
      }

      id = R.id.page_camera_zoom_label;
      EnTextView pageCameraZoomLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageCameraZoomLabel == null) {
        break missingId;
      }

      // The root is cast without a check; a layout whose root is not a RelativeLayout throws
      // ClassCastException here, after all lookups have succeeded.
      return new PageCameraBinding((RelativeLayout) rootView, pageCameraBack, pageCameraButton,
          pageCameraButtonBackground, pageCameraExposure, pageCameraExposureSeek, pageCameraFlash,
          pageCameraFlip, pageCameraGalleryButton, pageCameraMessage, pageCameraPreview,
          pageCameraSnap, pageCameraSwitchModeButton, pageCameraTitle, pageCameraZoomLabel);
    }
    // Lookups run in a fixed order, so only the first missing ID is reported; if page_camera_flash
    // and page_camera_title are both absent, the five lookups before flash succeed, the break
    // leaves id at R.id.page_camera_flash, and the message ends with that entry's name in the
    // package:id/entry form getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates out of both inflate overloads without callers having to declare
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
