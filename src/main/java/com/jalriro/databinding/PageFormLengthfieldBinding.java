/*
 * Holds typed references to the views of the page_form_lengthfield layout under a LinearLayout
 * root: a field label, two input and label pairs named main and sub, and a plain spacer View.
 * Callers get an instance from inflate, which inflates the layout and hands the root to bind, or
 * from bind on a root inflated elsewhere. bind checks six ids in a fixed order and throws
 * NullPointerException naming the first one it cannot find. No error message or not-applicable
 * view is bound for this layout.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnTextView;

public final class PageFormLengthfieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnEditText pageFormLengthfieldMainInput;

  /**
   * The main and sub labels are typed as framework TextView, unlike the field label, which is an
   * EnTextView.
   */
  @NonNull
  public final TextView pageFormLengthfieldMainLabel;

  /**
   * Held as a plain View; bind still requires it, so a layout lacking the spacer fails just as one
   * lacking an input does.
   */
  @NonNull
  public final View pageFormLengthfieldSpacer;

  @NonNull
  public final EnEditText pageFormLengthfieldSubInput;

  @NonNull
  public final TextView pageFormLengthfieldSubLabel;

  private PageFormLengthfieldBinding(@NonNull LinearLayout rootView,
      @NonNull EnTextView pageFormFieldLabel, @NonNull EnEditText pageFormLengthfieldMainInput,
      @NonNull TextView pageFormLengthfieldMainLabel, @NonNull View pageFormLengthfieldSpacer,
      @NonNull EnEditText pageFormLengthfieldSubInput, @NonNull TextView pageFormLengthfieldSubLabel) {
    this.rootView = rootView;
    this.pageFormFieldLabel = pageFormFieldLabel;
    this.pageFormLengthfieldMainInput = pageFormLengthfieldMainInput;
    this.pageFormLengthfieldMainLabel = pageFormLengthfieldMainLabel;
    this.pageFormLengthfieldSpacer = pageFormLengthfieldSpacer;
    this.pageFormLengthfieldSubInput = pageFormLengthfieldSubInput;
    this.pageFormLengthfieldSubLabel = pageFormLengthfieldSubLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFormLengthfieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormLengthfieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, not parent, so bind gets
    // the view it casts to LinearLayout; the root is added to parent afterwards, and only when
    // asked, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.page_form_lengthfield, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormLengthfieldBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the missing id; for example, with
    // the spacer absent the first three lookups succeed and the fourth breaks with id equal to
    // R.id.page_form_lengthfield_spacer.
    missingId: {
      id = R.id.page_form_field_label;
      EnTextView pageFormFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldLabel == null) {
        break missingId;
      }

      id = R.id.page_form_lengthfield_main_input;
      EnEditText pageFormLengthfieldMainInput = ViewBindings.findChildViewById(rootView, id);
      if (pageFormLengthfieldMainInput == null) {
        break missingId;
      }

      id = R.id.page_form_lengthfield_main_label;
      TextView pageFormLengthfieldMainLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormLengthfieldMainLabel == null) {
        break missingId;
      }

      id = R.id.page_form_lengthfield_spacer;
      View pageFormLengthfieldSpacer = ViewBindings.findChildViewById(rootView, id);
      if (pageFormLengthfieldSpacer == null) {
        break missingId;
      }

      id = R.id.page_form_lengthfield_sub_input;
      EnEditText pageFormLengthfieldSubInput = ViewBindings.findChildViewById(rootView, id);
      if (pageFormLengthfieldSubInput == null) {
        break missingId;
      }

      id = R.id.page_form_lengthfield_sub_label;
      TextView pageFormLengthfieldSubLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormLengthfieldSubLabel == null) {
        break missingId;
      }

      return new PageFormLengthfieldBinding((LinearLayout) rootView, pageFormFieldLabel,
          pageFormLengthfieldMainInput, pageFormLengthfieldMainLabel, pageFormLengthfieldSpacer,
          pageFormLengthfieldSubInput, pageFormLengthfieldSubLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
