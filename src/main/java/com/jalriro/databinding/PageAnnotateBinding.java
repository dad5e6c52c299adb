/*
 * Inflates the page_annotate layout and collects six views under its LinearLayout root into public
 * final fields, so callers skip further lookups. inflate creates the tree and passes it to bind,
 * which finds each required view by id in a fixed order. bind builds the binding only when all six
 * are found and otherwise throws naming the first absent id, so every instance has all fields set.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.imagezoom.ImageViewTouch;
import com.jalriro.ui.EnButton;

public final class PageAnnotateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TableLayout pageAnnotateInputs;

  @NonNull
  public final EnButton pagePictureBack;

  @NonNull
  public final EnButton pagePictureButton;

  @NonNull
  public final ProgressBar pagePictureLoading;

  @NonNull
  public final EnButton pagePictureRotate;

  @NonNull
  public final ImageViewTouch pagePictureViewer;

  private PageAnnotateBinding(@NonNull LinearLayout rootView,
      @NonNull TableLayout pageAnnotateInputs, @NonNull EnButton pagePictureBack,
      @NonNull EnButton pagePictureButton, @NonNull ProgressBar pagePictureLoading,
      @NonNull EnButton pagePictureRotate, @NonNull ImageViewTouch pagePictureViewer) {
    this.rootView = rootView;
    this.pageAnnotateInputs = pageAnnotateInputs;
    this.pagePictureBack = pagePictureBack;
    this.pagePictureButton = pagePictureButton;
    this.pagePictureLoading = pagePictureLoading;
    this.pagePictureRotate = pagePictureRotate;
    this.pagePictureViewer = pagePictureViewer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageAnnotateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageAnnotateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching with addView keeps the returned root this layout's own view
    // rather than the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.page_annotate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageAnnotateBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found.
    int id;
    // A failed lookup breaks out of this labeled block past the return, leaving id on that lookup;
    // if both page_picture_button and page_picture_viewer are missing, only page_picture_button is
    // reported because the later lookups never run.
    missingId: {
      id = R.id.page_annotate_inputs;
      // The generic lookup takes its type from this variable, so a view of another class with this
      // id throws ClassCastException here instead of being reported as missing.
      TableLayout pageAnnotateInputs = ViewBindings.findChildViewById(rootView, id);
      if (pageAnnotateInputs == null) {
        break missingId;
      }

      id = R.id.page_picture_back;
      EnButton pagePictureBack = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureBack == null) {
        break missingId;
      }

      id = R.id.page_picture_button;
      EnButton pagePictureButton = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureButton == null) {
        break missingId;
      }

      id = R.id.page_picture_loading;
      ProgressBar pagePictureLoading = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureLoading == null) {
        break missingId;
      }

      id = R.id.page_picture_rotate;
      EnButton pagePictureRotate = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureRotate == null) {
        break missingId;
      }

      id = R.id.page_picture_viewer;
      ImageViewTouch pagePictureViewer = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureViewer == null) {
        break missingId;
      }

      return new PageAnnotateBinding((LinearLayout) rootView, pageAnnotateInputs, pagePictureBack,
          pagePictureButton, pagePictureLoading, pagePictureRotate, pagePictureViewer);
    }
    // getResourceName turns the int into a readable package:type/entry name, for example one
    // ending in id/page_picture_back; this String may share the label's name because labels have
    // their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
