/*
 * Inflates the sketch_toolbar_edit_drawtool_freehand layout, or wraps a tree already inflated from
 * it, and keeps final typed references to its RelativeLayout root and eight descendants: five
 * EnTextView, two EnSketchColorPicker (fill and stroke) and one EnButton2. A call flows from
 * either inflate overload into bind, which resolves the ids in a fixed order and builds the
 * binding through the private constructor only when all eight resolve. Otherwise it throws before
 * any object is made. Apart from these references the class keeps no state.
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
 * A view binding for the layout R.layout.sketch_toolbar_edit_drawtool_freehand
 */
public final class SketchToolbarEditDrawtoolFreehandBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view a caller attaches or sets as content, and the other fields
   * all sit below it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolFreehandFillLabel;

  /**
   * The fill and stroke pickers are separate instances under separate ids, so a change made on one
   * is not seen by the other through this binding.
   */
  @NonNull
  public final EnSketchColorPicker sketchToolbarEditDrawtoolFreehandFillPicker;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolFreehandFillValue;

  @NonNull
  public final EnButton2 sketchToolbarEditDrawtoolFreehandSave;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolFreehandStrokeLabel;

  @NonNull
  public final EnSketchColorPicker sketchToolbarEditDrawtoolFreehandStrokePicker;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolFreehandStrokeValue;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolFreehandTitle;

  /**
   * Reached only from bind, so each argument here has already been found and cast to its field's
   * type.
   */
  private SketchToolbarEditDrawtoolFreehandBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView sketchToolbarEditDrawtoolFreehandFillLabel,
      @NonNull EnSketchColorPicker sketchToolbarEditDrawtoolFreehandFillPicker,
      @NonNull EnTextView sketchToolbarEditDrawtoolFreehandFillValue,
      @NonNull EnButton2 sketchToolbarEditDrawtoolFreehandSave,
      @NonNull EnTextView sketchToolbarEditDrawtoolFreehandStrokeLabel,
      @NonNull EnSketchColorPicker sketchToolbarEditDrawtoolFreehandStrokePicker,
      @NonNull EnTextView sketchToolbarEditDrawtoolFreehandStrokeValue,
      @NonNull EnTextView sketchToolbarEditDrawtoolFreehandTitle) {
    this.rootView = rootView;
    this.sketchToolbarEditDrawtoolFreehandFillLabel = sketchToolbarEditDrawtoolFreehandFillLabel;
    this.sketchToolbarEditDrawtoolFreehandFillPicker = sketchToolbarEditDrawtoolFreehandFillPicker;
    this.sketchToolbarEditDrawtoolFreehandFillValue = sketchToolbarEditDrawtoolFreehandFillValue;
    this.sketchToolbarEditDrawtoolFreehandSave = sketchToolbarEditDrawtoolFreehandSave;
    this.sketchToolbarEditDrawtoolFreehandStrokeLabel = sketchToolbarEditDrawtoolFreehandStrokeLabel;
    this.sketchToolbarEditDrawtoolFreehandStrokePicker = sketchToolbarEditDrawtoolFreehandStrokePicker;
    this.sketchToolbarEditDrawtoolFreehandStrokeValue = sketchToolbarEditDrawtoolFreehandStrokeValue;
    this.sketchToolbarEditDrawtoolFreehandTitle = sketchToolbarEditDrawtoolFreehandTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SketchToolbarEditDrawtoolFreehandBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must add getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is honoured only with a non-null parent; with null it fails at parent.addView.
   */
  @NonNull
  public static SketchToolbarEditDrawtoolFreehandBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only to build fitting layout params; attach stays false so the
    // add below is the only one.
    View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_freehand, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, but bind searches under root, so it finds the same
      // children either way.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SketchToolbarEditDrawtoolFreehandBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The first missing id in this order is the one reported: if both strokeLabel and title are
    // absent, the message names strokeLabel, because the block is left at that step.
    missingId: {
      id = R.id.sketch_toolbar_edit_drawtool_freehand_fillLabel;
      // Returns null for an id with no view under rootView, which sends control to the error path;
      // a wrong view type throws ClassCastException here instead.
      EnTextView sketchToolbarEditDrawtoolFreehandFillLabel = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolFreehandFillLabel == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_freehand_fillPicker;
      EnSketchColorPicker sketchToolbarEditDrawtoolFreehandFillPicker = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolFreehandFillPicker == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_freehand_fillValue;
      EnTextView sketchToolbarEditDrawtoolFreehandFillValue = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolFreehandFillValue == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_freehand_save;
      EnButton2 sketchToolbarEditDrawtoolFreehandSave = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolFreehandSave == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_freehand_strokeLabel;
      EnTextView sketchToolbarEditDrawtoolFreehandStrokeLabel = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolFreehandStrokeLabel == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_freehand_strokePicker;
      EnSketchColorPicker sketchToolbarEditDrawtoolFreehandStrokePicker = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolFreehandStrokePicker == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_freehand_strokeValue;
      EnTextView sketchToolbarEditDrawtoolFreehandStrokeValue = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolFreehandStrokeValue == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_freehand_title;
      EnTextView sketchToolbarEditDrawtoolFreehandTitle = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolFreehandTitle == null) {
        break missingId;
      }

      // The RelativeLayout cast fails with ClassCastException when bind is handed a root of
      // another type, even if all eight children were found.
      return new SketchToolbarEditDrawtoolFreehandBinding((RelativeLayout) rootView,
          sketchToolbarEditDrawtoolFreehandFillLabel, sketchToolbarEditDrawtoolFreehandFillPicker,
          sketchToolbarEditDrawtoolFreehandFillValue, sketchToolbarEditDrawtoolFreehandSave,
          sketchToolbarEditDrawtoolFreehandStrokeLabel, sketchToolbarEditDrawtoolFreehandStrokePicker,
          sketchToolbarEditDrawtoolFreehandStrokeValue, sketchToolbarEditDrawtoolFreehandTitle);
    }
    // getResourceName turns the numeric id into a readable package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
