/*
 * Collects the seven required children of the page_virtual_dom_focuser layout, under a
 * LinearLayout root, into final fields. Most children are interactive text or image views; the
 * label is a plain TextView and the divider a bare View. Both inflate overloads end in bind. bind
 * resolves the children one by one by id, and the first missing id turns into a
 * NullPointerException naming it.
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
import com.jalriro.page.vdom.ui.InteractiveImageView;
import com.jalriro.page.vdom.ui.InteractiveTextView;

public final class PageVirtualDomFocuserBinding implements ViewBinding {
  /**
   * The LinearLayout given to bind; getRoot returns this instance.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final InteractiveTextView pageVirtualDomFocuserAdd;

  @NonNull
  public final InteractiveTextView pageVirtualDomFocuserDone;

  /**
   * Unlike its neighbours, declared as a plain TextView, so any TextView subclass under this id
   * satisfies the lookup.
   */
  @NonNull
  public final TextView pageVirtualDomFocuserLabel;

  @NonNull
  public final InteractiveImageView pageVirtualDomFocuserNext;

  @NonNull
  public final InteractiveTextView pageVirtualDomFocuserPlusMinus;

  @NonNull
  public final InteractiveImageView pageVirtualDomFocuserPrev;

  /**
   * Kept as a bare View: the lookup only requires that something with this id exists below the
   * root.
   */
  @NonNull
  public final View pageVirtualDomFocuserTogglableDivider;

  /**
   * Private constructor. bind supplies all seven views after its null checks, so none of these
   * fields is ever null.
   */
  private PageVirtualDomFocuserBinding(@NonNull LinearLayout rootView,
      @NonNull InteractiveTextView pageVirtualDomFocuserAdd,
      @NonNull InteractiveTextView pageVirtualDomFocuserDone,
      @NonNull TextView pageVirtualDomFocuserLabel,
      @NonNull InteractiveImageView pageVirtualDomFocuserNext,
      @NonNull InteractiveTextView pageVirtualDomFocuserPlusMinus,
      @NonNull InteractiveImageView pageVirtualDomFocuserPrev,
      @NonNull View pageVirtualDomFocuserTogglableDivider) {
    this.rootView = rootView;
    this.pageVirtualDomFocuserAdd = pageVirtualDomFocuserAdd;
    this.pageVirtualDomFocuserDone = pageVirtualDomFocuserDone;
    this.pageVirtualDomFocuserLabel = pageVirtualDomFocuserLabel;
    this.pageVirtualDomFocuserNext = pageVirtualDomFocuserNext;
    this.pageVirtualDomFocuserPlusMinus = pageVirtualDomFocuserPlusMinus;
    this.pageVirtualDomFocuserPrev = pageVirtualDomFocuserPrev;
    this.pageVirtualDomFocuserTogglableDivider = pageVirtualDomFocuserTogglableDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageVirtualDomFocuserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageVirtualDomFocuserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only provides layout params. A true attachToParent with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.page_virtual_dom_focuser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageVirtualDomFocuserBinding bind(@NonNull View rootView) {
    int id;
    // The order is add, done, label, next, plus-minus, prev, divider, and id is reassigned before
    // every search. If only the divider is absent, six lookups succeed and the exception names
    // page_virtual_dom_focuser_togglable_divider.
    missingId: {
      id = R.id.page_virtual_dom_focuser_add;
      InteractiveTextView pageVirtualDomFocuserAdd = ViewBindings.findChildViewById(rootView, id);
      if (pageVirtualDomFocuserAdd == null) {
        break missingId;
      }

      id = R.id.page_virtual_dom_focuser_done;
      InteractiveTextView pageVirtualDomFocuserDone = ViewBindings.findChildViewById(rootView, id);
      if (pageVirtualDomFocuserDone == null) {
        break missingId;
      }

      id = R.id.page_virtual_dom_focuser_label;
      TextView pageVirtualDomFocuserLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageVirtualDomFocuserLabel == null) {
        break missingId;
      }

      id = R.id.page_virtual_dom_focuser_next;
      InteractiveImageView pageVirtualDomFocuserNext = ViewBindings.findChildViewById(rootView, id);
      if (pageVirtualDomFocuserNext == null) {
        break missingId;
      }

      id = R.id.page_virtual_dom_focuser_plus_minus;
      InteractiveTextView pageVirtualDomFocuserPlusMinus = ViewBindings.findChildViewById(rootView, id);
      if (pageVirtualDomFocuserPlusMinus == null) {
        break missingId;
      }

      id = R.id.page_virtual_dom_focuser_prev;
      InteractiveImageView pageVirtualDomFocuserPrev = ViewBindings.findChildViewById(rootView, id);
      if (pageVirtualDomFocuserPrev == null) {
        break missingId;
      }

      id = R.id.page_virtual_dom_focuser_togglable_divider;
      View pageVirtualDomFocuserTogglableDivider = ViewBindings.findChildViewById(rootView, id);
      if (pageVirtualDomFocuserTogglableDivider == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another type throws ClassCastException here rather than
      // the missing-view exception.
      return new PageVirtualDomFocuserBinding((LinearLayout) rootView, pageVirtualDomFocuserAdd,
          pageVirtualDomFocuserDone, pageVirtualDomFocuserLabel, pageVirtualDomFocuserNext,
          pageVirtualDomFocuserPlusMinus, pageVirtualDomFocuserPrev,
          pageVirtualDomFocuserTogglableDivider);
    }
    // Only a break gets here. getResourceName turns the id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
