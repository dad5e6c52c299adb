/*
 * Wraps the page_singleinput layout: a LinearLayout root with an EnEditText input and an
 * EnTextView message. inflate creates the view tree and passes it to bind. bind looks both
 * children up by id and returns the holder only when both exist. The root is reachable only
 * through getRoot, not as a public field.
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
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnTextView;

public final class PageSingleinputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnEditText pageSingleinputInput;

  @NonNull
  public final EnTextView pageSingleinputMessage;

  private PageSingleinputBinding(@NonNull LinearLayout rootView,
      @NonNull EnEditText pageSingleinputInput, @NonNull EnTextView pageSingleinputMessage) {
    this.rootView = rootView;
    this.pageSingleinputInput = pageSingleinputInput;
    this.pageSingleinputMessage = pageSingleinputMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSingleinputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSingleinputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens by hand so bind always sees the
    // LinearLayout root, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.page_singleinput, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSingleinputBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The input is checked before the message, so if both are missing the exception names
      // page_singleinput_input.
      id = R.id.page_singleinput_input;
      EnEditText pageSingleinputInput = ViewBindings.findChildViewById(rootView, id);
      if (pageSingleinputInput == null) {
        break missingId;
      }

      id = R.id.page_singleinput_message;
      EnTextView pageSingleinputMessage = ViewBindings.findChildViewById(rootView, id);
      if (pageSingleinputMessage == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups. A root of the wrong type therefore throws
      // ClassCastException only when both children were found.
      return new PageSingleinputBinding((LinearLayout) rootView, pageSingleinputInput,
          pageSingleinputMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
