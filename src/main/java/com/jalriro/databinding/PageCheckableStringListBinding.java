/*
 * Binds the page_checkable_string_list layout, a FrameLayout root holding a ListView and a
 * ProgressBar, to typed fields. inflate builds the tree and passes its root to bind, which finds
 * both children by ID and throws if either is missing; the private constructor only stores them.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class PageCheckableStringListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView pageCheckableStringListListview;

  @NonNull
  public final ProgressBar pageCheckableStringListProgressbar;

  private PageCheckableStringListBinding(@NonNull FrameLayout rootView,
      @NonNull ListView pageCheckableStringListListview,
      @NonNull ProgressBar pageCheckableStringListProgressbar) {
    this.rootView = rootView;
    this.pageCheckableStringListListview = pageCheckableStringListListview;
    this.pageCheckableStringListProgressbar = pageCheckableStringListProgressbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageCheckableStringListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageCheckableStringListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; false keeps the inflater returning the layout's own
    // root, and attachment happens below when requested.
    View root = inflater.inflate(R.layout.page_checkable_string_list, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageCheckableStringListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The list is looked up first, so if both views are missing the error names the list's ID.
      id = R.id.page_checkable_string_list_listview;
      ListView pageCheckableStringListListview = ViewBindings.findChildViewById(rootView, id);
      if (pageCheckableStringListListview == null) {
        break missingId;
      }

      id = R.id.page_checkable_string_list_progressbar;
      ProgressBar pageCheckableStringListProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (pageCheckableStringListProgressbar == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new PageCheckableStringListBinding((FrameLayout) rootView,
          pageCheckableStringListListview, pageCheckableStringListProgressbar);
    }
    // id still holds whichever lookup broke out of the block, and its resource name completes the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
