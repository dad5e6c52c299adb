/*
 * Binds an inflated capture_layout tree to typed fields: a GLSurfaceView, back and record images,
 * two guide panels, saving and scanning containers, progress and timer text, and an optional photo
 * button with a preview and three thumbnails plus a counter. Both inflate overloads end in bind,
 * which resolves views by id in a fixed order and either builds the binding or throws naming the
 * first missing required view. Seven fields may be null because bind accepts their absence; every
 * other field is non-null. The root and captureLayout are the same ConstraintLayout object.
 */
package cubi.casa.cubicapture.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cubi.casa.cubicapture.R;

/**
 * A View Binding object for the layout {@code capture_layout}.
 */
public final class CaptureLayoutBinding implements ViewBinding {
  /**
   * Cast from the view passed to bind; getRoot returns it, and captureLayout holds the same
   * reference, so a change made through either field shows in the other.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Not found by an id lookup: bind assigns the root view itself to this field.
   */
  @NonNull
  public final ConstraintLayout captureLayout;

  /**
   * This field and the six after it, through capturedThumbTop, are nullable because bind stores
   * null rather than failing when the layout lacks them, so callers must null-check each one
   * before use.
   */
  @Nullable
  public final RelativeLayout capturePhotoButton;

  @Nullable
  public final ImageView capturedPhotoPreview;

  @Nullable
  public final ImageFilterView capturedThumbBottom;

  @Nullable
  public final TextView capturedThumbCount;

  @Nullable
  public final View capturedThumbCountBackground;

  @Nullable
  public final ImageFilterView capturedThumbMiddle;

  @Nullable
  public final ImageFilterView capturedThumbTop;

  @NonNull
  public final Button guideFullscreenButton;

  @NonNull
  public final LinearLayout guideFullscreenContent;

  @NonNull
  public final ImageView guideFullscreenIcon;

  @NonNull
  public final TextView guideFullscreenInfo;

  @NonNull
  public final ConstraintLayout guideFullscreenLayout;

  @NonNull
  public final TextView guideFullscreenTitle;

  @NonNull
  public final ImageView guideTopIcon;

  @NonNull
  public final TextView guideTopInfo;

  @NonNull
  public final ConstraintLayout guideTopLayout;

  @NonNull
  public final TextView guideTopTitle;

  @NonNull
  public final TextView percentageText;

  @NonNull
  public final TextView pleaseWaitText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView recordButton;

  @NonNull
  public final ConstraintLayout savingView;

  @NonNull
  public final ConstraintLayout scanningView;

  @NonNull
  public final GLSurfaceView surfaceView;

  @NonNull
  public final TextView textTimer;

  /**
   * Only bind calls this, and only after every required lookup has succeeded. Arguments must
   * follow the field order exactly: many share a type, so swapping two TextViews or two
   * ConstraintLayouts would still compile but bind the wrong views.
   */
  private CaptureLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull ConstraintLayout captureLayout, @Nullable RelativeLayout capturePhotoButton,
      @Nullable ImageView capturedPhotoPreview, @Nullable ImageFilterView capturedThumbBottom,
      @Nullable TextView capturedThumbCount, @Nullable View capturedThumbCountBackground,
      @Nullable ImageFilterView capturedThumbMiddle, @Nullable ImageFilterView capturedThumbTop,
      @NonNull Button guideFullscreenButton, @NonNull LinearLayout guideFullscreenContent,
      @NonNull ImageView guideFullscreenIcon, @NonNull TextView guideFullscreenInfo,
      @NonNull ConstraintLayout guideFullscreenLayout, @NonNull TextView guideFullscreenTitle,
      @NonNull ImageView guideTopIcon, @NonNull TextView guideTopInfo,
      @NonNull ConstraintLayout guideTopLayout, @NonNull TextView guideTopTitle,
      @NonNull TextView percentageText, @NonNull TextView pleaseWaitText,
      @NonNull ProgressBar progressBar, @NonNull ImageView recordButton,
      @NonNull ConstraintLayout savingView, @NonNull ConstraintLayout scanningView,
      @NonNull GLSurfaceView surfaceView, @NonNull TextView textTimer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.captureLayout = captureLayout;
    this.capturePhotoButton = capturePhotoButton;
    this.capturedPhotoPreview = capturedPhotoPreview;
    this.capturedThumbBottom = capturedThumbBottom;
    this.capturedThumbCount = capturedThumbCount;
    this.capturedThumbCountBackground = capturedThumbCountBackground;
    this.capturedThumbMiddle = capturedThumbMiddle;
    this.capturedThumbTop = capturedThumbTop;
    this.guideFullscreenButton = guideFullscreenButton;
    this.guideFullscreenContent = guideFullscreenContent;
    this.guideFullscreenIcon = guideFullscreenIcon;
    this.guideFullscreenInfo = guideFullscreenInfo;
    this.guideFullscreenLayout = guideFullscreenLayout;
    this.guideFullscreenTitle = guideFullscreenTitle;
    this.guideTopIcon = guideTopIcon;
    this.guideTopInfo = guideTopInfo;
    this.guideTopLayout = guideTopLayout;
    this.guideTopTitle = guideTopTitle;
    this.percentageText = percentageText;
    this.pleaseWaitText = pleaseWaitText;
    this.progressBar = progressBar;
    this.recordButton = recordButton;
    this.savingView = savingView;
    this.scanningView = scanningView;
    this.surfaceView = surfaceView;
    this.textTimer = textTimer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root instead of the parent, while
    // parent, if given, still provides layout params; attachment is done separately below.
    View root = inflater.inflate(R.layout.capture_layout, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must be non-null in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptureLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view;
    // the capture photo and thumbnail views are optional.
    int id;
    // Each required lookup sets id first, so a break reports exactly the view that failed. For
    // example, if textTimer is the only absent view, every earlier check passes, id holds
    // R.id.textTimer at the break, and the thrown message names that resource.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The root fills this slot directly; the cast throws ClassCastException if rootView is not a
      // ConstraintLayout, before any other view is checked.
      ConstraintLayout captureLayout = (ConstraintLayout) rootView;

      // Optional lookups overwrite id too, but no break follows them, and the next required lookup
      // replaces id before any break can report it.
      id = R.id.capturePhotoButton;
      RelativeLayout capturePhotoButton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.capturedPhotoPreview;
      ImageView capturedPhotoPreview = ViewBindings.findChildViewById(rootView, id);

      id = R.id.capturedThumbBottom;
      ImageFilterView capturedThumbBottom = ViewBindings.findChildViewById(rootView, id);

      id = R.id.capturedThumbCount;
      TextView capturedThumbCount = ViewBindings.findChildViewById(rootView, id);

      id = R.id.capturedThumbCountBackground;
      View capturedThumbCountBackground = ViewBindings.findChildViewById(rootView, id);

      id = R.id.capturedThumbMiddle;
      ImageFilterView capturedThumbMiddle = ViewBindings.findChildViewById(rootView, id);

      id = R.id.capturedThumbTop;
      ImageFilterView capturedThumbTop = ViewBindings.findChildViewById(rootView, id);

      // From here on every lookup is required; the first null leaves the block, so later views are
      // never searched.
      id = R.id.guideFullscreenButton;
      Button guideFullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (guideFullscreenButton == null) {
        break missingId;
      }

      id = R.id.guideFullscreenContent;
      LinearLayout guideFullscreenContent = ViewBindings.findChildViewById(rootView, id);
      if (guideFullscreenContent == null) {
        break missingId;
      }

      id = R.id.guideFullscreenIcon;
      ImageView guideFullscreenIcon = ViewBindings.findChildViewById(rootView, id);
      if (guideFullscreenIcon == null) {
        break missingId;
      }

      id = R.id.guideFullscreenInfo;
      TextView guideFullscreenInfo = ViewBindings.findChildViewById(rootView, id);
      if (guideFullscreenInfo == null) {
        break missingId;
      }

      id = R.id.guideFullscreenLayout;
      ConstraintLayout guideFullscreenLayout = ViewBindings.findChildViewById(rootView, id);
      if (guideFullscreenLayout == null) {
        break missingId;
      }

      id = R.id.guideFullscreenTitle;
      TextView guideFullscreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideFullscreenTitle == null) {
        break missingId;
      }

      id = R.id.guideTopIcon;
      ImageView guideTopIcon = ViewBindings.findChildViewById(rootView, id);
      if (guideTopIcon == null) {
        break missingId;
      }

      id = R.id.guideTopInfo;
      TextView guideTopInfo = ViewBindings.findChildViewById(rootView, id);
      if (guideTopInfo == null) {
        break missingId;
      }

      id = R.id.guideTopLayout;
      ConstraintLayout guideTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (guideTopLayout == null) {
        break missingId;
      }

      id = R.id.guideTopTitle;
      TextView guideTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideTopTitle == null) {
        break missingId;
      }

      id = R.id.percentageText;
      TextView percentageText = ViewBindings.findChildViewById(rootView, id);
      if (percentageText == null) {
        break missingId;
      }

      id = R.id.pleaseWaitText;
      TextView pleaseWaitText = ViewBindings.findChildViewById(rootView, id);
      if (pleaseWaitText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recordButton;
      ImageView recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.savingView;
      ConstraintLayout savingView = ViewBindings.findChildViewById(rootView, id);
      if (savingView == null) {
        break missingId;
      }

      id = R.id.scanningView;
      ConstraintLayout scanningView = ViewBindings.findChildViewById(rootView, id);
      if (scanningView == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      GLSurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.textTimer;
      TextView textTimer = ViewBindings.findChildViewById(rootView, id);
      if (textTimer == null) {
        break missingId;
      }

      // The root is cast a second time for the root field; both casts yield the same object, so
      // getRoot() and captureLayout always match.
      return new CaptureLayoutBinding((ConstraintLayout) rootView, backButton, captureLayout,
          capturePhotoButton, capturedPhotoPreview, capturedThumbBottom, capturedThumbCount,
          capturedThumbCountBackground, capturedThumbMiddle, capturedThumbTop, guideFullscreenButton,
          guideFullscreenContent, guideFullscreenIcon, guideFullscreenInfo, guideFullscreenLayout,
          guideFullscreenTitle, guideTopIcon, guideTopInfo, guideTopLayout, guideTopTitle,
          percentageText, pleaseWaitText, progressBar, recordButton, savingView, scanningView,
          surfaceView, textTimer);
    }
    // Turns the numeric id into its full package:type/entry resource name so the message shows
    // which view was missing rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
