/*
 * Wraps the picture crop layout: a FrameLayout root and six children, namely two EnButtons, a
 * ProgressBar, a plain overlay View, an EnCroppableImageViewTouch and an EnTextView. Both inflate
 * overloads inflate the layout, optionally add the root to a parent, and defer to bind. bind
 * resolves the six ids in a fixed order and returns a binding only when every one is present.
 * Otherwise it throws, naming the first absent id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnCroppableImageViewTouch;
import com.jalriro.ui.EnTextView;

public final class PagePicturecropBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EnButton pagePicturecropBack;

  @NonNull
  public final EnButton pagePicturecropDone;

  @NonNull
  public final ProgressBar pagePicturecropLoading;

  /**
   * Held as plain View, so any view class with this id passes the lookup.
   */
  @NonNull
  public final View pagePicturecropOverlay;

  @NonNull
  public final EnCroppableImageViewTouch pagePicturecropViewer;

  @NonNull
  public final EnTextView pageTapsMessage;

  /**
   * Private and called only from bind once all six views were found, so each public field is
   * non-null.
   */
  private PagePicturecropBinding(@NonNull FrameLayout rootView,
      @NonNull EnButton pagePicturecropBack, @NonNull EnButton pagePicturecropDone,
      @NonNull ProgressBar pagePicturecropLoading, @NonNull View pagePicturecropOverlay,
      @NonNull EnCroppableImageViewTouch pagePicturecropViewer,
      @NonNull EnTextView pageTapsMessage) {
    this.rootView = rootView;
    this.pagePicturecropBack = pagePicturecropBack;
    this.pagePicturecropDone = pagePicturecropDone;
    this.pagePicturecropLoading = pagePicturecropLoading;
    this.pagePicturecropOverlay = pagePicturecropOverlay;
    this.pagePicturecropViewer = pagePicturecropViewer;
    this.pageTapsMessage = pageTapsMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagePicturecropBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and false, the returned root is detached and the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagePicturecropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets it build layout params, while false defers attaching to addView.
    // addView throws a NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.page_picturecrop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagePicturecropBinding bind(@NonNull View rootView) {
    // Each lookup that finds no view breaks out with its id for the error below.
    int id;
    // With both the back and done buttons absent, the first break fires at page_picturecrop_back,
    // so only that id appears in the error.
    missingId: {
      id = R.id.page_picturecrop_back;
      EnButton pagePicturecropBack = ViewBindings.findChildViewById(rootView, id);
      if (pagePicturecropBack == null) {
        break missingId;
      }

      id = R.id.page_picturecrop_done;
      EnButton pagePicturecropDone = ViewBindings.findChildViewById(rootView, id);
      if (pagePicturecropDone == null) {
        break missingId;
      }

      id = R.id.page_picturecrop_loading;
      ProgressBar pagePicturecropLoading = ViewBindings.findChildViewById(rootView, id);
      if (pagePicturecropLoading == null) {
        break missingId;
      }

      id = R.id.page_picturecrop_overlay;
      View pagePicturecropOverlay = ViewBindings.findChildViewById(rootView, id);
      if (pagePicturecropOverlay == null) {
        break missingId;
      }

      id = R.id.page_picturecrop_viewer;
      EnCroppableImageViewTouch pagePicturecropViewer = ViewBindings.findChildViewById(rootView, id);
      if (pagePicturecropViewer == null) {
        break missingId;
      }

      id = R.id.page_taps_message;
      EnTextView pageTapsMessage = ViewBindings.findChildViewById(rootView, id);
      if (pageTapsMessage == null) {
        break missingId;
      }

      // The root has to be a FrameLayout; otherwise this cast throws ClassCastException after all
      // lookups passed.
      return new PagePicturecropBinding((FrameLayout) rootView, pagePicturecropBack, pagePicturecropDone,
          pagePicturecropLoading, pagePicturecropOverlay, pagePicturecropViewer, pageTapsMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
