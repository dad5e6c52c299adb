/*
 * Binds R.layout.page_typeahead_item, whose root is itself an EnTextView, so the binding has no
 * child fields and getRoot returns that text view.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class PageTypeaheadItemBinding implements ViewBinding {
  @NonNull
  private final EnTextView rootView;

  private PageTypeaheadItemBinding(@NonNull EnTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public EnTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PageTypeaheadItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageTypeaheadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_typeahead_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageTypeaheadItemBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit check is the only null guard; a null rootView fails
    // here with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other root type throws a ClassCastException.
    return new PageTypeaheadItemBinding((EnTextView) rootView);
  }
}
