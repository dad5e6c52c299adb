/*
 * Binds the chamber edit toolbar layout: a LinearLayout root holding three EnToolbarButton
 * children (delete, done and edit), exposed as public final fields. Both inflate overloads create
 * the row detached, attach it only when asked, and hand it to bind. bind searches under the root
 * for each button in turn and stops at the first missing one, so no binding is built with a null
 * button.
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

public final class SketchToolbarEditChamberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnToolbarButton sketchEditChamberDelete;

  @NonNull
  public final EnToolbarButton sketchEditChamberDone;

  @NonNull
  public final EnToolbarButton sketchEditChamberEdit;

  private SketchToolbarEditChamberBinding(@NonNull LinearLayout rootView,
      @NonNull EnToolbarButton sketchEditChamberDelete,
      @NonNull EnToolbarButton sketchEditChamberDone,
      @NonNull EnToolbarButton sketchEditChamberEdit) {
    this.rootView = rootView;
    this.sketchEditChamberDelete = sketchEditChamberDelete;
    this.sketchEditChamberDone = sketchEditChamberDone;
    this.sketchEditChamberEdit = sketchEditChamberEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SketchToolbarEditChamberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SketchToolbarEditChamberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached to here; attachToParent true makes the
    // next step call addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sketch_toolbar_edit_chamber, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SketchToolbarEditChamberBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup so that after a break the error path can name it.
    int id;
    // The order is delete, done, edit; if done is missing, the break happens before edit is
    // searched and the message names done.
    missingId: {
      id = R.id.sketch_edit_chamber_delete;
      EnToolbarButton sketchEditChamberDelete = ViewBindings.findChildViewById(rootView, id);
      if (sketchEditChamberDelete == null) {
        break missingId;
      }

      id = R.id.sketch_edit_chamber_done;
      EnToolbarButton sketchEditChamberDone = ViewBindings.findChildViewById(rootView, id);
      if (sketchEditChamberDone == null) {
        break missingId;
      }

      id = R.id.sketch_edit_chamber_edit;
      EnToolbarButton sketchEditChamberEdit = ViewBindings.findChildViewById(rootView, id);
      if (sketchEditChamberEdit == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups succeed; any other root type
      // fails here with ClassCastException.
      return new SketchToolbarEditChamberBinding((LinearLayout) rootView, sketchEditChamberDelete,
          sketchEditChamberDone, sketchEditChamberEdit);
    }
    // Resolves the failing ID to its resource name so the exception text identifies the missing
    // button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
