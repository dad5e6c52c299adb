/*
 * Inflates the sketch_toolbar_edit_drawtool_measurement layout, or wraps an existing tree from it,
 * and holds final typed references to its RelativeLayout root and eight descendants. These are
 * five EnTextView, one EnSketchColorPicker, one EnSketchTextSizePicker and one EnButton2. Both
 * inflate overloads feed bind, which resolves every id in a fixed order and calls the private
 * constructor only when all are present. A missing view ends in a NullPointerException naming it,
 * so callers either get a complete binding or none.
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
import com.jalriro.ui.sketch.EnSketchTextSizePicker;

/**
 * A view binding for the layout R.layout.sketch_toolbar_edit_drawtool_measurement
 */
public final class SketchToolbarEditDrawtoolMeasurementBinding implements ViewBinding {
  /**
   * Returned by getRoot; all public fields reference views beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolMeasurementColorLabel;

  @NonNull
  public final EnSketchColorPicker sketchToolbarEditDrawtoolMeasurementColorPicker;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolMeasurementColorValue;

  @NonNull
  public final EnButton2 sketchToolbarEditDrawtoolMeasurementSave;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolMeasurementSizeLabel;

  /**
   * Unlike the other pickers here, this field is typed EnSketchTextSizePicker, so the view under
   * its id must be of that type or bind throws ClassCastException.
   */
  @NonNull
  public final EnSketchTextSizePicker sketchToolbarEditDrawtoolMeasurementSizePicker;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolMeasurementSizeValue;

  @NonNull
  public final EnTextView sketchToolbarEditDrawtoolMeasurementTitle;

  /**
   * Private; bind is its only caller and passes views already found and cast.
   */
  private SketchToolbarEditDrawtoolMeasurementBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView sketchToolbarEditDrawtoolMeasurementColorLabel,
      @NonNull EnSketchColorPicker sketchToolbarEditDrawtoolMeasurementColorPicker,
      @NonNull EnTextView sketchToolbarEditDrawtoolMeasurementColorValue,
      @NonNull EnButton2 sketchToolbarEditDrawtoolMeasurementSave,
      @NonNull EnTextView sketchToolbarEditDrawtoolMeasurementSizeLabel,
      @NonNull EnSketchTextSizePicker sketchToolbarEditDrawtoolMeasurementSizePicker,
      @NonNull EnTextView sketchToolbarEditDrawtoolMeasurementSizeValue,
      @NonNull EnTextView sketchToolbarEditDrawtoolMeasurementTitle) {
    this.rootView = rootView;
    this.sketchToolbarEditDrawtoolMeasurementColorLabel = sketchToolbarEditDrawtoolMeasurementColorLabel;
    this.sketchToolbarEditDrawtoolMeasurementColorPicker = sketchToolbarEditDrawtoolMeasurementColorPicker;
    this.sketchToolbarEditDrawtoolMeasurementColorValue = sketchToolbarEditDrawtoolMeasurementColorValue;
    this.sketchToolbarEditDrawtoolMeasurementSave = sketchToolbarEditDrawtoolMeasurementSave;
    this.sketchToolbarEditDrawtoolMeasurementSizeLabel = sketchToolbarEditDrawtoolMeasurementSizeLabel;
    this.sketchToolbarEditDrawtoolMeasurementSizePicker = sketchToolbarEditDrawtoolMeasurementSizePicker;
    this.sketchToolbarEditDrawtoolMeasurementSizeValue = sketchToolbarEditDrawtoolMeasurementSizeValue;
    this.sketchToolbarEditDrawtoolMeasurementTitle = sketchToolbarEditDrawtoolMeasurementTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same final reference on every call.
    return rootView;
  }

  /**
   * Inflates detached with no parent, so the caller must place getRoot() in a hierarchy itself.
   */
  @NonNull
  public static SketchToolbarEditDrawtoolMeasurementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a null parent, attachToParent must be false, or parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static SketchToolbarEditDrawtoolMeasurementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout params match that container; attach is false so
    // it is added exactly once, below.
    View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_measurement, parent, false);
    if (attachToParent) {
      // Runs before bind, so if a required view is missing the root stays attached to parent while
      // the exception propagates.
      parent.addView(root);
    }
    // Any exception from bind passes straight out of both inflate overloads, since nothing here
    // catches it.
    return bind(root);
  }

  @NonNull
  public static SketchToolbarEditDrawtoolMeasurementBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run colorLabel, colorPicker, colorValue, save, sizeLabel, sizePicker, sizeValue,
    // title; the first null stops the rest.
    missingId: {
      id = R.id.sketch_toolbar_edit_drawtool_measurement_colorLabel;
      EnTextView sketchToolbarEditDrawtoolMeasurementColorLabel = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolMeasurementColorLabel == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_measurement_colorPicker;
      EnSketchColorPicker sketchToolbarEditDrawtoolMeasurementColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolMeasurementColorPicker == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_measurement_colorValue;
      EnTextView sketchToolbarEditDrawtoolMeasurementColorValue = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolMeasurementColorValue == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_measurement_save;
      EnButton2 sketchToolbarEditDrawtoolMeasurementSave = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolMeasurementSave == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_measurement_sizeLabel;
      EnTextView sketchToolbarEditDrawtoolMeasurementSizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolMeasurementSizeLabel == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_measurement_sizePicker;
      // Example: if sizeLabel is found but this lookup returns null, control leaves the block with
      // id holding the sizePicker id.
      EnSketchTextSizePicker sketchToolbarEditDrawtoolMeasurementSizePicker = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolMeasurementSizePicker == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_measurement_sizeValue;
      EnTextView sketchToolbarEditDrawtoolMeasurementSizeValue = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolMeasurementSizeValue == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_edit_drawtool_measurement_title;
      EnTextView sketchToolbarEditDrawtoolMeasurementTitle = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarEditDrawtoolMeasurementTitle == null) {
        break missingId;
      }

      // Fails with ClassCastException when rootView is not a RelativeLayout, even after every
      // child was found.
      return new SketchToolbarEditDrawtoolMeasurementBinding((RelativeLayout) rootView,
          sketchToolbarEditDrawtoolMeasurementColorLabel, sketchToolbarEditDrawtoolMeasurementColorPicker,
          sketchToolbarEditDrawtoolMeasurementColorValue, sketchToolbarEditDrawtoolMeasurementSave,
          sketchToolbarEditDrawtoolMeasurementSizeLabel, sketchToolbarEditDrawtoolMeasurementSizePicker,
          sketchToolbarEditDrawtoolMeasurementSizeValue, sketchToolbarEditDrawtoolMeasurementTitle);
    }
    // Turns the id into a package:id/entry name, such as
    // package:id/sketch_toolbar_edit_drawtool_measurement_sizePicker for the case traced above.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so callers see a missing view as they would a null reference,
    // with the name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
