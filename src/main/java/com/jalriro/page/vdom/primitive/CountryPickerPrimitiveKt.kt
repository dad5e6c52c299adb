/*
 * Converts a CountryCodeEntry to and from a JSON object with countryCode and phoneCode string
 * fields.
 */
@file:JvmName("CountryPickerPrimitiveKt")

package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.JsonCodec
import org.json.JSONObject

val countryCodeEntryCodec = object : JsonCodec<CountryCodeEntry> {
    override fun encode(value: CountryCodeEntry): Any {
        return JSONObject().apply {
            put("countryCode", value.countryCode)
            put("phoneCode", value.phoneCode)
        }
    }

    override fun decode(json: Any?): CountryCodeEntry {
        // Input must be a JSONObject or the cast throws; missing keys get optString's default
        // instead of failing.
        return CountryCodeEntry(
            countryCode = (json as JSONObject).optString("countryCode"),
            phoneCode = json.optString("phoneCode"),
        )
    }
}
