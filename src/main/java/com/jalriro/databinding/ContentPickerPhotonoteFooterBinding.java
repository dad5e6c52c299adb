/*
 * Wraps the content_picker_photonote_footer layout, which exposes no child views, so the binding
 * carries only its LinearLayout root. inflate creates the view and passes it to bind, which checks
 * it for null and casts it.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalriro.R;

public final class ContentPickerPhotonoteFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ContentPickerPhotonoteFooterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPickerPhotonoteFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPickerPhotonoteFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the footer root itself, which bind then casts
    // to LinearLayout.
    View root = inflater.inflate(R.layout.content_picker_photonote_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPickerPhotonoteFooterBinding bind(@NonNull View rootView) {
    // No child ids are looked up here, so a null root is the only failure reported with a message.
    // A root of another type fails on the cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentPickerPhotonoteFooterBinding((LinearLayout) rootView);
  }
}
