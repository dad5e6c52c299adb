/*
 * Binds the adapter_entity_card_empty layout: a LinearLayout root holding an EnCard wrapper and an
 * EnTextView. inflate builds the tree and passes it to bind. bind finds both views or throws
 * NullPointerException naming the first id not found.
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
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;

public final class AdapterEntityCardEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnTextView emptyText;

  @NonNull
  public final EnCard emptyTextWrapper;

  private AdapterEntityCardEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull EnTextView emptyText, @NonNull EnCard emptyTextWrapper) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.emptyTextWrapper = emptyTextWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEntityCardEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEntityCardEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. The explicit addView that follows needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_entity_card_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEntityCardEmptyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The text is checked before its wrapper. If both are missing, only emptyText appears in the
    // exception.
    missingId: {
      id = R.id.emptyText;
      EnTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.emptyTextWrapper;
      EnCard emptyTextWrapper = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextWrapper == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only after both lookups succeed. Any other root type
      // throws ClassCastException.
      return new AdapterEntityCardEmptyBinding((LinearLayout) rootView, emptyText, emptyTextWrapper);
    }
    // id still holds the lookup that failed, which gives the resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
