/*
 * A money field that also shows a quantity and a computed total, equal to price times quantity.
 * configure reads the quantity and displays it, and every edit of the price recomputes the total.
 * The total stays empty while either the price or the quantity is missing.
 */
package com.jalriro.page.form.part;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalriro.R;
import com.jalriro.page.form.FormFragmentInterface;

import java.util.Locale;

import org.json.JSONObject;

public class UnitaryPriceField extends MoneyField {

	private static final String CONFIG_QUANTITY = "quantity";

	private Long quantity;

	private EditText quantity_input;
	private EditText total_input;

	public UnitaryPriceField(FormFragmentInterface fragment, ViewGroup wrap, JSONObject json) {
		super(fragment, wrap, json);
	}

	@Override
	protected void postInflation() {
		View root = getRoot();
		this.quantity_input = root.findViewById(R.id.page_form_unitary_price_quantity);
		this.total_input = root.findViewById(R.id.page_form_unitary_price_total_value);
	}

	@Override
	public void configure(JSONObject config) {
		super.configure(config);
		if (config.has(CONFIG_QUANTITY)) {
			// optLong turns a non-numeric value into 0.
			this.quantity = config.optLong(CONFIG_QUANTITY);
			updateQuantity();
		}
	}

	@Override
	protected void onInputChange() {
		super.onInputChange();
		// The total is recomputed after the base class has handled the change.
		updateTotal();
	}

	private void updateQuantity() {
		this.quantity_input.setText(quantity != null ? quantity.toString() : "");
		updateTotal();
	}

	protected void updateTotal() {
		Double total = getTotal();
		// Price 2.5 and quantity 4 give 10.0, which becomes "10.00" and then goes through the
		// money format.
		this.total_input.setText(total == null ? "" : format(String.format(Locale.getDefault(), "%.2f", total)));
	}

	protected Double getTotal() {
		Object content = getContent();
		// Content that is not NULL is cast to Double, so the money content must be a Double or
		// NULL.
		Double price = JSONObject.NULL.equals(content) ? null : (Double) content;
		return price == null || quantity == null ? null : price * quantity;
	}

	@Override
	protected int getLayout() {
		return R.layout.page_form_unitary_price;
	}
}
