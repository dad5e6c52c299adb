/*
 * Exposes a TimePicker's hour and minute as plain read-write properties that pass straight through
 * to the picker.
 */
package com.jalriro.page.vdom.ui

import android.widget.TimePicker

internal class TimePickerManipulator(private val picker: TimePicker) {
    var hour
        get() = picker.hour
        set(value) {
            picker.hour = value
        }
    var minute
        get() = picker.minute
        set(value) {
            picker.minute = value
        }
}
