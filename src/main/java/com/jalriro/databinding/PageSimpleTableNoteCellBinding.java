/*
 * Binds the page_simple_table_note_cell layout, a LinearLayout root holding one EnTextView.
 * inflate builds the tree and calls bind. bind casts the root, which is exposed both through
 * getRoot and through pageSimpleTableBackground, and then requires the text view. If the text view
 * is absent, bind throws a NullPointerException naming its id.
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
import com.jalriro.ui.EnTextView;

public final class PageSimpleTableNoteCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same instance as the private rootView, taken by cast rather than by lookup.
   */
  @NonNull
  public final LinearLayout pageSimpleTableBackground;

  @NonNull
  public final EnTextView pageSimpleTableNoteText;

  private PageSimpleTableNoteCellBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pageSimpleTableBackground,
      @NonNull EnTextView pageSimpleTableNoteText) {
    this.rootView = rootView;
    this.pageSimpleTableBackground = pageSimpleTableBackground;
    this.pageSimpleTableNoteText = pageSimpleTableNoteText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSimpleTableNoteCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container LayoutParams, and the caller attaches getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSimpleTableNoteCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root and not parent, which the
    // cast in bind relies on.
    View root = inflater.inflate(R.layout.page_simple_table_note_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSimpleTableNoteCellBinding bind(@NonNull View rootView) {
    // The cast runs before the lookup, so a wrong root type fails with ClassCastException even
    // when the text view exists.
    LinearLayout pageSimpleTableBackground = (LinearLayout) rootView;

    EnTextView pageSimpleTableNoteText = ViewBindings.findChildViewById(rootView, R.id.page_simple_table_note_text);
    if (pageSimpleTableNoteText == null) {
      // The id is resolved to a resource name only on failure, so a successful bind never calls
      // getResources.
      String missingId = rootView.getResources().getResourceName(R.id.page_simple_table_note_text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new PageSimpleTableNoteCellBinding((LinearLayout) rootView, pageSimpleTableBackground,
        pageSimpleTableNoteText);
  }
}
