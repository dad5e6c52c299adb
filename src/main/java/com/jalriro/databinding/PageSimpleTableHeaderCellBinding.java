/*
 * Binds the page_simple_table_header_cell layout, whose LinearLayout root holds one ImageView and
 * two EnTextViews. inflate turns the layout into views and calls bind. bind takes the root by cast
 * and then looks up the three children in order. The first missing child ends the labeled block
 * and is reported by resource name in a NullPointerException.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class PageSimpleTableHeaderCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout pageSimpleTableBackground;

  @NonNull
  public final ImageView pageSimpleTableHeaderEventButton;

  @NonNull
  public final EnTextView pageSimpleTableHeaderEventText;

  @NonNull
  public final EnTextView pageSimpleTableHeaderTitle;

  private PageSimpleTableHeaderCellBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pageSimpleTableBackground,
      @NonNull ImageView pageSimpleTableHeaderEventButton,
      @NonNull EnTextView pageSimpleTableHeaderEventText,
      @NonNull EnTextView pageSimpleTableHeaderTitle) {
    this.rootView = rootView;
    this.pageSimpleTableBackground = pageSimpleTableBackground;
    this.pageSimpleTableHeaderEventButton = pageSimpleTableHeaderEventButton;
    this.pageSimpleTableHeaderEventText = pageSimpleTableHeaderEventText;
    this.pageSimpleTableHeaderTitle = pageSimpleTableHeaderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSimpleTableHeaderCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns a detached tree, so the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSimpleTableHeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here makes the inflater return the layout root, which bind casts. Attaching is
    // done only by the addView below.
    View root = inflater.inflate(R.layout.page_simple_table_header_cell, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSimpleTableHeaderCellBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      // Casting first means a non-LinearLayout root fails with ClassCastException before any id is
      // looked up.
      LinearLayout pageSimpleTableBackground = (LinearLayout) rootView;

      // If both the event button and the title are absent, the button is reported, because it is
      // checked first.
      id = R.id.page_simple_table_header_event_button;
      ImageView pageSimpleTableHeaderEventButton = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableHeaderEventButton == null) {
        break missingId;
      }

      id = R.id.page_simple_table_header_event_text;
      EnTextView pageSimpleTableHeaderEventText = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableHeaderEventText == null) {
        break missingId;
      }

      id = R.id.page_simple_table_header_title;
      EnTextView pageSimpleTableHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableHeaderTitle == null) {
        break missingId;
      }

      return new PageSimpleTableHeaderCellBinding((LinearLayout) rootView,
          pageSimpleTableBackground, pageSimpleTableHeaderEventButton,
          pageSimpleTableHeaderEventText, pageSimpleTableHeaderTitle);
    }
    // Reached only by a break. id names the first child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
