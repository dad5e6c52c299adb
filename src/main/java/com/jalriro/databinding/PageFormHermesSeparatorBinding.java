/*
 * Wraps the page_form_hermes_separator layout, whose FrameLayout root is the only view the binding
 * exposes, so bind looks up no children by id.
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

public final class PageFormHermesSeparatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private PageFormHermesSeparatorBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFormHermesSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormHermesSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added to parent only when attachToParent is true, which needs a
    // non-null parent in that case.
    View root = inflater.inflate(R.layout.page_form_hermes_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormHermesSeparatorBinding bind(@NonNull View rootView) {
    // With no child lookups to fail on, the one check here is on rootView itself; a null root
    // throws NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PageFormHermesSeparatorBinding((FrameLayout) rootView);
  }
}
