/*
 * Binds the sketch_toolbar_node_highlight layout, whose LinearLayout root holds two
 * EnToolbarButton children, the done button and the view button. Both inflate overloads end in
 * bind, which resolves each child by id in turn and builds the binding only when both are present.
 * Any absent child aborts with an exception that names its resource.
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
import com.jalriro.ui.EnToolbarButton;

public final class SketchToolbarNodeHighlightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnToolbarButton sketchToolbarNodeHighlightDone;

  @NonNull
  public final EnToolbarButton sketchToolbarNodeHighlightView;

  private SketchToolbarNodeHighlightBinding(@NonNull LinearLayout rootView,
      @NonNull EnToolbarButton sketchToolbarNodeHighlightDone,
      @NonNull EnToolbarButton sketchToolbarNodeHighlightView) {
    this.rootView = rootView;
    this.sketchToolbarNodeHighlightDone = sketchToolbarNodeHighlightDone;
    this.sketchToolbarNodeHighlightView = sketchToolbarNodeHighlightView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static SketchToolbarNodeHighlightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SketchToolbarNodeHighlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sketch_toolbar_node_highlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SketchToolbarNodeHighlightBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error can name the missing one.
    int id;
    // Example: if the done button is found but the view button is not, id still holds
    // R.id.sketch_toolbar_node_highlight_view when the break fires. getResourceName below then
    // turns that id into the name shown in the message.
    missingId: {
      id = R.id.sketch_toolbar_node_highlight_done;
      EnToolbarButton sketchToolbarNodeHighlightDone = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarNodeHighlightDone == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_node_highlight_view;
      EnToolbarButton sketchToolbarNodeHighlightView = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarNodeHighlightView == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout. Any other root type makes
      // this line throw ClassCastException instead of the missing-view error.
      return new SketchToolbarNodeHighlightBinding((LinearLayout) rootView,
          sketchToolbarNodeHighlightDone, sketchToolbarNodeHighlightView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
