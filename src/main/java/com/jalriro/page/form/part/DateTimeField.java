/*
 * Read-only field edited with a date dialog followed by a time dialog; the picked date and clock
 * time are stored as the fields of a UTC calendar. DateTimePicker keeps year, month, day, hour and
 * minute between the two dialogs and hands a finished UTC calendar to on_datetime_set, which
 * stores it and calls update. setContent loads epoch milliseconds, getContent returns them or JSON
 * null, and update prints the calendar's own fields, so the time shown is the one picked, with no
 * zone shift.
 */
package com.jalriro.page.form.part;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jalriro.page.form.FormFragmentInterface;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class DateTimeField extends ReadonlyField {

    static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private Calendar calendar;

    public DateTimeField(FormFragmentInterface formPageFragment, ViewGroup parent, JSONObject spec) {
        super(formPageFragment, parent, spec);
    }

    public DateTimeField(FormFragmentInterface formPageFragment, TextView label, EditText value, JSONObject spec) {
        super(formPageFragment, label, value, spec);
    }

    @Override
    protected Object getContent() {
        if (calendar == null) return JSONObject.NULL;
        else return calendar.getTimeInMillis();
    }

    @Override
    public void onClick(View view) {
        DateTimePicker picker = new DateTimePicker(getFormPageFragment().getChildFragmentManager(), on_datetime_set, calendar);
        picker.show();
    }

    @Override
    protected void setContent(Object value) {

        if (JSONObject.NULL.equals(value)) {
            this.calendar = null;
            update();
            return;
        }

        // Double values from JSON are truncated to whole milliseconds; other non-Long types fail
        // the cast.
        Long time = (value instanceof Double) ? ((Double) value).longValue() : (Long) value;
        calendar = new GregorianCalendar(UTC);
        calendar.setTimeInMillis(time);

        update();

    }

    private void update() {
        EditText input = getInput();

        if (calendar != null) {
            final String format = "MMMM d, yyyy h:mm aaa";
            // DateFormat.format reads the given calendar's own fields, so a UTC calendar holding
            // 14:05 shows as "2:05 PM".
            input.setText(DateFormat.format(format, calendar));
        } else {
            input.setText("");
        }

    }

    DateTimePicker.OnDateTimeSet on_datetime_set = new DateTimePicker.OnDateTimeSet() {
        @Override
        public void onDateTimeSet(GregorianCalendar calendar) {
            // The picker's calendar is stored as is, not copied.
            DateTimeField.this.calendar = calendar;
            update();
        }
    };

    /**
     * Drives the two-step pick; one instance is made per click and it listens to both dialogs.
     */
    static class DateTimePicker implements
            DatePickerDialog.OnDateSetListener,
            TimePickerDialog.OnTimeSetListener {


        final FragmentManager manager;
        final OnDateTimeSet callback;

        /**
         * Current selection, seeded from the field's calendar and updated by each dialog in turn.
         */
        int year;
        int month;
        int day;
        int hour;
        int minute;

        interface OnDateTimeSet {
            public void onDateTimeSet(GregorianCalendar calendar);
        }

        DateTimePicker(FragmentManager manager, OnDateTimeSet callback, Calendar calendar) {
            this.manager = manager;
            this.callback = callback;

            // With no value yet, the device's current local clock time is copied field by field
            // into a UTC calendar, so the dialogs open on the local time.
            if (calendar == null) {
                Calendar cal = Calendar.getInstance();
                Calendar tmpCal = new GregorianCalendar(UTC);
                tmpCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                calendar = tmpCal;
            }

            this.year = calendar.get(Calendar.YEAR);
            this.month = calendar.get(Calendar.MONTH);
            this.day = calendar.get(Calendar.DAY_OF_MONTH);
            this.hour = calendar.get(Calendar.HOUR_OF_DAY);
            this.minute = calendar.get(Calendar.MINUTE);

        }

        public void show() {
            DatePickerDialog dialog = DatePickerDialog.newInstance(
                    this,
                    year,
                    month,
                    day);
            dialog.vibrate(false);
            dialog.show(manager, "datePicker");
        }

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;

            // The time dialog opens on the earlier hour and minute in 12-hour mode; only its
            // result completes the pick, so closing it without a choice leaves the field as it
            // was.
            TimePickerDialog dialog = TimePickerDialog.newInstance(this, hour, minute, false);
            dialog.vibrate(false);
            dialog.show(manager, "timePicker");
        }

        @Override
        public void onTimeSet(TimePickerDialog timePickerDialog, int hour, int minute, int second) {
            this.hour = hour;
            this.minute = minute;

            GregorianCalendar calendar = new GregorianCalendar(UTC);
            // Seconds and milliseconds are zeroed so the value falls on an exact minute.
            calendar.set(year, month, day, hour, minute, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            callback.onDateTimeSet(calendar);
        }

    }


}
