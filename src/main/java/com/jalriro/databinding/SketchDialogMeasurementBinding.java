/*
 * Binds the measurement dialog layout: a RelativeLayout root with an EnToggleBar for placement and
 * an EnEditText for the measurement text, both public final fields. inflate builds the views
 * detached, optionally adds them to a parent, then calls bind. bind resolves the placement bar
 * first and the text field second, and builds the binding only once both are found.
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
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnToggleBar;

public final class SketchDialogMeasurementBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnToggleBar sketchDialogMeasurementPlacement;

  @NonNull
  public final EnEditText sketchDialogMeasurementText;

  private SketchDialogMeasurementBinding(@NonNull RelativeLayout rootView,
      @NonNull EnToggleBar sketchDialogMeasurementPlacement,
      @NonNull EnEditText sketchDialogMeasurementText) {
    this.rootView = rootView;
    this.sketchDialogMeasurementPlacement = sketchDialogMeasurementPlacement;
    this.sketchDialogMeasurementText = sketchDialogMeasurementText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SketchDialogMeasurementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SketchDialogMeasurementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so its layout params apply, while attachment is left to the addView
    // below; with attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.sketch_dialog_measurement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SketchDialogMeasurementBinding bind(@NonNull View rootView) {
    // Holds whichever ID is being resolved, so the error path can report exactly which one failed.
    int id;
    // A missing placement bar breaks out before the text field is searched, so the error names the
    // placement ID even if both are absent.
    missingId: {
      id = R.id.sketch_dialog_measurement_placement;
      EnToggleBar sketchDialogMeasurementPlacement = ViewBindings.findChildViewById(rootView, id);
      if (sketchDialogMeasurementPlacement == null) {
        break missingId;
      }

      id = R.id.sketch_dialog_measurement_text;
      EnEditText sketchDialogMeasurementText = ViewBindings.findChildViewById(rootView, id);
      if (sketchDialogMeasurementText == null) {
        break missingId;
      }

      // The RelativeLayout cast comes only after both lookups pass; a root of any other type fails
      // here with ClassCastException.
      return new SketchDialogMeasurementBinding((RelativeLayout) rootView,
          sketchDialogMeasurementPlacement, sketchDialogMeasurementText);
    }
    // Looks up the resource name of the failing ID so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
