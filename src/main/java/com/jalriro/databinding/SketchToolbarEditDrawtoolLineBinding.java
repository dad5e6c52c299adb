/*
 * Inflates the sketch_toolbar_edit_drawtool_line layout, or wraps an existing tree from it, and
 * exposes its RelativeLayout root plus eight descendants as final typed fields: five EnTextView,
 * two EnSketchColorPicker for fill and stroke, and one EnButton2. Each inflate overload passes its
 * result to bind. bind fetches the ids in sequence and stops at the first one that is absent. Only
 * a complete set reaches the private constructor, so no instance ever has a missing view, and
 * nothing is reassigned afterwards.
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
 * A view binding for the layout R.layout.sketch_toolbar_edit_drawtool_line
 */
public final class SketchToolbarEditDrawtoolLineBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot; the public fields reference views inside this
   * tree.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolLineFillLabel;

  @NonNull
  public final EnSketchColorPicker sketchToolbarEditDrawtoolLineFillPicker;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolLineFillValue;

  @NonNull
  public final EnButton2 sketchToolbarEditDrawtoolLineSave;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolLineStrokeLabel;

  @NonNull
  public final EnSketchColorPicker sketchToolbarEditDrawtoolLineStrokePicker;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolLineStrokeValue;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolLineTitle;

  /**
   * Called only from bind after all eight lookups succeed, so the non-null annotations hold for
   * every instance.
   */
  private SketchToolbarEditDrawtoolLineBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView sketchToolbarEditDrawtoolLineFillLabel,
      @NonNull EnSketchColorPicker sketchToolbarEditDrawtoolLineFillPicker,
      @NonNull EnTextView sketchToolbarEditDrawtoolLineFillValue,
      @NonNull EnButton2 sketchToolbarEditDrawtoolLineSave,
      @NonNull EnTextView sketchToolbarEditDrawtoolLineStrokeLabel,
      @NonNull EnSketchColorPicker sketchToolbarEditDrawtoolLineStrokePicker,
      @NonNull EnTextView sketchToolbarEditDrawtoolLineStrokeValue,
      @NonNull EnTextView sketchToolbarEditDrawtoolLineTitle) {
    this.rootView = rootView;
    this.sketchToolbarEditDrawtoolLineFillLabel = sketchToolbarEditDrawtoolLineFillLabel;
    this.sketchToolbarEditDrawtoolLineFillPicker = sketchToolbarEditDrawtoolLineFillPicker;
    this.sketchToolbarEditDrawtoolLineFillValue = sketchToolbarEditDrawtoolLineFillValue;
    this.sketchToolbarEditDrawtoolLineSave = sketchToolbarEditDrawtoolLineSave;
    this.sketchToolbarEditDrawtoolLineStrokeLabel = sketchToolbarEditDrawtoolLineStrokeLabel;
    this.sketchToolbarEditDrawtoolLineStrokePicker = sketchToolbarEditDrawtoolLineStrokePicker;
    this.sketchToolbarEditDrawtoolLineStrokeValue = sketchToolbarEditDrawtoolLineStrokeValue;
    this.sketchToolbarEditDrawtoolLineTitle = sketchToolbarEditDrawtoolLineTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The same object on every call, since the field is final.
    return rootView;
  }

  /**
   * Inflates without a parent: no layout params are resolved, and the result is not attached
   * anywhere.
   */
  @NonNull
  public static SketchToolbarEditDrawtoolLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent with attachToParent true ends in NullPointerException at parent.addView.
   */
  @NonNull
  public static SketchToolbarEditDrawtoolLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the add happens only on the following line, while parent still
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_line, parent, false);
    if (attachToParent) {
      // The add happens before binding, so a failure in bind leaves the new view already inside
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SketchToolbarEditDrawtoolLineBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each null result breaks out of this block; falling off the end is impossible because the
    // block ends in a return.
    missingId: {
      id = R.id.sketch_toolbar_edit_drawtool_line_fillLabel;
      // The search covers descendants of rootView but not rootView itself, so the root carrying
      // this id would not count.
      EnTextView sketchToolbarEditDrawtoolLineFillLabel = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolLineFillLabel == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_line_fillPicker;
      EnSketchColorPicker sketchToolbarEditDrawtoolLineFillPicker = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolLineFillPicker == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_line_fillValue;
      EnTextView sketchToolbarEditDrawtoolLineFillValue = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolLineFillValue == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_line_save;
      EnButton2 sketchToolbarEditDrawtoolLineSave = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolLineSave == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_line_strokeLabel;
      EnTextView sketchToolbarEditDrawtoolLineStrokeLabel = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolLineStrokeLabel == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_line_strokePicker;
      EnSketchColorPicker sketchToolbarEditDrawtoolLineStrokePicker = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolLineStrokePicker == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_line_strokeValue;
      EnTextView sketchToolbarEditDrawtoolLineStrokeValue = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolLineStrokeValue == null) {
        break missingId;
      }

      // Last lookup; if it passes, all eight views exist and the binding can be built.
      id = R.id.sketch_toolbar_edit_drawtool_line_title;
      EnTextView sketchToolbarEditDrawtoolLineTitle = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolLineTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout, since the constructor takes
      // that type.
      return new SketchToolbarEditDrawtoolLineBinding((RelativeLayout) rootView,
          sketchToolbarEditDrawtoolLineFillLabel, sketchToolbarEditDrawtoolLineFillPicker,
          sketchToolbarEditDrawtoolLineFillValue, sketchToolbarEditDrawtoolLineSave,
          sketchToolbarEditDrawtoolLineStrokeLabel, sketchToolbarEditDrawtoolLineStrokePicker,
          sketchToolbarEditDrawtoolLineStrokeValue, sketchToolbarEditDrawtoolLineTitle);
    }
    // Example: with the stroke picker absent, id holds its id and the message ends in
    // package:id/sketch_toolbar_edit_drawtool_line_strokePicker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
