/*
 * Gives typed access to the page form layout: a scroll view, a body LinearLayout, and primary and
 * secondary buttons, under a LinearLayout root. inflate hands the new root to bind, which looks up
 * the four children by id. bind returns the binding only when all four exist; the first missing
 * one throws a NullPointerException naming its id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;

public final class PageFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Body container found by id; bind only stores the reference and adds no views to it.
   */
  @NonNull
  public final LinearLayout pageFormBody;

  @NonNull
  public final EnButton2 pageFormPrimary;

  @NonNull
  public final ScrollView pageFormScroll;

  @NonNull
  public final EnButton2 pageFormSecondary;

  private PageFormBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout pageFormBody,
      @NonNull EnButton2 pageFormPrimary, @NonNull ScrollView pageFormScroll,
      @NonNull EnButton2 pageFormSecondary) {
    this.rootView = rootView;
    this.pageFormBody = pageFormBody;
    this.pageFormPrimary = pageFormPrimary;
    this.pageFormScroll = pageFormScroll;
    this.pageFormSecondary = pageFormSecondary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent; the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params. Attaching is done below, so the returned view is the
    // root bind needs; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.page_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its id below.
    int id;
    missingId: {
      // Order is body, primary, scroll, secondary, so when the body is missing its id is reported
      // regardless of the others.
      id = R.id.page_form_body;
      LinearLayout pageFormBody = ViewBindings.findChildViewById(rootView, id);
      if (pageFormBody == null) {
        break missingId;
      }

      id = R.id.page_form_primary;
      EnButton2 pageFormPrimary = ViewBindings.findChildViewById(rootView, id);
      if (pageFormPrimary == null) {
        break missingId;
      }

      id = R.id.page_form_scroll;
      ScrollView pageFormScroll = ViewBindings.findChildViewById(rootView, id);
      if (pageFormScroll == null) {
        break missingId;
      }

      id = R.id.page_form_secondary;
      EnButton2 pageFormSecondary = ViewBindings.findChildViewById(rootView, id);
      if (pageFormSecondary == null) {
        break missingId;
      }

      return new PageFormBinding((LinearLayout) rootView, pageFormBody, pageFormPrimary,
          pageFormScroll, pageFormSecondary);
    }
    // id still holds the failed lookup; for example, it is page_form_secondary when only the
    // secondary button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
