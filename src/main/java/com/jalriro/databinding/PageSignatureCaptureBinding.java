/*
 * Binds the page_signature_capture layout, giving typed access to its back button, signature
 * canvas, center guide view, clear and done buttons and three text views, all under a
 * RelativeLayout root. Both inflate overloads finish in bind, which resolves the eight ids in a
 * fixed order. bind constructs the binding only when each view is found; the first absent id ends
 * in a NullPointerException that names it. Code driving the page reads the public fields directly
 * and places getRoot on screen.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnSignatureView;
import com.jalriro.ui.EnTextView;

public final class PageSignatureCaptureBinding implements ViewBinding {
  /**
   * getRoot narrows the type to RelativeLayout, so callers get it without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * back is an EnButton while clear and done are EnButton2; a view of the other class at one of
   * these ids throws ClassCastException when assigned in bind.
   */
  @NonNull
  public final EnButton pageSignatureCaptureBack;

  @NonNull
  public final EnSignatureView pageSignatureCaptureCanvas;

  /**
   * Declared as plain View, so any view class at page_signature_capture_centerguide satisfies the
   * lookup, while the other fields require their named classes.
   */
  @NonNull
  public final View pageSignatureCaptureCenterguide;

  @NonNull
  public final EnButton2 pageSignatureCaptureClear;

  @NonNull
  public final EnButton2 pageSignatureCaptureDone;

  @NonNull
  public final EnTextView pageSignatureCaptureLegaltext;

  @NonNull
  public final EnTextView pageSignatureCaptureSignhere;

  @NonNull
  public final EnTextView pageSignatureCaptureTitle;

  /**
   * Private; reached only from bind, after every argument has passed its null check.
   */
  private PageSignatureCaptureBinding(@NonNull RelativeLayout rootView,
      @NonNull EnButton pageSignatureCaptureBack,
      @NonNull EnSignatureView pageSignatureCaptureCanvas,
      @NonNull View pageSignatureCaptureCenterguide, @NonNull EnButton2 pageSignatureCaptureClear,
      @NonNull EnButton2 pageSignatureCaptureDone,
      @NonNull EnTextView pageSignatureCaptureLegaltext,
      @NonNull EnTextView pageSignatureCaptureSignhere, @NonNull EnTextView pageSignatureCaptureTitle) {
    this.rootView = rootView;
    this.pageSignatureCaptureBack = pageSignatureCaptureBack;
    this.pageSignatureCaptureCanvas = pageSignatureCaptureCanvas;
    this.pageSignatureCaptureCenterguide = pageSignatureCaptureCenterguide;
    this.pageSignatureCaptureClear = pageSignatureCaptureClear;
    this.pageSignatureCaptureDone = pageSignatureCaptureDone;
    this.pageSignatureCaptureLegaltext = pageSignatureCaptureLegaltext;
    this.pageSignatureCaptureSignhere = pageSignatureCaptureSignhere;
    this.pageSignatureCaptureTitle = pageSignatureCaptureTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSignatureCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSignatureCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView rather than passed to inflate, so the method returns
    // the page's own root; a true flag with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.page_signature_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSignatureCaptureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run back, canvas, centerguide, clear, done, legaltext, signhere, title; when several
    // views are absent, the earliest in that order is the one reported.
    missingId: {
      id = R.id.page_signature_capture_back;
      EnButton pageSignatureCaptureBack = ViewBindings.findChildViewById(rootView, id);
      if (pageSignatureCaptureBack == null) {
        break missingId;
      }

      id = R.id.page_signature_capture_canvas;
      EnSignatureView pageSignatureCaptureCanvas = ViewBindings.findChildViewById(rootView, id);
      if (pageSignatureCaptureCanvas == null) {
        break missingId;
      }

      id = R.id.page_signature_capture_centerguide;
      View pageSignatureCaptureCenterguide = ViewBindings.findChildViewById(rootView, id);
      if (pageSignatureCaptureCenterguide == null) {
        break missingId;
      }

      id = R.id.page_signature_capture_clear;
      EnButton2 pageSignatureCaptureClear = ViewBindings.findChildViewById(rootView, id);
      if (pageSignatureCaptureClear == null) {
        break missingId;
      }

      id = R.id.page_signature_capture_done;
      EnButton2 pageSignatureCaptureDone = ViewBindings.findChildViewById(rootView, id);
      if (pageSignatureCaptureDone == null) {
        break missingId;
      }

      id = R.id.page_signature_capture_legaltext;
      EnTextView pageSignatureCaptureLegaltext = ViewBindings.findChildViewById(rootView, id);
      if (pageSignatureCaptureLegaltext == null) {
        break missingId;
      }

      id = R.id.page_signature_capture_signhere;
      EnTextView pageSignatureCaptureSignhere = ViewBindings.findChildViewById(rootView, id);
      if (pageSignatureCaptureSignhere == null) {
        break missingId;
      }

      id = R.id.page_signature_capture_title;
      EnTextView pageSignatureCaptureTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageSignatureCaptureTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root handed to bind is not a RelativeLayout.
      return new PageSignatureCaptureBinding((RelativeLayout) rootView, pageSignatureCaptureBack,
          pageSignatureCaptureCanvas, pageSignatureCaptureCenterguide, pageSignatureCaptureClear,
          pageSignatureCaptureDone, pageSignatureCaptureLegaltext, pageSignatureCaptureSignhere,
          pageSignatureCaptureTitle);
    }
    // Gives e.g. com.jalriro:id/page_signature_capture_canvas if the canvas is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
