/*
 * Inflates the page_form_taxed_unitary_price layout resource and exposes its RelativeLayout root
 * and fifteen child views as final fields, so callers reach each widget directly. Both inflate
 * overloads end in bind, which callers can also use on a tree they inflated themselves. bind looks
 * up every child by ID and throws at the first one it cannot find, so it never builds a partial
 * binding. Once an instance exists, every field is non-null and stays fixed for the life of the
 * binding.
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
 * Only bind can create instances, because the constructor is private, so a caller holding a
 * binding can rely on every field being set.
 */
public final class PageFormTaxedUnitaryPriceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnEditText pageFormFieldInput;

  @NonNull
  public final EnTextView pageFormFieldLabel;

  @NonNull
  public final EnCheckBox pageFormFieldNotapplicable;

  /**
   * This field is typed as a plain View, so any view class under this ID is accepted, while the
   * other fields require the exact widget type they declare.
   */
  @NonNull
  public final View pageFormUnitaryPriceAnchor;

  @NonNull
  public final EnTextView pageFormUnitaryPriceEquals;

  /**
   * Only this taxed variant has this field and the plus, tax and tax label fields;
   * PageFormUnitaryPriceBinding has no counterpart for any of these four.
   */
  @NonNull
  public final EnEditText pageFormUnitaryPriceInputAnchor;

  @NonNull
  public final EnTextView pageFormUnitaryPriceItemValueLabel;

  @NonNull
  public final EnTextView pageFormUnitaryPricePlus;

  @NonNull
  public final EnEditText pageFormUnitaryPriceQuantity;

  @NonNull
  public final EnTextView pageFormUnitaryPriceQuantityLabel;

  @NonNull
  public final EnEditText pageFormUnitaryPriceTax;

  @NonNull
  public final EnTextView pageFormUnitaryPriceTaxLabel;

  @NonNull
  public final EnTextView pageFormUnitaryPriceTimes;

  @NonNull
  public final EnEditText pageFormUnitaryPriceTotalValue;

  @NonNull
  public final EnTextView pageFormUnitaryPriceTotalValueLabel;

  private PageFormTaxedUnitaryPriceBinding(@NonNull RelativeLayout rootView,
      @NonNull EnEditText pageFormFieldInput, @NonNull EnTextView pageFormFieldLabel,
      @NonNull EnCheckBox pageFormFieldNotapplicable, @NonNull View pageFormUnitaryPriceAnchor,
      @NonNull EnTextView pageFormUnitaryPriceEquals,
      @NonNull EnEditText pageFormUnitaryPriceInputAnchor,
      @NonNull EnTextView pageFormUnitaryPriceItemValueLabel,
      @NonNull EnTextView pageFormUnitaryPricePlus,
      @NonNull EnEditText pageFormUnitaryPriceQuantity,
      @NonNull EnTextView pageFormUnitaryPriceQuantityLabel,
      @NonNull EnEditText pageFormUnitaryPriceTax,
      @NonNull EnTextView pageFormUnitaryPriceTaxLabel,
      @NonNull EnTextView pageFormUnitaryPriceTimes,
      @NonNull EnEditText pageFormUnitaryPriceTotalValue,
      @NonNull EnTextView pageFormUnitaryPriceTotalValueLabel) {
    this.rootView = rootView;
    this.pageFormFieldInput = pageFormFieldInput;
    this.pageFormFieldLabel = pageFormFieldLabel;
    this.pageFormFieldNotapplicable = pageFormFieldNotapplicable;
    this.pageFormUnitaryPriceAnchor = pageFormUnitaryPriceAnchor;
    this.pageFormUnitaryPriceEquals = pageFormUnitaryPriceEquals;
    this.pageFormUnitaryPriceInputAnchor = pageFormUnitaryPriceInputAnchor;
    this.pageFormUnitaryPriceItemValueLabel = pageFormUnitaryPriceItemValueLabel;
    this.pageFormUnitaryPricePlus = pageFormUnitaryPricePlus;
    this.pageFormUnitaryPriceQuantity = pageFormUnitaryPriceQuantity;
    this.pageFormUnitaryPriceQuantityLabel = pageFormUnitaryPriceQuantityLabel;
    this.pageFormUnitaryPriceTax = pageFormUnitaryPriceTax;
    this.pageFormUnitaryPriceTaxLabel = pageFormUnitaryPriceTaxLabel;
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
   * With no parent, LayoutInflater has nothing to build LayoutParams from, so the root's own
   * layout_ attributes are dropped and the caller must give params when adding the view.
   */
  @NonNull
  public static PageFormTaxedUnitaryPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormTaxedUnitaryPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // It passes false so that inflate returns the inflated root rather than the parent. A non-null
    // parent still supplies the root's LayoutParams, and any attaching is done by hand below.
    View root = inflater.inflate(R.layout.page_form_taxed_unitary_price, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly; with a null parent, only false works.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child view is missing, the exception is thrown while the
    // root is already attached to the parent.
    return bind(root);
  }

  /**
   * Works on any inflated tree whose root is a RelativeLayout holding all fifteen IDs. The root
   * cast comes only after every lookup succeeds, so a wrong root type gives ClassCastException,
   * not the missing-view error.
   */
  @NonNull
  public static PageFormTaxedUnitaryPriceBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // The lookup order decides which ID is reported. If both page_form_unitary_price_tax and
    // page_form_unitary_price_times are absent, the tax ID is named because it is checked first.
    missingId: {
      id = R.id.page_form_field_input;
      // The result is cast to the declared variable type, so a view with the right ID but a
      // different widget class fails with ClassCastException instead of yielding null.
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
      View pageFormUnitaryPriceAnchor = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPriceAnchor == null) {
        break missingId;
      }

      id = R.id.page_form_unitary_price_equals;
      EnTextView pageFormUnitaryPriceEquals = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPriceEquals == null) {
        break missingId;
      }

      id = R.id.page_form_unitary_price_input_anchor;
      EnEditText pageFormUnitaryPriceInputAnchor = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPriceInputAnchor == null) {
        break missingId;
      }

      id = R.id.page_form_unitary_price_item_value_label;
      EnTextView pageFormUnitaryPriceItemValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPriceItemValueLabel == null) {
        break missingId;
      }

      id = R.id.page_form_unitary_price_plus;
      EnTextView pageFormUnitaryPricePlus = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPricePlus == null) {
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

      id = R.id.page_form_unitary_price_tax;
      EnEditText pageFormUnitaryPriceTax = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPriceTax == null) {
        break missingId;
      }

      id = R.id.page_form_unitary_price_tax_label;
      EnTextView pageFormUnitaryPriceTaxLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageFormUnitaryPriceTaxLabel == null) {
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

      // All fifteen views are known to exist at this point. The cast throws if the root is a
      // ViewGroup other than RelativeLayout.
      return new PageFormTaxedUnitaryPriceBinding((RelativeLayout) rootView, pageFormFieldInput,
          pageFormFieldLabel, pageFormFieldNotapplicable, pageFormUnitaryPriceAnchor,
          pageFormUnitaryPriceEquals, pageFormUnitaryPriceInputAnchor,
          pageFormUnitaryPriceItemValueLabel, pageFormUnitaryPricePlus, pageFormUnitaryPriceQuantity,
          pageFormUnitaryPriceQuantityLabel, pageFormUnitaryPriceTax, pageFormUnitaryPriceTaxLabel,
          pageFormUnitaryPriceTimes, pageFormUnitaryPriceTotalValue,
          pageFormUnitaryPriceTotalValueLabel);
    }
    // getResourceName turns the numeric ID held in id into its package:type/entry name, so the
    // message ends in something like id/page_form_unitary_price_tax rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
