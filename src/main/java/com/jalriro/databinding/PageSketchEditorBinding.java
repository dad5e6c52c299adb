/*
 * Binds the page_sketch_editor layout. Its root is an EnSketchContainer holding back and done
 * buttons, a layer toggle bar, undo and redo LinearLayouts, the EnSketchView and an
 * EnSketchEditToolbar. inflate builds the tree and always hands it to bind. bind resolves the
 * seven children by id in alphabetical field order and stops at the first one that is absent. The
 * finished holder only keeps references; it adds no listeners and holds no other state.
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
import com.jalriro.ui.EnToggleBar;
import com.jalriro.ui.sketch.EnSketchContainer;
import com.jalriro.ui.sketch.EnSketchEditToolbar;
import com.jalriro.ui.sketch.EnSketchView;

public final class PageSketchEditorBinding implements ViewBinding {
  /**
   * Typed as EnSketchContainer, so getRoot returns the container without a cast; it is not exposed
   * as a public field.
   */
  @NonNull
  private final EnSketchContainer rootView;

  @NonNull
  public final EnButton2 pageSketchEditorBack;

  @NonNull
  public final EnButton2 pageSketchEditorDone;

  @NonNull
  public final EnToggleBar pageSketchEditorLayer;

  /**
   * Undo and redo are typed as plain LinearLayouts, unlike the EnButton2 back and done controls.
   */
  @NonNull
  public final LinearLayout pageSketchEditorRedo;

  @NonNull
  public final EnSketchView pageSketchEditorSketchview;

  @NonNull
  public final EnSketchEditToolbar pageSketchEditorToolbar;

  @NonNull
  public final LinearLayout pageSketchEditorUndo;

  private PageSketchEditorBinding(@NonNull EnSketchContainer rootView,
      @NonNull EnButton2 pageSketchEditorBack, @NonNull EnButton2 pageSketchEditorDone,
      @NonNull EnToggleBar pageSketchEditorLayer, @NonNull LinearLayout pageSketchEditorRedo,
      @NonNull EnSketchView pageSketchEditorSketchview,
      @NonNull EnSketchEditToolbar pageSketchEditorToolbar,
      @NonNull LinearLayout pageSketchEditorUndo) {
    this.rootView = rootView;
    this.pageSketchEditorBack = pageSketchEditorBack;
    this.pageSketchEditorDone = pageSketchEditorDone;
    this.pageSketchEditorLayer = pageSketchEditorLayer;
    this.pageSketchEditorRedo = pageSketchEditorRedo;
    this.pageSketchEditorSketchview = pageSketchEditorSketchview;
    this.pageSketchEditorToolbar = pageSketchEditorToolbar;
    this.pageSketchEditorUndo = pageSketchEditorUndo;
  }

  @Override
  @NonNull
  public EnSketchContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSketchEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSketchEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the returned view as the EnSketchContainer root. When
    // attachToParent is true, the root is added afterwards and parent must be non-null.
    View root = inflater.inflate(R.layout.page_sketch_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSketchEditorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so a break leaves id naming the view that
      // failed.
      id = R.id.page_sketch_editor_back;
      EnButton2 pageSketchEditorBack = ViewBindings.findChildViewById(rootView, id);
      if (pageSketchEditorBack == null) {
        break missingId;
      }

      id = R.id.page_sketch_editor_done;
      EnButton2 pageSketchEditorDone = ViewBindings.findChildViewById(rootView, id);
      if (pageSketchEditorDone == null) {
        break missingId;
      }

      id = R.id.page_sketch_editor_layer;
      EnToggleBar pageSketchEditorLayer = ViewBindings.findChildViewById(rootView, id);
      if (pageSketchEditorLayer == null) {
        break missingId;
      }

      id = R.id.page_sketch_editor_redo;
      LinearLayout pageSketchEditorRedo = ViewBindings.findChildViewById(rootView, id);
      if (pageSketchEditorRedo == null) {
        break missingId;
      }

      id = R.id.page_sketch_editor_sketchview;
      EnSketchView pageSketchEditorSketchview = ViewBindings.findChildViewById(rootView, id);
      if (pageSketchEditorSketchview == null) {
        break missingId;
      }

      id = R.id.page_sketch_editor_toolbar;
      EnSketchEditToolbar pageSketchEditorToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageSketchEditorToolbar == null) {
        break missingId;
      }

      id = R.id.page_sketch_editor_undo;
      LinearLayout pageSketchEditorUndo = ViewBindings.findChildViewById(rootView, id);
      if (pageSketchEditorUndo == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root cast throws ClassCastException if
      // the bound view is not an EnSketchContainer.
      return new PageSketchEditorBinding((EnSketchContainer) rootView, pageSketchEditorBack,
          pageSketchEditorDone, pageSketchEditorLayer, pageSketchEditorRedo,
          pageSketchEditorSketchview, pageSketchEditorToolbar, pageSketchEditorUndo);
    }
    // Worked case: with both redo and undo missing, the redo check runs first and breaks. The
    // message names page_sketch_editor_redo, and undo is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
