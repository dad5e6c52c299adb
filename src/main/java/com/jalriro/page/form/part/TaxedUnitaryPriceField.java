/*
 * Adds a tax rate from the "tax" config to the unitary price field. The rate is shown as a
 * percentage in the tax input, and the total is scaled by one plus the rate. For example, a base
 * total of 100 with tax 0.16 gives 116. A null rate counts as 0.
 */
package com.jalriro.page.form.part;

import android.view.ViewGroup;
import android.widget.EditText;

import com.jalriro.R;
import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONObject;

public class TaxedUnitaryPriceField extends UnitaryPriceField {
  private static final String CONFIG_TAX = "tax";

  private EditText tax_input;
  private Double tax;

  public TaxedUnitaryPriceField(FormFragmentInterface formFragment, ViewGroup group, JSONObject obj) {
    super(formFragment, group, obj);
  }

  @Override
  protected void postInflation() {
    super.postInflation();
    this.tax_input = (EditText) this.getRoot().findViewById(R.id.page_form_unitary_price_tax);
  }

  @Override
  public void configure(JSONObject obj) {
    super.configure(obj);
    if (obj.has(CONFIG_TAX)) {
      this.tax = coerce(obj.opt(CONFIG_TAX));
      // The tax input is refreshed only when the config has a "tax" key, and that refresh also
      // recomputes the total.
      this.updateTax();
    }
  }

  private void updateTax() {
    this.tax_input.setText(PercentField.format(this.tax == null ? 0 : this.tax * 100, 2));
    this.updateTotal();
  }

  @Override
  protected Double getTotal() {
    Double nontaxed = super.getTotal();
    // No base total means no taxed total.
    if (nontaxed == null) return null;
    return nontaxed * (1.0 + (this.tax == null ? 0.0 : this.tax));
  }

  @Override
  protected int getLayout() {
    return R.layout.page_form_taxed_unitary_price;
  }
}
