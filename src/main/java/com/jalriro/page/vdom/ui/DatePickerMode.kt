/*
 * Selects which pickers the date input shows and which value it produces. A replaceable decoder
 * maps the JSON strings "date", "time" and "date-time" to modes.
 */
package com.jalriro.page.vdom.ui

import com.jalriro.page.vdom.render.JsonDecoder

enum class DatePickerMode {
    Date,
    Time,
    DateTime;

    companion object {
        var decoder: JsonDecoder<DatePickerMode> =
            object : JsonDecoder<DatePickerMode> {
                // A non-string value fails the cast, and any other string throws
                // DatePickerModeDecodeException.
                override fun decode(value: Any?) = (value as String).let { json ->
                    when (json) {
                        "date" -> Date
                        "time" -> Time
                        "date-time" -> DateTime
                        else -> throw DatePickerModeDecodeException(json)
                    }
                }
            }
    }
}
