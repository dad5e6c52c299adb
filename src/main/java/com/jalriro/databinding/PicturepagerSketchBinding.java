/*
 * Binds the sketch page layout, a FrameLayout root holding an EnSketchView and an EnTextView
 * title, and exposes both as public final fields. inflate builds the tree detached, optionally
 * adds it to a parent, then hands the root to bind. bind looks each child up by ID in a fixed
 * order and builds the binding only once all are found.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.sketch.EnSketchView;

public final class PicturepagerSketchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EnSketchView picturepagerSketchSketchview;

  @NonNull
  public final EnTextView picturepagerSketchTitle;

  private PicturepagerSketchBinding(@NonNull FrameLayout rootView,
      @NonNull EnSketchView picturepagerSketchSketchview,
      @NonNull EnTextView picturepagerSketchTitle) {
    this.rootView = rootView;
    this.picturepagerSketchSketchview = picturepagerSketchSketchview;
    this.picturepagerSketchTitle = picturepagerSketchTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicturepagerSketchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PicturepagerSketchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so its layout params apply without attaching; a true flag
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.picturepager_sketch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicturepagerSketchBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break it still names the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labelled block to the shared error path; reaching the
    // return means every required child exists.
    missingId: {
      id = R.id.picturepager_sketch_sketchview;
      EnSketchView picturepagerSketchSketchview = ViewBindings.findChildViewById(rootView, id);
      if (picturepagerSketchSketchview == null) {
        break missingId;
      }

      id = R.id.picturepager_sketch_title;
      EnTextView picturepagerSketchTitle = ViewBindings.findChildViewById(rootView, id);
      if (picturepagerSketchTitle == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed, so a root that is not a FrameLayout
      // fails here with ClassCastException.
      return new PicturepagerSketchBinding((FrameLayout) rootView, picturepagerSketchSketchview,
          picturepagerSketchTitle);
    }
    // The numeric ID is turned into its resource name, so the exception message names the first
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
