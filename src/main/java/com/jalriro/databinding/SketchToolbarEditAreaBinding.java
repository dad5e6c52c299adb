/*
 * Binds the area edit toolbar layout: a LinearLayout root holding three EnToolbarButton children
 * (opening, delete and done), exposed as public final fields. inflate builds the row detached,
 * adds it to a parent only on request, and passes it to bind. bind finds the buttons in a fixed
 * order and throws as soon as one is missing, so callers receive either all three buttons or an
 * exception.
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

public final class SketchToolbarEditAreaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the other two buttons, this one's ID has no highlight segment: it is resolved from
   * sketch_toolbar_area_opening.
   */
  @NonNull
  public final EnToolbarButton sketchToolbarAreaOpening;

  @NonNull
  public final EnToolbarButton sketchToolbarHighlightAreaDelete;

  @NonNull
  public final EnToolbarButton sketchToolbarHighlightAreaDone;

  private SketchToolbarEditAreaBinding(@NonNull LinearLayout rootView,
      @NonNull EnToolbarButton sketchToolbarAreaOpening,
      @NonNull EnToolbarButton sketchToolbarHighlightAreaDelete,
      @NonNull EnToolbarButton sketchToolbarHighlightAreaDone) {
    this.rootView = rootView;
    this.sketchToolbarAreaOpening = sketchToolbarAreaOpening;
    this.sketchToolbarHighlightAreaDelete = sketchToolbarHighlightAreaDelete;
    this.sketchToolbarHighlightAreaDone = sketchToolbarHighlightAreaDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SketchToolbarEditAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SketchToolbarEditAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params without attaching;
    // a true flag needs a non-null parent for the addView that follows.
    View root = inflater.inflate(R.layout.sketch_toolbar_edit_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SketchToolbarEditAreaBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID that came back null.
    int id;
    // Lookups run opening, delete, done; the first null breaks here, so with delete and done both
    // missing the error names delete.
    missingId: {
      id = R.id.sketch_toolbar_area_opening;
      EnToolbarButton sketchToolbarAreaOpening = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarAreaOpening == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_highlight_area_delete;
      EnToolbarButton sketchToolbarHighlightAreaDelete = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarHighlightAreaDelete == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_highlight_area_done;
      EnToolbarButton sketchToolbarHighlightAreaDone = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarHighlightAreaDone == null) {
        break missingId;
      }

      // The LinearLayout cast runs only once all three buttons are found, so a root of another
      // type fails here with ClassCastException.
      return new SketchToolbarEditAreaBinding((LinearLayout) rootView, sketchToolbarAreaOpening,
          sketchToolbarHighlightAreaDelete, sketchToolbarHighlightAreaDone);
    }
    // Maps the failing ID to its resource name so the exception message names the missing button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
