/*
 * Wraps the page_form_hermes_markup layout, a FrameLayout root with a single label text view.
 * inflate inflates the layout and binds its root, while bind alone can wrap a root inflated
 * elsewhere. The one lookup either yields the label or leads to a NullPointerException whose
 * message carries the resource name of the label id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class PageFormHermesMarkupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EnTextView pageFormHermesMarkupLabel;

  private PageFormHermesMarkupBinding(@NonNull FrameLayout rootView,
      @NonNull EnTextView pageFormHermesMarkupLabel) {
    this.rootView = rootView;
    this.pageFormHermesMarkupLabel = pageFormHermesMarkupLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFormHermesMarkupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormHermesMarkupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation rather than by the inflater, so the view passed to
    // bind is the layout root and not parent.
    View root = inflater.inflate(R.layout.page_form_hermes_markup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormHermesMarkupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.page_form_hermes_markup_label;
      EnTextView pageFormHermesMarkupLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormHermesMarkupLabel == null) {
        break missingId;
      }

      return new PageFormHermesMarkupBinding((FrameLayout) rootView, pageFormHermesMarkupLabel);
    }
    // Reached only through the break above, with id still set to the label id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
