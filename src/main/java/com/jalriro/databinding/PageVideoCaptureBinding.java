/*
 * Gives callers direct fields for the ten required children of the page_video_capture layout,
 * under a ConstraintLayout root, instead of repeated id lookups. inflate builds the tree from that
 * layout and optionally adds it to a parent, then delegates to bind. bind looks the children up by
 * id in a fixed order and constructs the binding only when all ten are present. The first absent
 * child ends the lookups and raises a NullPointerException carrying that id's resource name.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnImageButton;
import com.jalriro.ui.EnSurfaceView;
import com.jalriro.ui.EnTextView;

public final class PageVideoCaptureBinding implements ViewBinding {
  /**
   * The root handed to bind; getRoot returns it unchanged. The constructor is only reached after
   * the cast in bind has succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EnButton pageVideoCaptureBack;

  /**
   * Typed only as View, so the lookup accepts any view class under this id, and callers get no
   * widget-specific methods.
   */
  @NonNull
  public final View pageVideoCaptureButtonBackground;

  @NonNull
  public final EnImageButton pageVideoCaptureFlash;

  @NonNull
  public final EnImageButton pageVideoCaptureFlip;

  @NonNull
  public final EnButton pageVideoCaptureGalleryButton;

  /**
   * Also a plain View, like the button background. Its partner, the duration text, is typed
   * EnTextView.
   */
  @NonNull
  public final View pageVideoCaptureIndicatorCircle;

  @NonNull
  public final EnTextView pageVideoCaptureIndicatorDuration;

  @NonNull
  public final EnSurfaceView pageVideoCapturePreview;

  @NonNull
  public final EnImageButton pageVideoCaptureSnap;

  @NonNull
  public final EnButton pageVideoCaptureSwitchModeButton;

  private PageVideoCaptureBinding(@NonNull ConstraintLayout rootView,
      @NonNull EnButton pageVideoCaptureBack, @NonNull View pageVideoCaptureButtonBackground,
      @NonNull EnImageButton pageVideoCaptureFlash, @NonNull EnImageButton pageVideoCaptureFlip,
      @NonNull EnButton pageVideoCaptureGalleryButton,
      @NonNull View pageVideoCaptureIndicatorCircle,
      @NonNull EnTextView pageVideoCaptureIndicatorDuration,
      @NonNull EnSurfaceView pageVideoCapturePreview, @NonNull EnImageButton pageVideoCaptureSnap,
      @NonNull EnButton pageVideoCaptureSwitchModeButton) {
    this.rootView = rootView;
    this.pageVideoCaptureBack = pageVideoCaptureBack;
    this.pageVideoCaptureButtonBackground = pageVideoCaptureButtonBackground;
    this.pageVideoCaptureFlash = pageVideoCaptureFlash;
    this.pageVideoCaptureFlip = pageVideoCaptureFlip;
    this.pageVideoCaptureGalleryButton = pageVideoCaptureGalleryButton;
    this.pageVideoCaptureIndicatorCircle = pageVideoCaptureIndicatorCircle;
    this.pageVideoCaptureIndicatorDuration = pageVideoCaptureIndicatorDuration;
    this.pageVideoCapturePreview = pageVideoCapturePreview;
    this.pageVideoCaptureSnap = pageVideoCaptureSnap;
    this.pageVideoCaptureSwitchModeButton = pageVideoCaptureSwitchModeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageVideoCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageVideoCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached. A non-null parent only shapes the root's layout
    // params, and attachment is done explicitly when attachToParent is true.
    View root = inflater.inflate(R.layout.page_video_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageVideoCaptureBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from back to switch-mode button, and each one sets id first. On a break, id
    // holds the failing lookup. If flash, for example, is absent, the exception names
    // page_video_capture_flash, and flip and the later lookups never run.
    missingId: {
      id = R.id.page_video_capture_back;
      // findChildViewById casts its result to the declared type at this assignment. A view of
      // another class under this id throws ClassCastException instead of breaking out.
      EnButton pageVideoCaptureBack = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoCaptureBack == null) {
        break missingId;
      }

      id = R.id.page_video_capture_button_background;
      View pageVideoCaptureButtonBackground = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoCaptureButtonBackground == null) {
        break missingId;
      }

      id = R.id.page_video_capture_flash;
      EnImageButton pageVideoCaptureFlash = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoCaptureFlash == null) {
        break missingId;
      }

      id = R.id.page_video_capture_flip;
      EnImageButton pageVideoCaptureFlip = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoCaptureFlip == null) {
        break missingId;
      }

      id = R.id.page_video_capture_gallery_button;
      EnButton pageVideoCaptureGalleryButton = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoCaptureGalleryButton == null) {
        break missingId;
      }

      id = R.id.page_video_capture_indicator_circle;
      View pageVideoCaptureIndicatorCircle = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoCaptureIndicatorCircle == null) {
        break missingId;
      }

      id = R.id.page_video_capture_indicator_duration;
      EnTextView pageVideoCaptureIndicatorDuration = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoCaptureIndicatorDuration == null) {
        break missingId;
      }

      id = R.id.page_video_capture_preview;
      EnSurfaceView pageVideoCapturePreview = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoCapturePreview == null) {
        break missingId;
      }

      id = R.id.page_video_capture_snap;
      EnImageButton pageVideoCaptureSnap = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoCaptureSnap == null) {
        break missingId;
      }

      id = R.id.page_video_capture_switch_mode_button;
      EnButton pageVideoCaptureSwitchModeButton = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoCaptureSwitchModeButton == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root. Any other root type throws ClassCastException
      // here, after all ten child lookups have already passed.
      return new PageVideoCaptureBinding((ConstraintLayout) rootView, pageVideoCaptureBack,
          pageVideoCaptureButtonBackground, pageVideoCaptureFlash, pageVideoCaptureFlip,
          pageVideoCaptureGalleryButton, pageVideoCaptureIndicatorCircle,
          pageVideoCaptureIndicatorDuration, pageVideoCapturePreview, pageVideoCaptureSnap,
          pageVideoCaptureSwitchModeButton);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name so
    // the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
