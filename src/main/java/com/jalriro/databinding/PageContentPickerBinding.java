/*
 * Binds the page_content_picker layout: a RelativeLayout root holding a LinearLayout button box,
 * two EnButton2 buttons, a sticky-header list view and a progress bar. inflate builds the tree
 * from R.layout.page_content_picker and passes it to bind. bind looks up all five ids in order and
 * either returns a binding with every field set or throws, naming the first missing id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class PageContentPickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout pageContentPickerButtonBox;

  @NonNull
  public final EnButton2 pageContentPickerButtonNegative;

  @NonNull
  public final EnButton2 pageContentPickerButtonPositive;

  /**
   * StickyListHeadersListView comes from an external library; bind only requires that a view with
   * this id exists and assigns it to this type.
   */
  @NonNull
  public final StickyListHeadersListView pageContentPickerListview;

  @NonNull
  public final ProgressBar pageContentPickerLoading;

  private PageContentPickerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout pageContentPickerButtonBox,
      @NonNull EnButton2 pageContentPickerButtonNegative,
      @NonNull EnButton2 pageContentPickerButtonPositive,
      @NonNull StickyListHeadersListView pageContentPickerListview,
      @NonNull ProgressBar pageContentPickerLoading) {
    this.rootView = rootView;
    this.pageContentPickerButtonBox = pageContentPickerButtonBox;
    this.pageContentPickerButtonNegative = pageContentPickerButtonNegative;
    this.pageContentPickerButtonPositive = pageContentPickerButtonPositive;
    this.pageContentPickerListview = pageContentPickerListview;
    this.pageContentPickerLoading = pageContentPickerLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageContentPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false, so the root gets no
    // parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageContentPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets its layout params apply to the root while
    // the returned view stays the layout root; attaching, when asked for, is the separate addView
    // step.
    View root = inflater.inflate(R.layout.page_content_picker, parent, false);
    // Callers that pass true must also supply a non-null parent, because addView is called on it
    // unguarded.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageContentPickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Breaking out of this block skips the constructor call and leaves id at the failing lookup.
    // For example, if the box and negative button are found but not the positive one, id is
    // R.id.page_content_picker_button_positive, and the list view and progress bar are never
    // searched.
    missingId: {
      id = R.id.page_content_picker_button_box;
      LinearLayout pageContentPickerButtonBox = ViewBindings.findChildViewById(rootView, id);
      if (pageContentPickerButtonBox == null) {
        break missingId;
      }

      id = R.id.page_content_picker_button_negative;
      EnButton2 pageContentPickerButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (pageContentPickerButtonNegative == null) {
        break missingId;
      }

      id = R.id.page_content_picker_button_positive;
      EnButton2 pageContentPickerButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (pageContentPickerButtonPositive == null) {
        break missingId;
      }

      id = R.id.page_content_picker_listview;
      StickyListHeadersListView pageContentPickerListview = ViewBindings.findChildViewById(rootView, id);
      if (pageContentPickerListview == null) {
        break missingId;
      }

      id = R.id.page_content_picker_loading;
      ProgressBar pageContentPickerLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageContentPickerLoading == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the RelativeLayout cast is the one
      // check here not tied to an id.
      return new PageContentPickerBinding((RelativeLayout) rootView, pageContentPickerButtonBox,
          pageContentPickerButtonNegative, pageContentPickerButtonPositive,
          pageContentPickerListview, pageContentPickerLoading);
    }
    // Converts the saved id into its resource name, so the exception text names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
