/*
 * Binds the text page layout: a LinearLayout root holding two EnTextView children, a body text and
 * a title, held as public final fields. Both inflate overloads build the tree detached, attach it
 * only on request, and pass it to bind. bind resolves the text view first and the title second,
 * and fails fast on the first one missing.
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

public final class PicturepagerTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnTextView picturepagerTextText;

  @NonNull
  public final EnTextView picturepagerTextTitle;

  private PicturepagerTextBinding(@NonNull LinearLayout rootView,
      @NonNull EnTextView picturepagerTextText, @NonNull EnTextView picturepagerTextTitle) {
    this.rootView = rootView;
    this.picturepagerTextText = picturepagerTextText;
    this.picturepagerTextTitle = picturepagerTextTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicturepagerTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PicturepagerTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only lends layout params; with attachToParent true the
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.picturepager_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicturepagerTextBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks to the error path below with id still set to that lookup's
    // ID; if the text view is missing, the title is never searched.
    missingId: {
      id = R.id.picturepager_text_text;
      EnTextView picturepagerTextText = ViewBindings.findChildViewById(rootView, id);
      if (picturepagerTextText == null) {
        break missingId;
      }

      id = R.id.picturepager_text_title;
      EnTextView picturepagerTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (picturepagerTextTitle == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after both children are found, so a wrong root type
      // surfaces here as ClassCastException.
      return new PicturepagerTextBinding((LinearLayout) rootView, picturepagerTextText,
          picturepagerTextTitle);
    }
    // The message carries the resource name of the first ID not found rather than its raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
