/*
 * Builds a date and time input from an inflated layout holding a DatePicker and a TimePicker, and
 * keeps it in sync both ways. Values from the observable are written into the pickers and stored
 * in value. Edits on either picker build a SymbolicDateTime from the current mode, store it in
 * value and pass it to valueUpdater. Mode also decides which pickers are visible. Callers must
 * call destroy to dispose the subscription.
 */
package com.jalriro.page.vdom.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import com.jalriro.R
import com.jalriro.page.vdom.render.FocusableInputMethod
import com.jalriro.util.Option
import com.jalriro.util.SymbolicDateTime
import io.reactivex.Observable
import java.util.Date
import kotlin.properties.Delegates

/**
 * A Time-only value moves the date picker to January 1 of this year.
 */
internal const val MINIMAL_YEAR = 1980

internal class DatePickerInputView(
    context: Context,
    valueObservable: Observable<Option<SymbolicDateTime>>,
    val valueUpdater: (SymbolicDateTime) -> Unit
) : FocusableInputMethod.DestroyableView {
    private val container =
        LayoutInflater.from(context).inflate(R.layout.vdom__date_time_input_primitive, null)

    /**
     * Holds the last value from either the observable or a user edit, and becomes null when an
     * empty option arrives.
     */
    var value: SymbolicDateTime? = null
        private set

    private val datePicker: DatePicker = container.findViewById(R.id.vdom__date_time_input_primitive__date)
    private val timePicker: TimePicker = container.findViewById(R.id.vdom__date_time_input_primitive__time)
    private val timePickerManipulator = TimePickerManipulator(timePicker)

    /**
     * The observer runs only on assignment, so until mode is first set, visibility comes from the
     * layout. Date hides the time picker and Time hides the date picker.
     */
    var mode: DatePickerMode by Delegates.observable(DatePickerMode.DateTime) { _, _, newValue ->
        datePicker.visibility =
            if (newValue == DatePickerMode.DateTime || newValue == DatePickerMode.Date) View.VISIBLE else View.GONE
        timePicker.visibility =
            if (newValue == DatePickerMode.DateTime || newValue == DatePickerMode.Time) View.VISIBLE else View.GONE
    }

    /**
     * Assigning null keeps the previous minimum instead of clearing it.
     */
    var minimumDate: Date? by Delegates.observable<Date?>(null) { _, _, newValue ->
        datePicker.minDate = newValue?.time ?: datePicker.minDate
    }

    /**
     * This subscribes during property initialization, before the init block attaches the picker
     * listeners. The trailing also is not null-safe, so an empty option still runs it and resets
     * value to null.
     */
    private val valueSubscription = valueObservable.subscribe { newDateOption ->
        newDateOption.get()?.also {
            when (it) {
                is SymbolicDateTime.DateTime -> {
                    // Months go straight to DatePicker, which counts from 0, so SymbolicDateTime
                    // months use the same 0-based scheme.
                    datePicker.updateDate(it.year, it.month, it.day)
                    timePickerManipulator.apply {
                        hour = it.hour
                        minute = it.minute
                    }
                }
                is SymbolicDateTime.Date -> {
                    datePicker.updateDate(it.year, it.month, it.day)
                    timePickerManipulator.apply {
                        // A date-only value resets the time picker to 00:00.
                        hour = 0
                        minute = 0
                    }
                }
                is SymbolicDateTime.Time -> {
                    datePicker.updateDate(MINIMAL_YEAR, 0, 1)
                    timePickerManipulator.apply {
                        hour = it.hour
                        minute = it.minute
                    }
                }
            }
        }.also {
            value = it
        }
    }

    override val view: View get() = container

    init {
        // This re-initializes with the picker's current date, which the subscription may just have
        // set, so in effect only the listener is added. In Time mode the date is ignored: with the
        // time picker at 14:30, any date change yields Time(14, 30).
        datePicker.init(datePicker.year, datePicker.month, datePicker.dayOfMonth) { _, year, month, dayOfMonth ->
            val newValue: SymbolicDateTime = when (mode) {
                DatePickerMode.Date -> SymbolicDateTime.Date(
                    year,
                    month,
                    dayOfMonth
                )
                DatePickerMode.Time -> SymbolicDateTime.Time(timePicker.hour, timePicker.minute)
                DatePickerMode.DateTime ->
                    SymbolicDateTime.DateTime(
                        year,
                        month,
                        dayOfMonth,
                        timePicker.hour,
                        timePicker.minute
                    )
            }

            value = newValue
            valueUpdater(newValue)
        }

        timePicker.apply {
            // The 24-hour view keeps the reported hour in the range 0 to 23, the same range that
            // incoming values set.
            setIs24HourView(true)
            setOnTimeChangedListener { _, hour, minute ->
                val newValue = when (this@DatePickerInputView.mode) {
                    DatePickerMode.Date -> SymbolicDateTime.Date(
                        datePicker.year,
                        datePicker.month,
                        datePicker.dayOfMonth
                    )
                    DatePickerMode.Time -> SymbolicDateTime.Time(hour, minute)
                    DatePickerMode.DateTime -> SymbolicDateTime.DateTime(
                        datePicker.year,
                        datePicker.month,
                        datePicker.dayOfMonth,
                        hour,
                        minute
                    )
                }
                value = newValue
                valueUpdater(newValue)
            }
        }
    }

    /**
     * This stops incoming values from reaching the pickers. The picker listeners stay attached.
     */
    override fun destroy() {
        valueSubscription.dispose()
    }
}
