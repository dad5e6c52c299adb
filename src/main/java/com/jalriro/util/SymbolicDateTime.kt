/*
 * Holds a picked time, date, or date and time as plain calendar fields, built from the current
 * Calendar according to a DatePickerMode and round-tripped through JSON. The top-level codec
 * encodes by dispatching on the subclass and decodes by dispatching on the "mode" field. Each
 * subclass codec writes its own mode string next to its fields. Month values come straight from
 * Calendar.MONTH, so they are zero-based (January is 0).
 */
package com.jalriro.util

import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.ui.DatePickerMode
import java.util.Calendar
import org.json.JSONObject

sealed class SymbolicDateTime {
  companion object {
    fun now(mode: DatePickerMode): SymbolicDateTime {
      // Calendar.getInstance uses the default time zone, so now captures local wall-clock fields.
      val cal = Calendar.getInstance()
      return when (mode) {
        DatePickerMode.Time -> Time(cal)
        DatePickerMode.DateTime -> DateTime(cal)
        DatePickerMode.Date -> Date(cal)
      }
    }

    val codec = object : JsonCodec<SymbolicDateTime> {
      override fun encode(content: SymbolicDateTime): Any = when (content) {
        is Time -> Time.codec.encode(content)
        is Date -> Date.codec.encode(content)
        is DateTime -> DateTime.codec.encode(content)
      }

      override fun decode(json: Any?): SymbolicDateTime {
        // Any input that is not a JSONObject fails here with ClassCastException.
        json as JSONObject
        // Only this top-level decoder reads the mode field that each subclass encoder writes; the
        // subclass decoders skip it.
        val mode = DatePickerMode.decoder.decode(json["mode"])
        return when (mode) {
          DatePickerMode.Time -> Time.codec.decode(json)
          DatePickerMode.DateTime -> DateTime.codec.decode(json)
          DatePickerMode.Date -> Date.codec.decode(json)
        }
      }
    }
  }

  data class Time(val hour: Int, val minute: Int) : SymbolicDateTime() {
    /**
     * HOUR_OF_DAY gives 0–23, so 3 PM becomes hour 15.
     */
    constructor(cal: Calendar): this(
      hour = cal[Calendar.HOUR_OF_DAY],
      minute = cal[Calendar.MINUTE]
    )

    companion object {
      val codec = object : JsonCodec<Time> {
        override fun encode(content: Time): Any =
          JSONObject().apply {
            put("mode", "time")
            put("hour", content.hour)
            put("minute", content.minute)
          }

        override fun decode(json: Any?): Time {
          json as JSONObject
          // getInt throws JSONException when a key is missing or not numeric.
          return Time(json.getInt("hour"), json.getInt("minute"))
        }
      }
    }
  }

  data class Date(val year: Int, val month: Int, val day: Int) : SymbolicDateTime() {
    /**
     * Month is Calendar's zero-based value: March is stored as 2, and toDate passes it back
     * unchanged.
     */
    constructor(cal: Calendar): this(
      year = cal[Calendar.YEAR],
      month = cal[Calendar.MONTH],
      day = cal[Calendar.DATE]
    )

    /**
     * Only year, month and day are set; hour, minute, seconds and milliseconds keep the values of
     * the current moment.
     */
    fun toDate(): java.util.Date {
      val cal = Calendar.getInstance()
      cal.set(Calendar.YEAR, year)
      cal.set(Calendar.MONTH, month)
      cal.set(Calendar.DATE, day)
      return cal.time
    }

    companion object {
      val codec = object : JsonCodec<Date> {
        override fun encode(content: Date): Any =
          JSONObject().apply {
            put("mode", "date")
            put("year", content.year)
            put("month", content.month)
            put("day", content.day)
          }

        override fun decode(json: Any?): Date {
          json as JSONObject
          return Date(json.getInt("year"), json.getInt("month"), json.getInt("day"))
        }
      }
    }
  }

  data class DateTime(
    val year: Int,
    val month: Int,
    val day: Int,
    val hour: Int,
    val minute: Int
  ) : SymbolicDateTime() {
    /**
     * Same field rules as Date and Time: zero-based month and 24-hour hour.
     */
    constructor(cal: Calendar): this(
      year = cal[Calendar.YEAR],
      month = cal[Calendar.MONTH],
      day = cal[Calendar.DATE],
      hour = cal[Calendar.HOUR_OF_DAY],
      minute = cal[Calendar.MINUTE]
    )

    companion object {
      val codec = object : JsonCodec<DateTime> {
        override fun encode(content: DateTime): Any =
          JSONObject().apply {
            put("mode", "date-time")
            put("year", content.year)
            put("month", content.month)
            put("day", content.day)
            put("hour", content.hour)
            put("minute", content.minute)
          }

        override fun decode(json: Any?): DateTime {
          json as JSONObject
          return DateTime(
            json.getInt("year"),
            json.getInt("month"),
            json.getInt("day"),
            json.getInt("hour"),
            json.getInt("minute")
          )
        }
      }
    }
  }
}
