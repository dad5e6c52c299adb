/*
 * Inflates page_form_unitary_price and binds a RelativeLayout root and eleven child views to final
 * fields. The fields match PageFormTaxedUnitaryPriceBinding without its input anchor, plus, tax
 * and tax label views. Both inflate overloads end in bind, which stops at the first missing ID and
 * throws instead of returning a partial binding. After bind returns, every field is non-null and
 * stays fixed.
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
import com.jalriro.ui.EnCheckBox;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnTextView;

/**
 * Only bind creates instances, since the constructor is private.
 */
public final class PageFormUnitaryPriceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnEditText pageFormFieldInput;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnCheckBox pageFormFieldNotapplicable;

  /**
   * Typed as a plain View, so any view class with this ID passes the lookup.
   */
  @NonNull
  public final View pageFormUnitaryPriceAnchor;

  @NonNull
  public final EnTextView pageFormUnitaryPriceEquals;

  @NonNull
  public final EnTextView pageFormUnitaryPriceItemValueLabel;

  @NonNull
  public final EnEditText pageFormUnitaryPriceQuantity;

  @NonNull
  public final EnTextView pageFormUnitaryPriceQuantityLabel;

  @NonNull
  public final EnTextView pageFormUnitaryPriceTimes;

  @NonNull
  public final EnEditText pageFormUnitaryPriceTotalValue;

  @NonNull
  public final EnTextView pageFormUnitaryPriceTotalValueLabel;

  /**
   * Only bind calls this, and only once all eleven lookups have returned non-null.
   */
  private PageFormUnitaryPriceBinding(@NonNull RelativeLayout rootView,
      @NonNull EnEditText pageFormFieldInput, @NonNull EnTextView pageFormFieldLabel,
      @NonNull EnCheckBox pageFormFieldNotapplicable, @NonNull View pageFormUnitaryPriceAnchor,
      @NonNull EnTextView pageFormUnitaryPriceEquals,
      @NonNull EnTextView pageFormUnitaryPriceItemValueLabel,
      @NonNull EnEditText pageFormUnitaryPriceQuantity,
      @NonNull EnTextView pageFormUnitaryPriceQuantityLabel,
      @NonNull EnTextView pageFormUnitaryPriceTimes,
      @NonNull EnEditText pageFormUnitaryPriceTotalValue,
      @NonNull EnTextView pageFormUnitaryPriceTotalValueLabel) {
    this.rootView = rootView;
    this.pageFormFieldInput = pageFormFieldInput;
    this.pageFormFieldLabel = pageFormFieldLabel;
    this.pageFormFieldNotapplicable = pageFormFieldNotapplicable;
    this.pageFormUnitaryPriceAnchor = pageFormUnitaryPriceAnchor;
    this.pageFormUnitaryPriceEquals = pageFormUnitaryPriceEquals;
    this.pageFormUnitaryPriceItemValueLabel = pageFormUnitaryPriceItemValueLabel;
    this.pageFormUnitaryPriceQuantity = pageFormUnitaryPriceQuantity;
    this.pageFormUnitaryPriceQuantityLabel = pageFormUnitaryPriceQuantityLabel;
    this.pageFormUnitaryPriceTimes = pageFormUnitaryPriceTimes;
    this.pageFormUnitaryPriceTotalValue = pageFormUnitaryPriceTotalValue;
    this.pageFormUnitaryPriceTotalValueLabel = pageFormUnitaryPriceTotalValueLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout_ attributes produce no LayoutParams, and the caller
   * must supply them when adding the root.
   */
  @NonNull
  public static PageFormUnitaryPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormUnitaryPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the return value; the parent, if given, only shapes its
    // LayoutParams.
    View root = inflater.inflate(R.layout.page_form_unitary_price, parent, false);
    // parent must be non-null here, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding comes after attaching, so a missing child throws while the root is already inside
    // the parent.
    return bind(root);
  }

  /**
   * Accepts any inflated tree with a RelativeLayout root and these eleven IDs, so it works for
   * roots inflated elsewhere as well as from inflate.
   */
  @NonNull
  public static PageFormUnitaryPriceBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // The check order decides the message: with both page_form_unitary_price_times and
    // page_form_unitary_price_total_value absent, times is reported because it is checked first.
    missingId: {
      id = R.id.page_form_field_input;
      // The result is cast to EnEditText, so a view of another class under this ID throws
      // ClassCastException rather than returning null.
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

      id = R.id.page_form_unitary_price_anchor;
      // The lookup result for the anchor is not narrowed to any widget class.
      View pageFormUnitaryPriceAnchor = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPriceAnchor == null) {
        break missingId;
      }

      id = R.id.page_form_unitary_price_equals;
      EnTextView pageFormUnitaryPriceEquals = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPriceEquals == null) {
        break missingId;
      }

      id = R.id.page_form_unitary_price_item_value_label;
      EnTextView pageFormUnitaryPriceItemValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPriceItemValueLabel == null) {
        break missingId;
      }

      id = R.id.page_form_unitary_price_quantity;
      EnEditText pageFormUnitaryPriceQuantity = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPriceQuantity == null) {
        break missingId;
      }

      id = R.id.page_form_unitary_price_quantity_label;
      EnTextView pageFormUnitaryPriceQuantityLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPriceQuantityLabel == null) {
        break missingId;
      }

      id = R.id.page_form_unitary_price_times;
      EnTextView pageFormUnitaryPriceTimes = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPriceTimes == null) {
        break missingId;
      }

      id = R.id.page_form_unitary_price_total_value;
      EnEditText pageFormUnitaryPriceTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPriceTotalValue == null) {
        break missingId;
      }

      id = R.id.page_form_unitary_price_total_value_label;
      EnTextView pageFormUnitaryPriceTotalValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPriceTotalValueLabel == null) {
        break missingId;
      }

      // The RelativeLayout cast throws for any other root type, but only after every child has
      // been found.
      return new PageFormUnitaryPriceBinding((RelativeLayout) rootView, pageFormFieldInput,
          pageFormFieldLabel, pageFormFieldNotapplicable, pageFormUnitaryPriceAnchor,
          pageFormUnitaryPriceEquals, pageFormUnitaryPriceItemValueLabel,
          pageFormUnitaryPriceQuantity, pageFormUnitaryPriceQuantityLabel, pageFormUnitaryPriceTimes,
          pageFormUnitaryPriceTotalValue, pageFormUnitaryPriceTotalValueLabel);
    }
    // getResourceName gives the package:type/entry name of the ID held in id.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception passes up through both inflate overloads; nothing in this class catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
