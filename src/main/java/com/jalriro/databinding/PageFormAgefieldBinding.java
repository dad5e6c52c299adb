/*
 * Gives typed access to the age form field layout: an anchor edit text, a months input, month and
 * years labels, the shared field input and label, and a not-applicable checkbox. inflate passes
 * the expanded root to bind, which looks up all seven children by id and builds the binding only
 * when each is found. The first absent child stops the search with a NullPointerException naming
 * its id. The root is cast to RelativeLayout.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnCheckBox;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnTextView;

public final class PageFormAgefieldBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnEditText pageFormAgefieldAnchor;

  @NonNull
  public final TextView pageFormAgefieldMonthLabel;

  @NonNull
  public final EnEditText pageFormAgefieldMonthsInput;

  @NonNull
  public final TextView pageFormAgefieldYearsLabel;

  /**
   * Shares the page_form_field_input id with the other form field layouts but is typed EnEditText
   * here, not EnAutoCompleteTextView, so code holding this binding gets an edit text.
   */
  @NonNull
  public final EnEditText pageFormFieldInput;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnCheckBox pageFormFieldNotapplicable;

  private PageFormAgefieldBinding(@NonNull RelativeLayout rootView,
      @NonNull EnEditText pageFormAgefieldAnchor, @NonNull TextView pageFormAgefieldMonthLabel,
      @NonNull EnEditText pageFormAgefieldMonthsInput, @NonNull TextView pageFormAgefieldYearsLabel,
      @NonNull EnEditText pageFormFieldInput, @NonNull EnTextView pageFormFieldLabel,
      @NonNull EnCheckBox pageFormFieldNotapplicable) {
    this.rootView = rootView;
    this.pageFormAgefieldAnchor = pageFormAgefieldAnchor;
    this.pageFormAgefieldMonthLabel = pageFormAgefieldMonthLabel;
    this.pageFormAgefieldMonthsInput = pageFormAgefieldMonthsInput;
    this.pageFormAgefieldYearsLabel = pageFormAgefieldYearsLabel;
    this.pageFormFieldInput = pageFormFieldInput;
    this.pageFormFieldLabel = pageFormFieldLabel;
    this.pageFormFieldNotapplicable = pageFormFieldNotapplicable;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFormAgefieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent; the caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormAgefieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params. The root is attached by hand so the returned view stays
    // the layout root for bind; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.page_form_agefield, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormAgefieldBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its id below.
    int id;
    missingId: {
      // Order is anchor, month label, months input, years label, field input, field label,
      // checkbox; with several missing, the earliest in this order is reported.
      id = R.id.page_form_agefield_anchor;
      EnEditText pageFormAgefieldAnchor = ViewBindings.findChildViewById(rootView, id);
      if (pageFormAgefieldAnchor == null) {
        break missingId;
      }

      id = R.id.page_form_agefield_month_label;
      TextView pageFormAgefieldMonthLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormAgefieldMonthLabel == null) {
        break missingId;
      }

      id = R.id.page_form_agefield_months_input;
      EnEditText pageFormAgefieldMonthsInput = ViewBindings.findChildViewById(rootView, id);
      if (pageFormAgefieldMonthsInput == null) {
        break missingId;
      }

      id = R.id.page_form_agefield_years_label;
      TextView pageFormAgefieldYearsLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormAgefieldYearsLabel == null) {
        break missingId;
      }

      // Shared id: the lookup searches only below rootView, so an input with this id in another
      // form field layout is not picked up.
      id = R.id.page_form_field_input;
      EnEditText pageFormFieldInput = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldInput == null) {
        break missingId;
      }

      id = R.id.page_form_field_label;
      EnTextView pageFormFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldLabel == null) {
        break missingId;
      }

      id = R.id.page_form_field_notapplicable;
      EnCheckBox pageFormFieldNotapplicable = ViewBindings.findChildViewById(rootView, id);
      if (pageFormFieldNotapplicable == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new PageFormAgefieldBinding((RelativeLayout) rootView, pageFormAgefieldAnchor,
          pageFormAgefieldMonthLabel, pageFormAgefieldMonthsInput, pageFormAgefieldYearsLabel,
          pageFormFieldInput, pageFormFieldLabel, pageFormFieldNotapplicable);
    }
    // id still holds the failed lookup, so the message names that child's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
