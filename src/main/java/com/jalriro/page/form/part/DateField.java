/*
 * Read-only date field edited through a date picker dialog; the chosen day is stored as a UTC
 * calendar. setContent takes epoch milliseconds, onDateSet takes the picker's year, month and day,
 * and both end in update, which shows a long-format date in UTC so the displayed day matches the
 * stored one whatever the device zone. getContent returns the epoch milliseconds, or JSON null
 * when unset. An optional maxDate from the spec caps the picker.
 */
package com.jalriro.page.form.part;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriro.page.form.FormFragmentInterface;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

public class DateField extends ReadonlyField {
    private static final String CONFIG_MAX_DATE = "maxDate";
    static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Null means no date; otherwise it is a UTC calendar.
     */
    private Calendar calendar;
    private DateTime maxDate;

    public DateField(FormFragmentInterface formPageFragment, ViewGroup parent, JSONObject spec) {
        super(formPageFragment, parent, spec);
    }

    public DateField(FormFragmentInterface formPageFragment, TextView label, EditText value, JSONObject spec) {
        super(formPageFragment, label, value, spec);
    }

    @Override
    protected Object getContent() {
        if (calendar == null) return JSONObject.NULL;
        else return calendar.getTimeInMillis();
    }

    @Override
    public void onClick(View view) {

        Calendar c = calendar;
        if (c == null) {
            // With no date yet, the picker opens on today in the device zone.
            c = Calendar.getInstance();
        }

        DatePickerDialog dialog = DatePickerDialog.newInstance(
                on_date_set,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DATE));

        // Limits the picker so no day after maxDate can be chosen.
        if (maxDate != null) dialog.setMaxDate(maxDate.toGregorianCalendar());

        dialog.vibrate(false);
        dialog.show(getFormPageFragment().getChildFragmentManager(), "datePicker");
    }

    @Override
    protected void setContent(Object value) {

        if (JSONObject.NULL.equals(value)) {
            this.calendar = null;
            update();
            return;
        }

        // Numbers from JSON may arrive as Double and are truncated, so 1500.9 becomes 1500 ms; any
        // other non-Long type fails the cast.
        Long time = (value instanceof Double) ? ((Double) value).longValue() : (Long) value;
        calendar = new GregorianCalendar(UTC);
        calendar.setTimeInMillis(time);

        update();

    }

    private void update() {
        EditText input = getInput();

        if (calendar != null) {
            DateFormat format = android.text.format.DateFormat.getLongDateFormat(input.getContext());
            // Formatting in UTC rather than the device zone keeps a midnight-UTC value on its own
            // day; in a zone behind UTC it would otherwise show the previous day.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            input.setText(format.format(calendar.getTime()));
        } else {
            input.setText("");
        }

    }

    @Override
    public void configure(JSONObject spec) {
        if (spec.has(CONFIG_MAX_DATE)) {
            // optLong gives 0 when the value is not a number.
            Long longMaxDate = spec.optLong(CONFIG_MAX_DATE);
            maxDate = new DateTime(longMaxDate, DateTimeZone.forTimeZone(UTC));
        }

        super.configure(spec);
    }

    DatePickerDialog.OnDateSetListener on_date_set = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
            calendar = new GregorianCalendar(UTC);
            // clear zeroes the time fields, so the stored value is midnight UTC of the chosen day;
            // month is zero-based, as in Calendar.
            calendar.clear();
            calendar.set(year, month, day);
            calendar.setTimeZone(UTC);
            update();

        }
    };


}
