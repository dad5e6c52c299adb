/*
 * Binds the page_box_list_header layout, a RelativeLayout holding a label and two buttons, to
 * typed fields. inflate builds the view tree and passes its root to bind. bind looks up the three
 * children by id and builds the object through the private constructor. The fields are resolved
 * once, at bind time, so reading them later costs no further lookup.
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

public final class PageBoxListHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnButton2 pageBoxListHeaderButton;

  @NonNull
  public final EnTextView pageBoxListHeaderLabel;

  @NonNull
  public final EnButton2 pageBoxListHeaderMeasurebutton;

  private PageBoxListHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull EnButton2 pageBoxListHeaderButton, @NonNull EnTextView pageBoxListHeaderLabel,
      @NonNull EnButton2 pageBoxListHeaderMeasurebutton) {
    this.rootView = rootView;
    this.pageBoxListHeaderButton = pageBoxListHeaderButton;
    this.pageBoxListHeaderLabel = pageBoxListHeaderLabel;
    this.pageBoxListHeaderMeasurebutton = pageBoxListHeaderMeasurebutton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Narrows the View declared by ViewBinding to the RelativeLayout cast in bind.
    return rootView;
  }

  @NonNull
  public static PageBoxListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root is detached and the
    // caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageBoxListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the root; only the addView below does, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.page_box_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageBoxListHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A failed lookup breaks out with id still set to that view's id, so only the first missing
    // view of the three is reported. If the label and the measure button are both absent, the
    // message names the label.
    missingId: {
      id = R.id.page_box_list_header_button;
      EnButton2 pageBoxListHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxListHeaderButton == null) {
        break missingId;
      }

      id = R.id.page_box_list_header_label;
      EnTextView pageBoxListHeaderLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxListHeaderLabel == null) {
        break missingId;
      }

      id = R.id.page_box_list_header_measurebutton;
      EnButton2 pageBoxListHeaderMeasurebutton = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxListHeaderMeasurebutton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new PageBoxListHeaderBinding((RelativeLayout) rootView, pageBoxListHeaderButton,
          pageBoxListHeaderLabel, pageBoxListHeaderMeasurebutton);
    }
    // The name comes from the resources of the root view's context, in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
