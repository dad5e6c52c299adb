/*
 * Wraps the page_form_header layout, a FrameLayout root holding one header text view, and exposes
 * that text view. inflate creates the layout and passes its root to bind, which finds the text
 * view by id and throws NullPointerException naming that id if it is absent.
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

public final class PageFormHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EnTextView pageFormHeaderText;

  private PageFormHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull EnTextView pageFormHeaderText) {
    this.rootView = rootView;
    this.pageFormHeaderText = pageFormHeaderText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFormHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the layout root itself comes back; it is added to parent
    // afterwards only when asked, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.page_form_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.page_form_header_text;
      EnTextView pageFormHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (pageFormHeaderText == null) {
        break missingId;
      }

      // The cast needs the root to be a FrameLayout; any other view type fails here with
      // ClassCastException.
      return new PageFormHeaderBinding((FrameLayout) rootView, pageFormHeaderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
