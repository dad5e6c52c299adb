/*
 * Wraps the inflated content_picker_list_header layout, whose root is a RelativeLayout, and
 * exposes typed references to its two EnButton2 views and its one EnTextView. Callers either
 * inflate the layout with one of the two inflate overloads or pass an existing view to bind. Every
 * path ends in bind, which looks up each child by id and builds the instance only when all three
 * are found.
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
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;

public final class ContentPickerListHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the view with id content_picker_list_header_button. bind supplies it, so it is non-null
   * for the life of the binding.
   */
  @NonNull
  public final EnButton2 contentPickerListHeaderButton;

  @NonNull
  public final EnTextView contentPickerListHeaderLabel;

  @NonNull
  public final EnButton2 contentPickerListHeaderMeasurebutton;

  private ContentPickerListHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull EnButton2 contentPickerListHeaderButton,
      @NonNull EnTextView contentPickerListHeaderLabel,
      @NonNull EnButton2 contentPickerListHeaderMeasurebutton) {
    this.rootView = rootView;
    this.contentPickerListHeaderButton = contentPickerListHeaderButton;
    this.contentPickerListHeaderLabel = contentPickerListHeaderLabel;
    this.contentPickerListHeaderMeasurebutton = contentPickerListHeaderMeasurebutton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPickerListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPickerListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root rather than parent, which is the
    // view bind needs, while parent still supplies layout params. Attaching is then done by hand.
    View root = inflater.inflate(R.layout.content_picker_list_header, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPickerListHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view in this order. For example, it holds the label's id when the button is found but the
    // label is not.
    missingId: {
      id = R.id.content_picker_list_header_button;
      EnButton2 contentPickerListHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerListHeaderButton == null) {
        break missingId;
      }

      id = R.id.content_picker_list_header_label;
      EnTextView contentPickerListHeaderLabel = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerListHeaderLabel == null) {
        break missingId;
      }

      id = R.id.content_picker_list_header_measurebutton;
      EnButton2 contentPickerListHeaderMeasurebutton = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerListHeaderMeasurebutton == null) {
        break missingId;
      }

      return new ContentPickerListHeaderBinding((RelativeLayout) rootView,
          contentPickerListHeaderButton, contentPickerListHeaderLabel,
          contentPickerListHeaderMeasurebutton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
