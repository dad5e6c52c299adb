/*
 * Resolves the five views of the page_box_name_picker layout (a text input, a list, a loading bar,
 * a done button and their button row) into final fields on one object. Either inflate the layout,
 * which hands its new root to bind, or pass an existing root to bind directly. bind checks the
 * children in a fixed order and builds the binding only when all five are present. Otherwise it
 * throws and names the first id it could not find. The root is kept private and returned by
 * getRoot.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnEditText;

public final class PageBoxNamePickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout pageBoxNamePickerButtons;

  @NonNull
  public final EnButton2 pageBoxNamePickerDone;

  @NonNull
  public final EnEditText pageBoxNamePickerInput;

  @NonNull
  public final ListView pageBoxNamePickerList;

  @NonNull
  public final ProgressBar pageBoxNamePickerLoading;

  /**
   * Only bind calls this, after it has checked each view for null.
   */
  private PageBoxNamePickerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout pageBoxNamePickerButtons, @NonNull EnButton2 pageBoxNamePickerDone,
      @NonNull EnEditText pageBoxNamePickerInput, @NonNull ListView pageBoxNamePickerList,
      @NonNull ProgressBar pageBoxNamePickerLoading) {
    this.rootView = rootView;
    this.pageBoxNamePickerButtons = pageBoxNamePickerButtons;
    this.pageBoxNamePickerDone = pageBoxNamePickerDone;
    this.pageBoxNamePickerInput = pageBoxNamePickerInput;
    this.pageBoxNamePickerList = pageBoxNamePickerList;
    this.pageBoxNamePickerLoading = pageBoxNamePickerLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageBoxNamePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false, so the root
    // comes back detached and the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageBoxNamePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the parent still serves for layout params.
    // The addView below attaches only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.page_box_name_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageBoxNamePickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The labeled block lets every lookup share the one failure path after it: break skips the
    // return, and id then names the failed view. If the input and the list are both absent, the
    // input is reported because it is checked first.
    missingId: {
      id = R.id.page_box_name_picker_buttons;
      LinearLayout pageBoxNamePickerButtons = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxNamePickerButtons == null) {
        break missingId;
      }

      id = R.id.page_box_name_picker_done;
      EnButton2 pageBoxNamePickerDone = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxNamePickerDone == null) {
        break missingId;
      }

      id = R.id.page_box_name_picker_input;
      EnEditText pageBoxNamePickerInput = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxNamePickerInput == null) {
        break missingId;
      }

      id = R.id.page_box_name_picker_list;
      ListView pageBoxNamePickerList = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxNamePickerList == null) {
        break missingId;
      }

      id = R.id.page_box_name_picker_loading;
      ProgressBar pageBoxNamePickerLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxNamePickerLoading == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast needs the layout root to be a
      // RelativeLayout.
      return new PageBoxNamePickerBinding((RelativeLayout) rootView, pageBoxNamePickerButtons,
          pageBoxNamePickerDone, pageBoxNamePickerInput, pageBoxNamePickerList,
          pageBoxNamePickerLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
