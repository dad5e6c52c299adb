/*
 * Binds content_picker_textnote_row: a RelativeLayout root holding a title EnTextView, a
 * description EnTextView and a RelativeLayout overlay. Views are resolved once in bind, which both
 * inflate overloads call, and the resulting binding lets callers reach each view through a field.
 * If any id is absent, no binding is built and a NullPointerException names it.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class ContentPickerTextnoteRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView contentPickerTextnoteRowDescription;

  /**
   * A RelativeLayout found beneath the root by id, so it is a separate view from rootView.
   */
  @NonNull
  public final RelativeLayout contentPickerTextnoteRowOverlay;

  @NonNull
  public final EnTextView contentPickerTextnoteRowTitle;

  private ContentPickerTextnoteRowBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView contentPickerTextnoteRowDescription,
      @NonNull RelativeLayout contentPickerTextnoteRowOverlay,
      @NonNull EnTextView contentPickerTextnoteRowTitle) {
    this.rootView = rootView;
    this.contentPickerTextnoteRowDescription = contentPickerTextnoteRowDescription;
    this.contentPickerTextnoteRowOverlay = contentPickerTextnoteRowOverlay;
    this.contentPickerTextnoteRowTitle = contentPickerTextnoteRowTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPickerTextnoteRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPickerTextnoteRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than parent because attachToRoot is false; attaching
    // happens only below.
    View root = inflater.inflate(R.layout.content_picker_textnote_row, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPickerTextnoteRowBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is description, overlay, title. id holds the id of the current lookup, so a
    // break reports the first one absent. For example, it reports the overlay id when the
    // description is found but the overlay and title are not.
    missingId: {
      id = R.id.content_picker_textnote_row_description;
      EnTextView contentPickerTextnoteRowDescription = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerTextnoteRowDescription == null) {
        break missingId;
      }

      id = R.id.content_picker_textnote_row_overlay;
      RelativeLayout contentPickerTextnoteRowOverlay = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerTextnoteRowOverlay == null) {
        break missingId;
      }

      id = R.id.content_picker_textnote_row_title;
      EnTextView contentPickerTextnoteRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerTextnoteRowTitle == null) {
        break missingId;
      }

      return new ContentPickerTextnoteRowBinding((RelativeLayout) rootView,
          contentPickerTextnoteRowDescription, contentPickerTextnoteRowOverlay,
          contentPickerTextnoteRowTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
