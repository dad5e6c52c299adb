/*
 * Value pair of a country code string and its phone code string.
 */
package com.jalriro.page.vdom.primitive

data class CountryCodeEntry(val countryCode: String, val phoneCode: String)
