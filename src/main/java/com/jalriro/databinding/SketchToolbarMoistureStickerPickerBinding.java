/*
 * Wraps the views of the sketch_toolbar_moisture_sticker_picker layout in typed fields. inflate
 * builds the view tree and hands its root to bind. bind looks up the cancel button and the sticker
 * grid, and calls the private constructor only after both are found. A binding therefore exists
 * only when both child views are present, so callers can use its public fields without null
 * checks. Callers can start from either inflate or bind, and bind alone suits a view tree that was
 * inflated elsewhere.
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
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.sketch.sticker.StickerGrid;

public final class SketchToolbarMoistureStickerPickerBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, so the whole layout is attached or detached through
   * this one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnButton2 sketchToolbarMoistureStickerPickerCancelButton;

  @NonNull
  public final StickerGrid sketchToolbarMoistureStickerPickerGrid;

  private SketchToolbarMoistureStickerPickerBinding(@NonNull LinearLayout rootView,
      @NonNull EnButton2 sketchToolbarMoistureStickerPickerCancelButton,
      @NonNull StickerGrid sketchToolbarMoistureStickerPickerGrid) {
    this.rootView = rootView;
    this.sketchToolbarMoistureStickerPickerCancelButton = sketchToolbarMoistureStickerPickerCancelButton;
    this.sketchToolbarMoistureStickerPickerGrid = sketchToolbarMoistureStickerPickerGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SketchToolbarMoistureStickerPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SketchToolbarMoistureStickerPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can still derive layout params
    // from it. Attaching is done separately below, and that step needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.sketch_toolbar_moisture_sticker_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SketchToolbarMoistureStickerPickerBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error can name the missing one.
    int id;
    // Lookups run in field order, and the first null jumps past the return with id still set. A
    // layout missing both views therefore reports only the cancel button.
    missingId: {
      id = R.id.sketch_toolbar_moisture_sticker_picker_cancel_button;
      EnButton2 sketchToolbarMoistureStickerPickerCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarMoistureStickerPickerCancelButton == null) {
        break missingId;
      }

      id = R.id.sketch_toolbar_moisture_sticker_picker_grid;
      StickerGrid sketchToolbarMoistureStickerPickerGrid = ViewBindings.findChildViewById(rootView, id);
      if (sketchToolbarMoistureStickerPickerGrid == null) {
        break missingId;
      }

      return new SketchToolbarMoistureStickerPickerBinding((LinearLayout) rootView,
          sketchToolbarMoistureStickerPickerCancelButton, sketchToolbarMoistureStickerPickerGrid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
