/*
 * Shows a form field as a list of rows, each with a header text and a horizontal strip of typed
 * input cells, and turns those cells back into a JSON array of row objects. configure reads the
 * column definitions and three script callbacks. setContent rebuilds every row from a JSON array
 * and gives each row a delete button. serialize walks the same rows and reads each cell through
 * its ColumnType. The row list and each row's cell list are kept as view tags, and serialize
 * depends on them; columns must have been set by configure before any row is built.
 */
package com.jalriro.page.form.part;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.EventLoop.ThunkMode;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.TwoLineTableLayout;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoLineTableField extends Field {
	private static final String TAG = TwoLineTableField.class.getSimpleName();
	private static final String COLUMNS = "columns";
	private static final String ON_ADD = "onAdd";
	private static final String ON_REMOVE = "onRemove";
	private static final String ON_HERMES_OPTION_CLICK = "onHermesOptionClick";
	private static final String TEXT_KEY = "text";

	private TwoLineTableLayout table;
	private Column[] columns;
	/**
	 * These are script callbacks set by configure; each one is disposed before it is replaced, and
	 * all of them are disposed and nulled in dispose.
	 */
	private Thunk onAdd, onRemove, onHermesOptionClick;

	public TwoLineTableField(FormFragmentInterface fragment, ViewGroup wrap, JSONObject json) {
		super(fragment, wrap, json);
	}

	@Override
	protected void postInflation() {
		super.postInflation();

		EnButton2 addButton = (EnButton2) getRoot().findViewById(R.id.page_form_table_field_add);
		table = (TwoLineTableLayout) getRoot().findViewById(R.id.page_form_table_field_table);
		// The button builds no row itself: it hands the current serialized rows to onAdd, and rows
		// are only built in setContent.
		addButton.setOnClickListener(v -> EventLoop.runThunk(ThunkMode.INCLUSIVE, onAdd, serialize()));
	}

	@Override
	public void configure(JSONObject json) {
		// Columns change only when the key is present, so a configure call without "columns" keeps
		// the earlier definitions.
		if (json.has(COLUMNS)) {
			JSONArray jcolumns = json.optJSONArray(COLUMNS);

			columns = new Column[jcolumns.length()];
			for (int ii = 0; ii < columns.length; ii++)
				columns[ii] = new Column(jcolumns.optJSONObject(ii));
		}

		if (json.has(ON_ADD)) {
			// The previous thunk is disposed before the new one overwrites the field; the same
			// pattern is used for the other two callbacks.
			EventLoop.disposeThunk(onAdd);
			onAdd = JsEnv.nullThunk(json, ON_ADD);
		}

		if (json.has(ON_REMOVE)) {
			EventLoop.disposeThunk(onRemove);
			onRemove = JsEnv.nullThunk(json, ON_REMOVE);
		}

		if (json.has(ON_HERMES_OPTION_CLICK)) {
			EventLoop.disposeThunk(onHermesOptionClick);
			onHermesOptionClick = JsEnv.nullThunk(json, ON_HERMES_OPTION_CLICK);
		}

		// The base configure runs last, so anything it triggers already sees the new columns and
		// callbacks.
		super.configure(json);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setContent(Object content) {
		// Any value that is not a JSONArray, JSONObject.NULL included, is treated as an empty
		// list, which clears the table.
		JSONArray value = (JSONObject.NULL.equals(content) || !(content instanceof JSONArray))
			? new JSONArray()
			: (JSONArray) content;

		table.removeAllViews();

		// A null tag is how serialize recognises zero rows.
		if (value.length() == 0)
			table.setTag(null);
		else {
			ArrayList<ViewGroup> children = new ArrayList<>(value.length());

			for (int ii = 0; ii < value.length(); ii++) {
				// A null row means the fragment had no activity, and that row is skipped; the
				// delete index below is the position in the content array, so it matches the
				// serialized position only when no row was skipped.
				final LinearLayout row = buildInputRow(ii, value.optJSONObject(ii));

				if (row == null)
					continue;

				children.add(row);
				table.addView(row);

				final int rowIndex = ii;
				// Each delete button is added right after its row and reports the captured row
				// index together with the current rows; the actual removal is left to the script.
				table.addDeleteButton(v -> EventLoop.runThunk(ThunkMode.INCLUSIVE, onRemove, rowIndex, serialize()));
			}

			// This list, in display order, is what serialize reads back.
			table.setTag(children);
		}
	}

	/* returns a JSON array */
	@Override
	protected Object getContent() {
		// The value is read live from the views each time, so it always reflects edits without any
		// separate copy.
		return serialize();
	}

	@Override
	public void dispose() {
		super.dispose();

		EventLoop.disposeThunk(onAdd);
		EventLoop.disposeThunk(onRemove);
		EventLoop.disposeThunk(onHermesOptionClick);

		onAdd = onRemove = onHermesOptionClick = null;
	}

	/**
	 * Builds one row: the header comes from the row's "text" key, and there is one cell per column
	 * in columns order. Cells get width 0 plus the column weight, so weights 1 and 2 split the
	 * free width one third to two thirds, less margins.
	 */
	private LinearLayout buildInputRow(int index, JSONObject initial) {
		final int margin = getRoot().getResources().getDimensionPixelSize(R.dimen.skipSmall);
		final Activity activity = getFormPageFragment().getActivity();

		if (activity == null)
			return null;

		final LayoutInflater inflater = activity.getLayoutInflater();
		// The table is passed only for layout params, and the row is not attached (false);
		// setContent adds it.
		LinearLayout group = (LinearLayout) inflater.inflate(R.layout.page_form_two_line_table_item, table, false);
		EnTextView head = (EnTextView) group.findViewById(R.id.page_form_two_line_header);
		LinearLayout body = (LinearLayout) group.findViewById(R.id.page_form_two_line_columns);

		head.setText(JsEnv.nonNullString(initial, TEXT_KEY));

		ArrayList<View> children = new ArrayList<>(columns.length);

		for (Column column: columns) {
			final View input = column.build(this, initial, index);
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, column.weight);

			children.add(input);
			lp.setMargins(0, 0, margin, 0);
			lp.gravity = Gravity.CENTER_VERTICAL;

			body.addView(input, lp);
		}

		// The cell list, in column order, lets serialize pair cell cc with columns[cc].
		group.setTag(children);

		return group;
	}

	/**
	 * Each row becomes one object with the header under "text" and each cell under its column key;
	 * a failed put is logged and skipped, so the rest of the row is still written.
	 */
	private JSONArray serialize() {
		JSONArray rows = new JSONArray();

		@SuppressWarnings("unchecked")
		ArrayList<ViewGroup> children = (ArrayList<ViewGroup>) table.getTag();

		// This will be null when the table state has zero rows
		if (children != null)
			for (int ii = 0; ii < children.size(); ii++) {
				final LinearLayout row = (LinearLayout) children.get(ii);
				final EnTextView head = (EnTextView) row.findViewById(R.id.page_form_two_line_header);
				final JSONObject value = new JSONObject();

				try {
					value.put(TEXT_KEY, head.getText().toString());
				} catch (JSONException ex) {
					Log.e(TAG, "failed to serialize row " + ii + " header", ex);
				}

				@SuppressWarnings("unchecked")
				ArrayList<View> columns = (ArrayList<View>) row.getTag();

				// Cells are paired with the current column definitions by position, and the count
				// comes from the row's own cell list.
				for (int cc = 0; cc < columns.size(); cc++)
					try {
						// Cells are written after the header, so a column whose key is "text"
						// replaces the header value.
						value.put(this.columns[cc].key, this.columns[cc].type.serialize(columns.get(cc)));
					} catch (JSONException ex) {
						Log.e(TAG, "failed to serialize column " + this.columns[cc].key + " in row " + ii, ex);
					}

				rows.put(value);
			}

		return rows;
	}

	@Override
	protected int getLayout() {
		return R.layout.page_form_two_line_table_field;
	}

	/**
	 * Holds a parsed column definition; the raw json is kept for type-specific settings such as
	 * currency or fractionalDigits.
	 */
	static class Column {
		final String key, label;
		final int weight;
		final ColumnType type;
		final JSONObject json;

		Column(JSONObject json) {
			this.key = JsEnv.nonNullString(json, "key");
			this.label = JsEnv.nonNullString(json, "label");
			// weight is 0 when the key is absent.
			this.weight = json.optInt("weight");
			// The type string must exactly match a constant name, such as "hermes_number", or
			// valueOf throws IllegalArgumentException.
			this.type = ColumnType.valueOf(JsEnv.nonNullString(json, "type"));
			this.json = json;
		}

		View build(TwoLineTableField thiz, JSONObject initial, int index) {
			return type.build(thiz, initial, this, index);
		}
	}

	/**
	 * Each constant builds a cell view and reads its value back; build and serialize of one
	 * constant must agree on the view class and the text format.
	 */
	enum ColumnType {
		text {
			@Override
			EnEditText build(TwoLineTableField thiz, JSONObject initial, Column column, int index) {
				final EnEditText input = new EnEditText(thiz.table.getContext());
				// Android does not save or restore cell state; values come from the content JSON
				// each time rows are rebuilt.
				input.setSaveEnabled(false);
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
				input.setImeOptions(EditorInfo.IME_ACTION_DONE);
				input.setText(JsEnv.nonNullString(initial, column.key));
				// The listener is added after the initial setText, so building the cell does not
				// report a change.
				input.addTextChangedListener(newTextWatcher(thiz));
				input.setHint(column.label);
				input.setHeight(thiz.table.getResources().getDimensionPixelSize(R.dimen.twoLineDeleteButton));
				EnEditText.EditStyle.twoLine.setupBackground(input);
				return input;
			}

			@Override
			Object serialize(View input) {
				EnEditText number = (EnEditText) input;
				String value = number.getText().toString();
				// An empty cell serializes as JSONObject.NULL, not as an empty string.
				return value.length() == 0 ? JSONObject.NULL : value;
			}
		},
		number {
			@Override
			EnEditText build(TwoLineTableField thiz, JSONObject initial, Column column, int index) {
				final EnEditText input = new EnEditText(thiz.table.getContext());
				input.setSaveEnabled(false);
				input.setImeOptions(EditorInfo.IME_ACTION_DONE);
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				input.setSelectAllOnFocus(true);
				input.setText(JsEnv.nonNullString(initial, column.key));
				input.addTextChangedListener(newTextWatcher(thiz));
				input.setHint(column.label);
				input.setHeight(thiz.table.getResources().getDimensionPixelSize(R.dimen.twoLineDeleteButton));
				EnEditText.EditStyle.twoLine.setupBackground(input);
				return input;
			}

			@Override
			Object serialize(View input) {
				final EnEditText number = (EnEditText) input;

				try {
					// Text that Double.parseDouble rejects after stripping yields NULL instead of
					// throwing.
					return Double.parseDouble(NumberField.strip(number.getText()));
				} catch (NumberFormatException ex) {
					return JSONObject.NULL;
				}
			}
		},
		money {
			@Override
			EnEditText build(TwoLineTableField thiz, JSONObject initial, Column column, int index) {
				// The currency symbol is "$" unless the column sets "currency".
				final String cs = JsEnv.nonNullString(column.json, "currency", "$");
				final EnEditText money = new EnEditText(thiz.table.getContext());

				money.setSaveEnabled(false);
				money.setImeOptions(EditorInfo.IME_ACTION_DONE);
				money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				money.setSelectAllOnFocus(true);
				// Both '.' and ',' are accepted, so either decimal separator can be typed.
				money.setKeyListener(DigitsKeyListener.getInstance("0123456789" + ".,"));
				money.setOnFocusChangeListener((view, hasFocus) -> {
					EditText input = (EditText) view;
					if (hasFocus) {
						// On focus the bare number is shown with '.' swapped for the locale
						// separator, so "1234.5" becomes "1234,5" where that separator is ','; on
						// blur the text is formatted again with the symbol.
						char decimalPoint = DecimalFormatSymbols.getInstance().getDecimalSeparator();
						String value = NumberField.strip(input.getText());
						input.setTextKeepState(value.replace('.', decimalPoint));
					} else {
						input.setTextKeepState(MoneyField.format(cs, input.getText()));
					}
				});
				String amount = MoneyField.plainNumber(initial.opt(column.key), JsEnv.nonNullString(initial, column.key));
				money.setText(MoneyField.format(cs, amount));
				// This is added after the initial text, but the clearing below runs afterwards and
				// so does fire onInputChange.
				money.addTextChangedListener(newTextWatcher(thiz));
				money.setHint(column.label);
				money.setHeight(thiz.table.getResources().getDimensionPixelSize(R.dimen.twoLineDeleteButton));
				EnEditText.EditStyle.twoLine.setupBackground(money);

				// If the initial value formats to just the currency symbol, the text is cleared so the hint shows.
				if (money.getText().toString().equals(cs)) {
					money.setText("");
				}
				return money;
			}

			@Override
			Object serialize(View input) {
				final EnEditText money = (EnEditText) input;

				try {
					return Double.parseDouble(MoneyField.strip(money.getText()));
				} catch (NumberFormatException ex) {
					return JSONObject.NULL;
				}
			}
		},
		percent {
			@Override
			EnEditText build(TwoLineTableField thiz, JSONObject initial, Column column, int index) {
				final EnEditText percent = new EnEditText(thiz.table.getContext());

				percent.setSaveEnabled(false);
				percent.setImeOptions(EditorInfo.IME_ACTION_DONE);
				percent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				percent.setSelectAllOnFocus(true);
				percent.setKeyListener(DigitsKeyListener.getInstance("0123456789" + ".,"));
				percent.setOnFocusChangeListener((view, hasFocus) -> {
					EditText input = (EditText) view;
					if (hasFocus) {
						String value = PercentField.strip(input.getText());
						input.setTextKeepState(value);
					} else {
						input.setTextKeepState(PercentField.format(input.getText(), 2));
					}
				});
				Double value = PercentField.coerce(initial.opt(column.key));
				// The stored value is a fraction shown times 100, so 0.125 is formatted as 12.5
				// with 2 digits; a null coerce result shows an empty cell.
				String inputValue = value == null ? "" : PercentField.format(value * 100d, 2);
				percent.setText(inputValue);
				percent.addTextChangedListener(newTextWatcher(thiz));
				percent.setHint(column.label);
				percent.setHeight(thiz.table.getResources().getDimensionPixelSize(R.dimen.twoLineDeleteButton));
				EnEditText.EditStyle.twoLine.setupBackground(percent);

				// Text that formats to the bare "%" is cleared so the hint shows.
				if (percent.getText().toString().equals("%")) {
					percent.setText("");
				}
				return percent;
			}

			@Override
			Object serialize(View input) {
				// This is the inverse of the x100 in build: the parsed display number is divided
				// by 100.
				final EnEditText percent = (EnEditText) input;

				try {
					// convert % to decimal value
					return Double.parseDouble(PercentField.strip(percent.getText())) / 100d;
				} catch (NumberFormatException ex) {
					return JSONObject.NULL;
				}
			}
		},
		readonly {
			@Override
			EnTextView build(TwoLineTableField thiz, JSONObject initial, Column column, int index) {
				final Context context = thiz.table.getContext();
				final EnTextView label = new EnTextView(context);
				// serialize always returns this text as a String, even when empty, never NULL.
				label.setText(JsEnv.nonNullString(initial, column.key));
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textLarge));
				return label;
			}

			@Override
			Object serialize(View input) {
				return ((EnTextView) input).getText().toString();
			}
		},
		hermes_number {
			// These fields live on the single enum constant, so they hold the settings of the most
			// recently built hermes_number column. Each cell keeps its own column in its tag for
			// serialize().
			int fractionalDigits;
			String decimalPoint;

			@Override
			EnEditText build(TwoLineTableField thiz, JSONObject initial, Column column, int index) {
				// A missing fractionalDigits gives 0, which selects a plain integer input type
				// further down.
				this.fractionalDigits = column.json.optInt("fractionalDigits");
				this.decimalPoint = JsEnv.nonNullString(column.json, "decimalPoint");
				String thousands = JsEnv.nonNullString(column.json, "groupSeparator");
				String prefix = JsEnv.nonNullString(column.json, "prefix");
				String suffix = JsEnv.nonNullString(column.json, "suffix");

				// The final copies give these listeners this column's settings, not whatever a
				// later build writes into the shared fields.
				final int fd = this.fractionalDigits;
				final String dp = this.decimalPoint;

				final EnEditText input = new EnEditText(thiz.table.getContext());
				// The tag holds the Column so that serialize can read this cell's own settings.
				input.setTag(column);
				input.setSaveEnabled(false);
				input.setImeOptions(EditorInfo.IME_ACTION_DONE);
				input.setSelectAllOnFocus(true);
				// The accepted characters are the digits plus every character of the decimal point
				// and group separator strings.
				input.setKeyListener(DigitsKeyListener.getInstance("0123456789" + decimalPoint + thousands));
				input.setOnFocusChangeListener((v, hasFocus) -> {
					EditText view = (EditText) v;
					if (hasFocus) {
						String value = HermesNumberField.strip(view.getText(), fd, dp);
						view.setTextKeepState(value);
					} else if (!TextUtils.isEmpty(view.getText())) {
						view.setTextKeepState(HermesNumberField.format(view.getText(), prefix, suffix, thousands, fd, dp));
					}
				});
				input.setInputType(fd > 0 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);

				// A missing or non-numeric key gives optDouble's NaN, which is passed on as the
				// string "NaN".
				CharSequence def = HermesNumberField.format(String.valueOf(initial.optDouble(column.key)), prefix, suffix, thousands, fd, dp);
				input.setText(def);
				input.addTextChangedListener(newTextWatcher(thiz));
				input.setHint(column.label);
				input.setHeight(thiz.table.getResources().getDimensionPixelSize(R.dimen.twoLineDeleteButton));
				EnEditText.EditStyle.twoLine.setupBackground(input);

				// Text equal to just the prefix and suffix means no number is shown, so it is
				// cleared to let the hint appear.
				if (input.getText().toString().equals(prefix + suffix)) {
					input.setText("");
				}
				return input;
			}

			@Override
			Object serialize(View view) {
				final EnEditText input = (EnEditText) view;

				try {
					final Column column = (Column) input.getTag();
					return Double.parseDouble(HermesNumberField.strip(input.getText(), column.json.optInt("fractionalDigits"), JsEnv.nonNullString(column.json, "decimalPoint")));
				} catch (NumberFormatException ex) {
					return JSONObject.NULL;
				}
			}
		},
		hermes_option {
			@Override
			TextView build(TwoLineTableField thiz, JSONObject initial, Column column, int index) {
				final Context context = thiz.table.getContext();
				final TextView option = new TextView(context);
				final EnEditText.EditStyle style = EnEditText.EditStyle.twoLine;
				style.setupBackground(option);
				option.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textLarge));
				option.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.optionfield_droparrow, 0);
				// The option object is both shown (its "text") and kept as the tag; serialize
				// returns that tag unchanged, which may be null.
				final JSONObject value = initial.optJSONObject(column.key);
				option.setText(JsEnv.nonNullString(value, "text"));
				option.setTag(value);
				option.setSingleLine();
				// No picker opens here: the click sends the current rows, the row index and the
				// column key to onHermesOptionClick if it is set, and the tag changes only when
				// rows are rebuilt.
				option.setOnClickListener(v -> {
					if (thiz.onHermesOptionClick != null)
						EventLoop.runThunk(ThunkMode.INCLUSIVE, thiz.onHermesOptionClick, thiz.serialize(), index, column.key);
				});
				option.setHint(column.label);
				option.setHeight(thiz.table.getResources().getDimensionPixelSize(R.dimen.twoLineDeleteButton));
				option.setGravity(Gravity.CENTER_VERTICAL);
				return option;
			}

			@Override
			Object serialize(View input) {
				return input.getTag();
			}
		};

		/**
		 * Only afterTextChanged acts, so each edit sends exactly one onInputChange to the owning
		 * field.
		 */
		private static TextWatcher newTextWatcher(TwoLineTableField thiz) {
			return new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					thiz.onInputChange();
				}
			};
		}

		abstract View build(TwoLineTableField field, JSONObject initial, Column column, int index);

		abstract Object serialize(View view);
	}
}
