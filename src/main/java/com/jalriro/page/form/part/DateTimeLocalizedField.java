/*
 * Date-and-time field that stores a real instant: the user picks in the device's time zone, the
 * result is kept as epoch milliseconds in a UTC calendar, and update displays it in the zone named
 * by timezone, with the zone abbreviation. DateTimePicker runs a date dialog and then a time
 * dialog, and on_datetime_set copies the picked instant into the field's calendar. setContent and
 * getContent exchange epoch milliseconds, with JSON null for no value. A clear button empties the
 * field and is visible only while a value is set.
 */
package com.jalriro.page.form.part;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jalriro.R;
import com.jalriro.page.form.FormFragmentInterface;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class DateTimeLocalizedField extends ReadonlyField {

    static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private Calendar calendar;

    public DateTimeLocalizedField(FormFragmentInterface formPageFragment, ViewGroup parent, JSONObject spec) {
        super(formPageFragment, parent, spec);
    }

    public DateTimeLocalizedField(FormFragmentInterface formPageFragment, TextView label, EditText value, JSONObject spec) {
        super(formPageFragment, label, value, spec);
    }

    @Override
    public void configure(JSONObject spec){
        super.configure(spec);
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
        calendar = Calendar.getInstance(UTC);
        calendar.setTimeInMillis(time);

        update();

    }

    private void update() {

        View clear = getRoot().findViewById(R.id.page_form_field_datetime_clear);
        EditText input = getInput();

        if (calendar != null) {
            // No locale is given, so the AM/PM marker and zone abbreviation follow the default
            // locale; with timezone at UTC+2, an instant of 10:00 UTC shows as "12:00 PM".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd, hh:mm a - zzz");
            format.setTimeZone(TimeZone.getTimeZone(timezone));
            input.setText(format.format(calendar.getTime()));
            clear.setVisibility(View.VISIBLE);
        } else {
            input.setText("");
            clear.setVisibility(View.GONE);
        }

    }

    DateTimePicker.OnDateTimeSet on_datetime_set = new DateTimePicker.OnDateTimeSet() {
        @Override
        public void onDateTimeSet(Calendar calendar) {
            // Only the instant is copied, into a fresh UTC calendar, so the picker's device-zone
            // calendar is not kept.
            DateTimeLocalizedField.this.calendar = Calendar.getInstance(UTC);
            DateTimeLocalizedField.this.calendar.setTimeInMillis(calendar.getTimeInMillis());
            update();
        }
    };

    /**
     * Two-step picker whose selection lives in these fields between the date dialog and the time
     * dialog.
     */
    static class DateTimePicker implements
            DatePickerDialog.OnDateSetListener,
            TimePickerDialog.OnTimeSetListener {


        final FragmentManager manager;
        final OnDateTimeSet callback;

        int year;
        int month;
        int day;
        int hour;
        int minute;

        interface OnDateTimeSet {
            void onDateTimeSet(Calendar calendar);
        }

        DateTimePicker(FragmentManager manager, OnDateTimeSet callback, Calendar calendar) {
            this.manager = manager;
            this.callback = callback;


            //The picker shows the fields in the user's device timezone.
            //If there's no existing calendar, default to the current date/time in UTC
            if (calendar == null) {
                Calendar cal = Calendar.getInstance(UTC);
                Calendar tmpCal = new GregorianCalendar(UTC);
                tmpCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                calendar = tmpCal;
            }

            //Now have the calendar show the device timezone
            calendar.setTimeZone(Calendar.getInstance().getTimeZone());

            // Read after the zone change, so the values are device-local: at UTC+2 a stored 10:00
            // UTC opens at 12:00. When the field already holds a value, this changes that calendar
            // object's zone as well, but not its instant, so getContent is unaffected.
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

            // The time dialog opens on the device-local hour and minute, in 12-hour mode.
            TimePickerDialog dialog = TimePickerDialog.newInstance(this, hour, minute, false);
            dialog.vibrate(false);
            dialog.show(manager, "timePicker");
        }

        @Override
        public void onTimeSet(TimePickerDialog timePickerDialog, int hour, int minute, int second) {
            this.hour = hour;
            this.minute = minute;

            //Interpret the picked date and time in the device timezone
            final Calendar deviceCalendar = Calendar.getInstance(Calendar.getInstance().getTimeZone());
            // At UTC+2, picking 12:00 gives an instant of 10:00 UTC.
            deviceCalendar.set(year, month, day, hour, minute,0);
            deviceCalendar.set(Calendar.MILLISECOND, 0);

            Calendar.getInstance().getTimeZone().getOffset(deviceCalendar.getTimeInMillis());
            callback.onDateTimeSet(deviceCalendar);
        }

    }

    @Override
    protected void postInflation() {
        super.postInflation();
        View clear = getRoot().findViewById(R.id.page_form_field_datetime_clear);
        // Clearing drops the stored value, and update then hides the clear button again.
        clear.setOnClickListener(view -> {
            calendar = null;
            this.update();
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.page_form_field_datetime;
    }
}
