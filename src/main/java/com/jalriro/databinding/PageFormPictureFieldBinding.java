/*
 * Holds typed references to the views of the page_form_picture_field layout under a LinearLayout
 * root: a label, a thumbnail, an aspect layout, a button layout, a button icon and a button label.
 * inflate inflates the layout and passes its root to bind, which can also be called on a root
 * inflated elsewhere. bind checks the six ids one after another and throws NullPointerException
 * naming the first id it cannot find, so each child field of a returned binding is set.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnAspectLayout;
import com.jalriro.ui.EnButton2LinearLayout;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;

public final class PageFormPictureFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnThumbnail pageFormFieldThumbnail;

  @NonNull
  public final EnAspectLayout pageFormPictureFieldAspectlayout;

  /**
   * Button layout; the button icon and label are bound as separate fields below, each found by its
   * own id under the root rather than through this view.
   */
  @NonNull
  public final EnButton2LinearLayout pageFormPictureFieldButton;

  @NonNull
  public final ImageView pageFormPictureFieldButtonicon;

  @NonNull
  public final EnTextView pageFormPictureFieldButtonlabel;

  private PageFormPictureFieldBinding(@NonNull LinearLayout rootView,
      @NonNull EnTextView pageFormFieldLabel, @NonNull EnThumbnail pageFormFieldThumbnail,
      @NonNull EnAspectLayout pageFormPictureFieldAspectlayout,
      @NonNull EnButton2LinearLayout pageFormPictureFieldButton,
      @NonNull ImageView pageFormPictureFieldButtonicon,
      @NonNull EnTextView pageFormPictureFieldButtonlabel) {
    this.rootView = rootView;
    this.pageFormFieldLabel = pageFormFieldLabel;
    this.pageFormFieldThumbnail = pageFormFieldThumbnail;
    this.pageFormPictureFieldAspectlayout = pageFormPictureFieldAspectlayout;
    this.pageFormPictureFieldButton = pageFormPictureFieldButton;
    this.pageFormPictureFieldButtonicon = pageFormPictureFieldButtonicon;
    this.pageFormPictureFieldButtonlabel = pageFormPictureFieldButtonlabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFormPictureFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormPictureFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so the view handed to bind is the layout root
    // and not parent; adding it to parent afterwards requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.page_form_picture_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormPictureFieldBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup so a break leaves it naming the missing view; for example,
    // a layout with label and thumbnail but no aspect layout stops at the third lookup with id set
    // to R.id.page_form_picture_field_aspectlayout, and the button views are never searched.
    missingId: {
      id = R.id.page_form_field_label;
      EnTextView pageFormFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldLabel == null) {
        break missingId;
      }

      id = R.id.page_form_field_thumbnail;
      EnThumbnail pageFormFieldThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldThumbnail == null) {
        break missingId;
      }

      id = R.id.page_form_picture_field_aspectlayout;
      EnAspectLayout pageFormPictureFieldAspectlayout = ViewBindings.findChildViewById(rootView, id);
      if (pageFormPictureFieldAspectlayout == null) {
        break missingId;
      }

      id = R.id.page_form_picture_field_button;
      EnButton2LinearLayout pageFormPictureFieldButton = ViewBindings.findChildViewById(rootView, id);
      if (pageFormPictureFieldButton == null) {
        break missingId;
      }

      id = R.id.page_form_picture_field_buttonicon;
      ImageView pageFormPictureFieldButtonicon = ViewBindings.findChildViewById(rootView, id);
      if (pageFormPictureFieldButtonicon == null) {
        break missingId;
      }

      id = R.id.page_form_picture_field_buttonlabel;
      EnTextView pageFormPictureFieldButtonlabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormPictureFieldButtonlabel == null) {
        break missingId;
      }

      return new PageFormPictureFieldBinding((LinearLayout) rootView, pageFormFieldLabel,
          pageFormFieldThumbnail, pageFormPictureFieldAspectlayout, pageFormPictureFieldButton,
          pageFormPictureFieldButtonicon, pageFormPictureFieldButtonlabel);
    }
    // getResourceName gives the package:type/entry form of id, so in the case above the message
    // reads "Missing required view with ID: <package>:id/page_form_picture_field_aspectlayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
