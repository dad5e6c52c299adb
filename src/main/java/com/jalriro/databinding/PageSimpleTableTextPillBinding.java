/*
 * Gives typed access to the page_simple_table_text_pill layout: a LinearLayout root that also
 * serves as pageSimpleTableBackground and holds one EnTextView title. Both inflate overloads end
 * in bind. bind casts the root, looks up the title by id, and either returns the holder or throws,
 * naming the missing id.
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

public final class PageSimpleTableTextPillBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout pageSimpleTableBackground;

  @NonNull
  public final EnTextView pageSimpleTableTextPillTitle;

  private PageSimpleTableTextPillBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pageSimpleTableBackground,
      @NonNull EnTextView pageSimpleTableTextPillTitle) {
    this.rootView = rootView;
    this.pageSimpleTableBackground = pageSimpleTableBackground;
    this.pageSimpleTableTextPillTitle = pageSimpleTableTextPillTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSimpleTableTextPillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSimpleTableTextPillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the pill's own root. addView is called only when
    // requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.page_simple_table_text_pill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSimpleTableTextPillBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // No id is checked for the background: the bound view must itself be a LinearLayout or this
      // cast throws.
      LinearLayout pageSimpleTableBackground = (LinearLayout) rootView;

      id = R.id.page_simple_table_text_pill_title;
      EnTextView pageSimpleTableTextPillTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableTextPillTitle == null) {
        break missingId;
      }

      return new PageSimpleTableTextPillBinding((LinearLayout) rootView, pageSimpleTableBackground,
          pageSimpleTableTextPillTitle);
    }
    // Only the title lookup can break to here, so the message always names
    // page_simple_table_text_pill_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
