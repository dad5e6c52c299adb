/*
 * Binds the page_box_assign_header layout, a RelativeLayout root with an EnButton2 and an
 * EnTextView label, both of which are required. inflate builds the tree and calls bind. bind also
 * works on a tree inflated elsewhere and is the only caller of the private constructor.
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

public final class PageBoxAssignHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnButton2 pageBoxAssignHeaderButton;

  @NonNull
  public final EnTextView pageBoxAssignHeaderLabel;

  private PageBoxAssignHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull EnButton2 pageBoxAssignHeaderButton,
      @NonNull EnTextView pageBoxAssignHeaderLabel) {
    this.rootView = rootView;
    this.pageBoxAssignHeaderButton = pageBoxAssignHeaderButton;
    this.pageBoxAssignHeaderLabel = pageBoxAssignHeaderLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageBoxAssignHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageBoxAssignHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters and attaching happens through addView, so the
    // binding wraps this layout's root; a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.page_box_assign_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageBoxAssignHeaderBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found.
    int id;
    // If the button is found but the label is not, id is R.id.page_box_assign_header_label when
    // the block is left; if the button is missing, the label is never searched.
    missingId: {
      id = R.id.page_box_assign_header_button;
      EnButton2 pageBoxAssignHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignHeaderButton == null) {
        break missingId;
      }

      id = R.id.page_box_assign_header_label;
      EnTextView pageBoxAssignHeaderLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignHeaderLabel == null) {
        break missingId;
      }

      return new PageBoxAssignHeaderBinding((RelativeLayout) rootView, pageBoxAssignHeaderButton,
          pageBoxAssignHeaderLabel);
    }
    // The int id becomes its package:type/entry name, such as one ending in
    // id/page_box_assign_header_button, so the exception message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
