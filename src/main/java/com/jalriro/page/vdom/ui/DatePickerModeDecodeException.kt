/*
 * Thrown when a DatePickerMode string has no matching tag.
 */
package com.jalriro.page.vdom.ui

class DatePickerModeDecodeException(json: String) :
    Exception("Unmatched tag for DatePickerMode $json")
