/*
 * Shows a JSON array of row objects as an editable table, with one column for each entry of the
 * "columns" config. Each Column has a ColumnType that builds the view for its cells and turns that
 * view back into a JSON value. setContent rebuilds the whole table: a header, then one input row
 * per array element. It keeps the row list as the table's tag and each row's cell views as that
 * row's tag, and serialize reads both tags back in the same order. The add, remove and
 * option-click controls do not change rows themselves; they pass the current serialized array to
 * the onAdd, onRemove and onHermesOptionClick thunks.
 */
package com.jalriro.page.form.part;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnImageButton2;
import com.jalriro.ui.EnTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableField extends Field {
    private static final String TAG = "TableField";
    private static final String COLUMNS = "columns";
    private static final String ON_ADD = "onAdd";
    private static final String ON_REMOVE = "onRemove";
    private static final String ON_HERMES_OPTION_CLICK = "onHermesOptionClick";
    private TableLayout table;
    /**
     * Set only when configure sees a "columns" key. setContent, buildHeader, buildInputRow and
     * serialize all index cells by their position in this array.
     */
    private Column[] columns;
    private Thunk onAdd;
    private Thunk onRemove;
    private Thunk onHermesOptionClick;

    public TableField(FormFragmentInterface formFragment, ViewGroup group, JSONObject obj) {
        super(formFragment, group, obj);
    }

    @Override
    protected int getLayout() {
        return R.layout.page_form_table_field;
    }

    @Override
    protected void postInflation() {
        super.postInflation();
        EnButton2 action = (EnButton2) this.getRoot().findViewById(R.id.page_form_table_field_add);
        this.table = (TableLayout) this.getRoot().findViewById(R.id.page_form_table_field_table);

        // Adds no row here: onAdd receives the table contents as they stand when the button is
        // tapped.
        action.setOnClickListener(view -> EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, this.onAdd, this.serialize()));
    }

    @Override
    public void configure(JSONObject obj) {
        if (obj.has(COLUMNS)) {
            JSONArray arr = obj.optJSONArray(COLUMNS);
            // A new "columns" entry replaces the whole column set; rows already built keep views
            // made for the old columns until setContent runs again.
            this.columns = new Column[arr.length()];
            for (int i = 0; i < this.columns.length; i++) {
                this.columns[i] = new Column(arr.optJSONObject(i));
            }
        }
        if (obj.has(ON_ADD)) {
            EventLoop.disposeThunk(this.onAdd);
            this.onAdd = JsEnv.nullThunk(obj, ON_ADD);
        }
        if (obj.has(ON_REMOVE)) {
            EventLoop.disposeThunk(this.onRemove);
            this.onRemove = JsEnv.nullThunk(obj, ON_REMOVE);
        }
        if (obj.has(ON_HERMES_OPTION_CLICK)) {
            EventLoop.disposeThunk(this.onHermesOptionClick);
            this.onHermesOptionClick = JsEnv.nullThunk(obj, ON_HERMES_OPTION_CLICK);
        }

        super.configure(obj);
    }

    @Override
    protected void setContent(Object value) {
        // turn value into a non-null array
        JSONArray arr;
        // Anything that is not a JSONArray, such as JSONObject.NULL, a string or a JSONObject, is
        // treated as an empty array, so the table ends up hidden.
        if (JSONObject.NULL.equals(value) || !(value instanceof JSONArray)) {
            arr = new JSONArray();
        } else {
            arr = (JSONArray) value;
        }

        // clear the table early
        this.table.removeAllViews();

        // if we don't have any rows, hide the table
        if (arr.length() == 0) {
            this.table.setVisibility(View.GONE);
            // Clearing the tag makes serialize return an empty array while the table has no rows.
            this.table.setTag(null);
            return;
        }

        // make sure that we have the correct settings on the table
        this.table.setVisibility(View.VISIBLE);
        this.table.setStretchAllColumns(false);
        // Only indices 0 to columns.length-1 stretch, so the extra remove-button column at index
        // columns.length stays at its natural width.
        for (int i = 0; i < this.columns.length; i++) {
            this.table.setColumnStretchable(i, true);
        }

        // start with the header
        this.table.addView(this.buildHeader(), tableLayoutParams());

        // create all the needed rows
        ArrayList<TableRow> rows = new ArrayList<>(arr.length());
        for (int i = 0; i < arr.length(); i++) {
            // n is the element's position in the array; the row's remove and option-click handlers
            // later report it.
            TableRow row = this.buildInputRow(i, arr.optJSONObject(i));
            rows.add(row);
            this.table.addView(row, tableLayoutParams());
        }
        // Rows are stored in array order, and serialize emits them in this same order.
        this.table.setTag(rows);
    }

    @Override
    protected Object getContent() {
        return this.serialize();
    }

    @Override
    public void dispose() {
        super.dispose();
        EventLoop.disposeThunk(this.onAdd);
        EventLoop.disposeThunk(this.onRemove);
        EventLoop.disposeThunk(this.onHermesOptionClick);
        this.onAdd = null;
        this.onRemove = null;
        this.onHermesOptionClick = null;
    }

    private TableLayout.LayoutParams tableLayoutParams() {
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        // Gives every header and data row a skipSmall gap above it.
        params.setMargins(0, this.getRoot().getResources().getDimensionPixelSize(R.dimen.skipSmall), 0, 0);
        return params;
    }

    /**
     * Header labels and input cells both use width 0 with the column weight, so a header and its
     * cells get the same share of the row. For example, weights 1 and 2 give one third and two
     * thirds of the weighted width. The trailing remove button has no listener and height 0; it
     * only keeps the header's column count equal to that of the data rows.
     */
    private TableRow buildHeader() {
        Context ctx = this.getRoot().getContext();
        Resources res = ctx.getResources();
        float sz = res.getDimension(R.dimen.textSmall);
        int pad = res.getDimensionPixelSize(R.dimen.skipMedium);
        int color = res.getColor(R.color.enMutedGray);
        TableRow row = new TableRow(ctx);
        for (Column col : this.columns) {
            // build the label view
            EnTextView label = new EnTextView(ctx, Typeface.DEFAULT_BOLD);
            label.setGravity(Gravity.CENTER);
            label.setText(col.label);
            label.setTextColor(color);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);

            // add it to the row
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.WRAP_CONTENT,
                    col.weight);
            params.setMargins(0, 0, pad, 0);
            row.addView(label, params);
        }

        // purely a spacer for remove button columns
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                0);
        params.gravity = Gravity.CENTER;
        row.addView(this.buildRemove(null), params);
        return row;
    }

    private TableRow buildInputRow(int n, JSONObject obj) {
        Context ctx = this.getRoot().getContext();
        int pad = ctx.getResources().getDimensionPixelSize(R.dimen.skipMedium);

        // build the actual row
        TableRow row = new TableRow(ctx);
        // The cell views are kept in column order and stored as the row's tag. serialize pairs the
        // view at index j with columns[j].
        ArrayList<View> inputs = new ArrayList<>(this.columns.length);
        for (Column col : this.columns) {
            View input = col.build(this, obj, n);
            inputs.add(input);
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.WRAP_CONTENT,
                    col.weight);
            params.setMargins(0, 0, pad, 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            row.addView(input, params);
        }

        // add the spacer + remove button
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        row.addView(
                this.buildRemove(v -> EventLoop.runThunk(
                        EventLoop.ThunkMode.INCLUSIVE,
                        this.onRemove,
                        n,
                        this.serialize())),
                params);
        row.setTag(inputs);
        return row;
    }

    private View buildRemove(View.OnClickListener click) {
        EnImageButton2 btn = new EnImageButton2(this.getRoot().getContext());
        btn.setColor(EnButton2.Button2Color.gray);
        btn.setImageResource(R.drawable.auto_table_row_delete);
        // A null listener leaves the button without a click action, as the header spacer needs.
        btn.setOnClickListener(click);
        return btn;
    }

    /**
     * Builds one object per stored row, mapping each column key to what its ColumnType.serialize
     * returns. For example, a text cell holding "" and a number cell holding "12" give
     * {"a":null,"b":12.0} for keys a and b. If two columns share a key, the later one overwrites
     * the earlier. A put that throws is logged and leaves that key out, but the row object is
     * still added.
     */
    private JSONArray serialize() {
        JSONArray array = new JSONArray();
        ArrayList<TableRow> rows = (ArrayList<TableRow>) this.table.getTag();
        if (rows == null) return array;
        for (int i = 0; i < rows.size(); i++) {
            JSONObject obj = new JSONObject();
            ArrayList<View> vals = (ArrayList<View>) rows.get(i).getTag();
            for (int j = 0; j < vals.size(); j++) {
                try {
                    Object value = this.columns[j].type.serialize(vals.get(j));
                    obj.put(this.columns[j].key, value);
                } catch (JSONException e) {
                    Log.e(TAG, "failed to serialize column " + this.columns[j].key + " in row " + i, e);
                }
            }
            array.put(obj);
        }
        return array;
    }

    /**
     * Each constant's name is what a column's "type" string must match, since Column resolves it
     * with valueOf. build creates the cell view from the row data, and serialize reads the value
     * back from that view alone.
     */
    enum ColumnType {
        text {
            @Override
            EnEditText build(TableField parent, JSONObject data, Column col, int rowIndex) {
                EnEditText edit = new EnEditText(parent.table.getContext());
                // With state saving off, the cell text comes only from the row data set below, not
                // from any saved view state.
                edit.setSaveEnabled(false);
                edit.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                edit.setText(JsEnv.nonNullString(data, col.key));
                edit.addTextChangedListener(newTextWatcher(parent));
                return edit;
            }

            @Override
            Object serialize(View jnput) {
                EnEditText text = (EnEditText) jnput;
                String value = text.getText().toString();
                // An empty box serializes as null rather than "".
                return value.length() == 0 ? JSONObject.NULL : value;
            }
        },
        number {
            @Override
            View build(TableField parent, JSONObject data, Column col, int rowIndex) {
                EnEditText edit = new EnEditText(parent.table.getContext());
                edit.setSaveEnabled(false);
                edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                edit.setSelectAllOnFocus(true);
                edit.setText(JsEnv.nonNullString(data, col.key));
                edit.addTextChangedListener(newTextWatcher(parent));
                return edit;
            }

            @Override
            Object serialize(View jnput) {
                EnEditText text = (EnEditText) jnput;
                try {
                    // Text that fails to parse as a double once stripped, for example an empty
                    // box, becomes JSONObject.NULL.
                    return Double.parseDouble(NumberField.strip(text.getText()));
                } catch (NumberFormatException e) {
                    return JSONObject.NULL;
                }
            }
        },
        money {
            @Override
            EnEditText build(TableField parent, JSONObject data, Column col, int rowIndex) {
                // The symbol comes from the column's "currency" setting and defaults to "$".
                final String currencySymbol = JsEnv.nonNullString(col.json, "currency", "$");

                EnEditText edit = new EnEditText(parent.table.getContext());
                edit.setSaveEnabled(false);
                edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                edit.setSelectAllOnFocus(true);
                edit.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
                // On focus, the formatted amount is replaced by its bare number, with '.' swapped
                // for the locale's decimal separator for editing. On blur, the text is reformatted
                // with the currency symbol. Both changes fire the text watcher.
                edit.setOnFocusChangeListener((view, hasFocus) -> {
                    EditText input = (EditText) view;
                    if (hasFocus) {
                        char sep = DecimalFormatSymbols.getInstance().getDecimalSeparator();
                        input.setTextKeepState(NumberField.strip(input.getText()).replace('.', sep));
                    } else {
                        input.setTextKeepState(MoneyField.format(currencySymbol, input.getText()));
                    }
                });
                String amount = MoneyField.plainNumber(data.opt(col.key), JsEnv.nonNullString(data, col.key));
                edit.setText(MoneyField.format(currencySymbol, amount));
                edit.addTextChangedListener(newTextWatcher(parent));
                return edit;
            }

            @Override
            Object serialize(View jnput) {
                EnEditText text = (EnEditText) jnput;
                try {
                    // MoneyField.strip takes out the formatting before parsing; if the result
                    // doesn't parse, the value is null.
                    return Double.parseDouble(MoneyField.strip(text.getText()));
                } catch (NumberFormatException e) {
                    return JSONObject.NULL;
                }
            }
        },
        percent {
            @Override
            EnEditText build(TableField parent, JSONObject data, Column col, int rowIndex) {
                EnEditText edit = new EnEditText(parent.table.getContext());
                edit.setSaveEnabled(false);
                edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                edit.setSelectAllOnFocus(true);
                edit.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
                edit.setOnFocusChangeListener((view, hasFocus) -> {
                    EditText input = (EditText) view;
                    if (hasFocus) {
                        input.setTextKeepState(PercentField.strip(input.getText()));
                    } else {
                        input.setTextKeepState(PercentField.format(input.getText(), 2));
                    }
                });
                // Stored values are fractions and the display is in percent. For example, 0.075 is
                // shown as PercentField.format(7.5, 2).
                Double rate = PercentField.coerce(data.opt(col.key));
                String txt = rate == null
                        ? ""
                        : PercentField.format(rate * 100.0, 2);
                edit.setText(txt);
                edit.addTextChangedListener(newTextWatcher(parent));
                return edit;
            }

            @Override
            Object serialize(View jnput) {
                EnEditText text = (EnEditText) jnput;
                try {
                    // This reverses the display scaling: stripped text "7.5" serializes back to
                    // 7.5 / 100 = 0.075.
                    return Double.parseDouble(PercentField.strip(text.getText())) / 100.0;
                } catch (NumberFormatException e) {
                    return JSONObject.NULL;
                }
            }
        },
        readonly {
            @Override
            EnTextView build(TableField parent, JSONObject data, Column col, int rowIndex) {
                Context ctx = parent.table.getContext();
                EnTextView view = new EnTextView(ctx);
                view.setText(JsEnv.nonNullString(data, col.key));
                view.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.textLarge));
                return view;
            }

            @Override
            Object serialize(View jnput) {
                EnTextView view = (EnTextView) jnput;
                // The shown text is returned unchanged, so an empty cell serializes as "" rather
                // than null, unlike text.
                return view.getText().toString();
            }
        },

        hermes_number {
            int fractionalDigits;
            String decimalPoint;

            @Override
            EnEditText build(TableField parent, JSONObject data, Column col, int rowIndex) {
                // The number settings are read from the column's own JSON each time a cell is
                // built.
                final int fractionalDigits = col.json.optInt("fractionalDigits");
                final String decimalPoint = JsEnv.nonNullString(col.json, "decimalPoint");
                String groupSeparator = JsEnv.nonNullString(col.json, "groupSeparator");
                String prefix = JsEnv.nonNullString(col.json, "prefix");
                String suffix = JsEnv.nonNullString(col.json, "suffix");
                final String groupSep = groupSeparator;
                final String prefixBind = prefix;
                final String suffixBind = suffix;

                EnEditText edit = new EnEditText(parent.table.getContext());
                edit.setSaveEnabled(false);
                edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // serialize receives only the view, so the Column is stored in the tag to recover
                // fractionalDigits and decimalPoint there.
                edit.setTag(col);

                edit.setSelectAllOnFocus(true);
                // Accepts digits plus the characters of the configured decimal point and group
                // separator.
                edit.setKeyListener(DigitsKeyListener.getInstance("0123456789" + decimalPoint + groupSeparator));
                edit.setOnFocusChangeListener((view, hasFocus) -> {

                    EditText input = (EditText) view;
                    if (hasFocus) {
                        input.setTextKeepState(HermesNumberField.strip(input.getText(), fractionalDigits, decimalPoint));

                    } else {
                        input.setTextKeepState(HermesNumberField.format(input.getText(), prefixBind,
                                suffixBind,
                                groupSep, fractionalDigits, decimalPoint));
                    }

                });

                // Requests a decimal keyboard only when the column allows fractional digits.
                edit.setInputType(fractionalDigits > 0 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);

                // optDouble gives NaN for a missing or non-numeric value, so format then receives
                // the string "NaN".
                edit.setText(HermesNumberField.format(data.optDouble(col.key) + "", prefixBind,
                        suffixBind,
                        groupSep, fractionalDigits, decimalPoint));
                edit.addTextChangedListener(newTextWatcher(parent));
                return edit;

            }

            @Override
            Object serialize(View view) {
                EnEditText text = (EnEditText) view;
                Column col = (Column) text.getTag();
                int fractionalDigits = col.json.optInt("fractionalDigits");
                String decimalPoint = JsEnv.nonNullString(col.json, "decimalPoint");
                try {
                    return Double.parseDouble(HermesNumberField.strip(text.getText(), fractionalDigits, decimalPoint));
                } catch (NumberFormatException e) {
                    return JSONObject.NULL;
                }
            }
        },

        hermes_option {
            @Override
            View build(TableField parent, JSONObject data, Column column, int rowIndex) {
                Context ctx = parent.table.getContext();
                TextView view = new TextView(ctx);
                EnEditText.EditStyle.normal.setupBackground(view);
                view.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.textLarge));

                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.optionfield_droparrow, 0);
                // The option object from the row data (null if absent) supplies the shown text and
                // is kept whole in the tag.
                JSONObject option = data.optJSONObject(column.key);
                view.setText(JsEnv.nonNullString(option, "text"));
                view.setTag(option);
                view.setSingleLine();

                view.setOnClickListener((view1) ->
                    {
                        // A tap does nothing unless a handler is configured. The handler receives
                        // the serialized table, the row index and the column key, and this view is
                        // not changed here.
                        if (parent.onHermesOptionClick != null) {
                            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE,
                                    parent.onHermesOptionClick,
                                    parent.serialize(), rowIndex, column.key);
                        }
                    }

                );
                return view;
            }

            @Override
            Object serialize(View view) {
                // Returns the stored option object unchanged. A null tag makes JSONObject.put drop
                // the key from the row object.
                return view.getTag();
            }
        },

        hermes_date {
            // These fields belong to the enum constant, so every hermes_date cell in every table
            // shares one formatter; build sets its time zone to UTC each time.
            final DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG);
            TimeZone UTC = TimeZone.getTimeZone("UTC");

            @Override
            View build(TableField parent, JSONObject data, Column column, int rowIndex) {


                Context ctx = parent.table.getContext();
                // Each cell gets its own Calendar set to now in UTC. With no stored date, this is
                // the date the picker opens on.
                Calendar currentDate = Calendar.getInstance();

                final TextView view = new TextView(ctx);


                currentDate.setTimeZone(UTC);  // we get out of calendar as UTC
                formatter.setTimeZone(UTC);

                view.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.textLarge));
                view.setSingleLine();
                view.setText("");
                EnEditText.EditStyle.normal.setupBackground(view);

                JSONObject option = data.optJSONObject(column.key);

                if (option != null) {
                    // All of year, month and day must be present, otherwise the text stays empty.
                    // month goes straight into Calendar.set, so it is 0-based: month 0 is January.
                    int year = option.optInt("year", -1);
                    int month = option.optInt("month", -1);
                    int day = option.optInt("day", -1);
                    if (year != -1 && month != -1 && day != -1) {
                        currentDate.set(year, month, day);  // in this calendar, day will be in UTC
                        view.setText(formatter.format(currentDate.getTime()));

                    }
                }


                // The calendar is always stored, even when no date is shown; serialize uses the
                // empty text to tell that no date was set.
                view.setTag(currentDate);

                // Built once per cell and opened at the calendar's date. Picking a date changes
                // this same Calendar, then refreshes the text and the tag.
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view2, int year, int monthOfYear, int dayOfMonth) {
                        currentDate.set(year, monthOfYear, dayOfMonth);
                        view.setText(formatter.format(currentDate.getTime()));
                        view.setTag(currentDate);

                    }
                }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.vibrate(false);


                view.setOnClickListener((view1) ->
                    {
                        datePickerDialog.show(parent.getFormPageFragment().getChildFragmentManager(), "datePicker");
                    }
                );


                return view;
            }

            @Override
            Object serialize(View view1) {
                // calendar, set above to UTC, will contain the data already in UTC

                Calendar cal = (Calendar) view1.getTag();


                JSONObject result = new JSONObject();


                TextView view = (TextView) view1;
                try {
                    // An empty text means no date, even though a calendar is present. Otherwise
                    // the fields are read from the UTC calendar with the same 0-based month.
                    if (cal == null || TextUtils.isEmpty(view.getText())) {
                        result.put("year", JSONObject.NULL);
                        result.put("month", JSONObject.NULL);
                        result.put("day", JSONObject.NULL);

                    } else {


                        result.put("year", cal.get(Calendar.YEAR));
                        result.put("month", cal.get(Calendar.MONTH));
                        result.put("day", cal.get(Calendar.DAY_OF_MONTH));
                    }
                } catch (JSONException e) {

                    // On a JSON error the failure is logged and the object built so far is still
                    // returned.
                    JalriroApp.getSingleton().getTelemetry().logError("NullStringJSON", "Error serializing hermes date", e);
                }


                return result;
            }
        };

        abstract View build(TableField parent, JSONObject data, Column column, int rowIndex);

        abstract Object serialize(View jnput);

        /**
         * Every text change calls the field's onInputChange, including the reformatting done on
         * focus change.
         */
        private static TextWatcher newTextWatcher(TableField fld) {
            return new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // no-op
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // no-op
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    fld.onInputChange();
                }
            };
        }
    }

    /**
     * One column definition: key names the row property, label is the header text, weight sets the
     * cell width share, and json keeps the raw entry for type-specific settings.
     */
    static class Column {
        final String key;
        final String label;
        final int weight;
        final ColumnType type;
        final JSONObject json;

        Column(JSONObject obj) {
            this.key = JsEnv.nonNullString(obj, "key");
            this.label = JsEnv.nonNullString(obj, "label");
            // optInt gives 0 when "weight" is absent.
            this.weight = obj.optInt("weight");
            // A "type" string that names no ColumnType makes valueOf throw
            // IllegalArgumentException.
            this.type = ColumnType.valueOf(JsEnv.nonNullString(obj, "type"));
            this.json = obj;
        }

        View build(TableField parent, JSONObject data, int rowIndex) {
            return this.type.build(parent, data, this, rowIndex);
        }
    }
}
