/*
 * Wraps the page_hermes_option_field layout, whose root is a LinearLayout, and binds no child
 * views, so bind only checks and casts the root.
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

public final class PageHermesOptionFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private PageHermesOptionFieldBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageHermesOptionFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageHermesOptionFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_hermes_option_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageHermesOptionFieldBinding bind(@NonNull View rootView) {
    // The NonNull mark is not enforced at run time, so a null root is rejected here with a message
    // naming the parameter instead of failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new PageHermesOptionFieldBinding((LinearLayout) rootView);
  }
}
