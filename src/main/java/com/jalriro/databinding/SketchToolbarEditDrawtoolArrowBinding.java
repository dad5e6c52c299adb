/*
 * Inflates the sketch_toolbar_edit_drawtool_arrow layout, or wraps a tree already inflated from
 * it, and returns final typed references to its RelativeLayout root and five descendants: three
 * EnTextView, one EnSketchColorPicker and one EnButton2. Both inflate overloads end in bind, which
 * looks up each id in turn and calls the private constructor only once all of them are found. An
 * instance therefore exists only when every view is present, and its references never change after
 * construction.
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
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.sketch.EnSketchColorPicker;

/**
 * A view binding for the layout R.layout.sketch_toolbar_edit_drawtool_arrow
 */
public final class SketchToolbarEditDrawtoolArrowBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed through getRoot so a caller places this single view in its
   * own hierarchy.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolArrowColorLabel;

  @NonNull
  public final EnSketchColorPicker sketchToolbarEditDrawtoolArrowColorPicker;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolArrowColorValue;

  @NonNull
  public final EnButton2 sketchToolbarEditDrawtoolArrowSave;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolArrowTitle;

  /**
   * Private, so bind is the only way in, and bind has already null-checked every argument.
   */
  private SketchToolbarEditDrawtoolArrowBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView sketchToolbarEditDrawtoolArrowColorLabel,
      @NonNull EnSketchColorPicker sketchToolbarEditDrawtoolArrowColorPicker,
      @NonNull EnTextView sketchToolbarEditDrawtoolArrowColorValue,
      @NonNull EnButton2 sketchToolbarEditDrawtoolArrowSave,
      @NonNull EnTextView sketchToolbarEditDrawtoolArrowTitle) {
    this.rootView = rootView;
    this.sketchToolbarEditDrawtoolArrowColorLabel = sketchToolbarEditDrawtoolArrowColorLabel;
    this.sketchToolbarEditDrawtoolArrowColorPicker = sketchToolbarEditDrawtoolArrowColorPicker;
    this.sketchToolbarEditDrawtoolArrowColorValue = sketchToolbarEditDrawtoolArrowColorValue;
    this.sketchToolbarEditDrawtoolArrowSave = sketchToolbarEditDrawtoolArrowSave;
    this.sketchToolbarEditDrawtoolArrowTitle = sketchToolbarEditDrawtoolArrowTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have nothing to resolve against, so no layout
   * params are built for it here.
   */
  @NonNull
  public static SketchToolbarEditDrawtoolArrowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent with attachToParent true reaches parent.addView and throws NullPointerException.
   */
  @NonNull
  public static SketchToolbarEditDrawtoolArrowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params of the
    // parent's type without adding the view; adding is left to the next lines.
    View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_arrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SketchToolbarEditDrawtoolArrowBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out past the return to the error path, with id still naming the
    // view that was not found.
    missingId: {
      id = R.id.sketch_toolbar_edit_drawtool_arrow_colorLabel;
      // The lookup searches below rootView, not rootView itself; a view of another type under this
      // id fails with ClassCastException instead of returning null.
      EnTextView sketchToolbarEditDrawtoolArrowColorLabel = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolArrowColorLabel == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_arrow_colorPicker;
      EnSketchColorPicker sketchToolbarEditDrawtoolArrowColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolArrowColorPicker == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_arrow_colorValue;
      EnTextView sketchToolbarEditDrawtoolArrowColorValue = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolArrowColorValue == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_arrow_save;
      EnButton2 sketchToolbarEditDrawtoolArrowSave = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolArrowSave == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_arrow_title;
      EnTextView sketchToolbarEditDrawtoolArrowTitle = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolArrowTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed in is not a RelativeLayout.
      return new SketchToolbarEditDrawtoolArrowBinding((RelativeLayout) rootView,
          sketchToolbarEditDrawtoolArrowColorLabel, sketchToolbarEditDrawtoolArrowColorPicker,
          sketchToolbarEditDrawtoolArrowColorValue, sketchToolbarEditDrawtoolArrowSave,
          sketchToolbarEditDrawtoolArrowTitle);
    }
    // Example: if the label is found but the color picker is not, id still holds the picker's id
    // and the name has the form package:id/sketch_toolbar_edit_drawtool_arrow_colorPicker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
