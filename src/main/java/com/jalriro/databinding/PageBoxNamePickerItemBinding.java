/*
 * Gives typed access to the two text views in the page_box_name_picker_item layout, whose root is
 * a LinearLayout. inflate creates the view tree and hands it to bind. bind finds the name and size
 * views by id and wraps them together with the root.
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

public final class PageBoxNamePickerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnTextView pageBoxNamePickerItemName;

  @NonNull
  public final EnTextView pageBoxNamePickerItemSize;

  private PageBoxNamePickerItemBinding(@NonNull LinearLayout rootView,
      @NonNull EnTextView pageBoxNamePickerItemName,
      @NonNull EnTextView pageBoxNamePickerItemSize) {
    this.rootView = rootView;
    this.pageBoxNamePickerItemName = pageBoxNamePickerItemName;
    this.pageBoxNamePickerItemSize = pageBoxNamePickerItemSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Typed as LinearLayout, narrowing the View that ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static PageBoxNamePickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageBoxNamePickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind runs on a lone root; addView then attaches only on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.page_box_name_picker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageBoxNamePickerItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // If the name view is missing, id still holds its id and the size view is never looked up, so
    // the message names the name view.
    missingId: {
      id = R.id.page_box_name_picker_item_name;
      EnTextView pageBoxNamePickerItemName = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxNamePickerItemName == null) {
        break missingId;
      }

      id = R.id.page_box_name_picker_item_size;
      EnTextView pageBoxNamePickerItemSize = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxNamePickerItemSize == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, not the RelativeLayout used by the
      // other page bindings.
      return new PageBoxNamePickerItemBinding((LinearLayout) rootView, pageBoxNamePickerItemName,
          pageBoxNamePickerItemSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
