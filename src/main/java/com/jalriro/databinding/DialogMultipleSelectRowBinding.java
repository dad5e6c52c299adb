/*
 * Binds dialog_multiple_select_row: a LinearLayout holding an EnCheckBox with a title EnTextView
 * and a subtitle EnTextView. inflate creates the tree and passes its root to bind. bind resolves
 * the checkbox, subtitle and title by id in that order and either returns a binding with all three
 * set or throws, naming the first id not found.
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
import com.jalriro.ui.EnCheckBox;
import com.jalriro.ui.EnTextView;

public final class DialogMultipleSelectRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null after construction, because bind throws before calling the constructor if the
   * checkbox id is absent.
   */
  @NonNull
  public final EnCheckBox dialogMultipleSelectRowCheckbox;

  @NonNull
  public final EnTextView dialogMultipleSelectRowSubtitle;

  @NonNull
  public final EnTextView dialogMultipleSelectRowTitle;

  private DialogMultipleSelectRowBinding(@NonNull LinearLayout rootView,
      @NonNull EnCheckBox dialogMultipleSelectRowCheckbox,
      @NonNull EnTextView dialogMultipleSelectRowSubtitle,
      @NonNull EnTextView dialogMultipleSelectRowTitle) {
    this.rootView = rootView;
    this.dialogMultipleSelectRowCheckbox = dialogMultipleSelectRowCheckbox;
    this.dialogMultipleSelectRowSubtitle = dialogMultipleSelectRowSubtitle;
    this.dialogMultipleSelectRowTitle = dialogMultipleSelectRowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultipleSelectRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultipleSelectRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the row root itself. Passing parent lets its
    // layout params be created.
    View root = inflater.inflate(R.layout.dialog_multiple_select_row, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultipleSelectRowBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block used as an early exit: any failed lookup breaks to the throw, skipping the
    // return. If subtitle and title are both absent, the subtitle's id is reported, since it is
    // checked first.
    missingId: {
      id = R.id.dialog_multiple_select_row_checkbox;
      EnCheckBox dialogMultipleSelectRowCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (dialogMultipleSelectRowCheckbox == null) {
        break missingId;
      }

      id = R.id.dialog_multiple_select_row_subtitle;
      EnTextView dialogMultipleSelectRowSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogMultipleSelectRowSubtitle == null) {
        break missingId;
      }

      id = R.id.dialog_multiple_select_row_title;
      EnTextView dialogMultipleSelectRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogMultipleSelectRowTitle == null) {
        break missingId;
      }

      return new DialogMultipleSelectRowBinding((LinearLayout) rootView,
          dialogMultipleSelectRowCheckbox, dialogMultipleSelectRowSubtitle,
          dialogMultipleSelectRowTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
