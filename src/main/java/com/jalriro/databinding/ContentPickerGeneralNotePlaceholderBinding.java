/*
 * Binds the content_picker_general_note_placeholder layout, which exposes no child fields, so the
 * binding holds only its FrameLayout root. inflate builds the tree and passes it to bind, which
 * checks and wraps the root.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalriro.R;

public final class ContentPickerGeneralNotePlaceholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ContentPickerGeneralNotePlaceholderBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPickerGeneralNotePlaceholderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPickerGeneralNotePlaceholderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_picker_general_note_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPickerGeneralNotePlaceholderBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a binding could hold a null root. The
    // check rejects null with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails here with a ClassCastException.
    return new ContentPickerGeneralNotePlaceholderBinding((FrameLayout) rootView);
  }
}
