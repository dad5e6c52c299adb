/*
 * Time-of-day field that keeps an hour and a minute instead of free text, lets the user choose
 * them in a TimePickerDialog, and shows them in the device's 12- or 24-hour style. Values travel
 * as objects with hour and minute keys, each null when unset. The setters range-check each part,
 * and setContent and the picker callback then refresh the shown text through updateTextField.
 */
package com.jalriro.page.form.part;

import android.text.InputType;
import android.text.format.DateFormat;
import android.view.ViewGroup;

import com.jalriro.page.form.FormFragmentInterface;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class HermesTimeField extends TextField {
    private final static String TAG = "HermesTimeField";

    private boolean is24HourFormat;
    private Integer hour;
    private Integer minute;

    public HermesTimeField(FormFragmentInterface fragment, ViewGroup parent, JSONObject config) {
        super(fragment, parent, config);
    }

    @Override
    public void configure(JSONObject config) {
        // Each configure clears the time and rereads the system 24-hour setting before
        // super.configure applies any value key.
        this.hour = null;
        this.minute = null;
        this.is24HourFormat = DateFormat.is24HourFormat(getRoot().getContext());

        super.configure(config);
    }

    @Override
    protected void setContent(Object blob) {
        JSONObject time;

        if (JSONObject.NULL.equals(blob)) {
            time = new JSONObject();
        } else {
            // A non-null value must be a JSONObject; other types fail the cast.
            time = (JSONObject) blob;
        }

        // A missing or null hour or minute clears both, so a half-set time is never kept. Example:
        // {"hour": 13, "minute": 5} shows "1:05 PM" in 12-hour style.
        if (time.isNull("hour") || time.isNull("minute")) {
            setHour(null);
            setMinute(null);
        } else {
            setHour(time.optInt("hour"));
            setMinute(time.optInt("minute"));
        }

        updateTextField();
    }

    @Override
    protected Object getContent() {
        try {
            JSONObject output = new JSONObject();

            // The result always has both keys, each JSONObject.NULL while unset.
            if (getInput() == null || hour == null || minute == null) {
                output.put("hour", JSONObject.NULL);
                output.put("minute", JSONObject.NULL);
            } else {
                output.put("hour", this.hour);
                output.put("minute", this.minute);
            }

            return output;
        } catch (JSONException e) {
            return JSONObject.NULL;
        }
    }

    @Override
    protected void installDirtyHooks() {
        // TYPE_NULL keeps the keyboard from editing the text directly, so input comes only from
        // the picker.
        getInput().setRawInputType(InputType.TYPE_NULL);
        getInput().setTextIsSelectable(true);

        getInput().setOnFocusChangeListener((v, has_focus) -> {
            // Open the time picker when the field gains focus
            if (has_focus) {
                openTimePicker();
            }
        });

        // The click listener covers taps while the field already has focus, which would not fire
        // the focus listener again.
        getInput().setOnClickListener(v -> openTimePicker());
        // Field's text watcher is installed here and stays attached when updateTextField sets the
        // text, so a picked time marks the form dirty and runs onchange.
        super.installDirtyHooks();
    }

    private void setHour(Integer hour) {
        if (hour == null) {
            this.hour = null;

            return;
        }

        // Out-of-range hours are ignored and the previous hour is kept; 24 is accepted and folded
        // to 0.
        if (hour >= 0 && hour <= 24) {
            this.hour = hour;
        }

        if (this.hour != null && this.hour == 24) {
            this.hour = 0;
        }
    }

    private void setMinute(Integer minute) {
        if (minute == null) {
            this.minute = null;

            return;
        }

        // Minutes outside 0 to 59 are ignored, keeping the previous minute.
        if (minute >= 0 && minute <= 59) {
            this.minute = minute;
        }
    }

    private void updateTextField() {
        if (hour == null || minute == null) {
            getInput().setText("");
        } else {
            StringBuilder display = new StringBuilder();

            // 24-hour style pads both parts to two digits, so 9:05 shows "09:05".
            if (is24HourFormat) {
                if (hour < 10) {
                    display.append("0");
                }

                display.append(hour);
                display.append(":");

                if (minute < 10) {
                    display.append("0");
                }

                display.append(minute);
            } else { // 12-hour display, hour 0 shows as 12
                // Hour 0 shows as 12 AM, 12 as 12 PM and 15 as 3 PM; the hour is not zero-padded
                // here.
                display.append(hour == 0 ? 12 : (hour > 12 ? hour - 12 : hour));
                display.append(":");

                if (minute < 10) {
                    display.append("0");
                }

                display.append(minute);
                display.append(" ");
                display.append(hour >= 12 ? "PM" : "AM");
            }

            this.getInput().setText(display.toString());
        }
    }

    private void openTimePicker() {
        Calendar calendar = Calendar.getInstance();

        // With no time set, the picker starts at the current local time.
        final int hours = hour == null ? calendar.get(Calendar.HOUR_OF_DAY) : hour;
        final int minutes = minute == null ? calendar.get(Calendar.MINUTE) : minute;

        TimePickerDialog time_picker = TimePickerDialog.newInstance(
            (view1, hourOfDay, minute, second) -> {
                setHour(hourOfDay);
                setMinute(minute);

                updateTextField();
            }, hours, minutes, is24HourFormat
        );

        time_picker.vibrate(false);

        time_picker.show(getFormPageFragment().getChildFragmentManager(), "timePicker");
    }
}
