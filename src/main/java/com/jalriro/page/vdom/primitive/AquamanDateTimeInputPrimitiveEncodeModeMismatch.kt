/*
 * Signals that the picker gave a date-only or time-only value.
 */
package com.jalriro.page.vdom.primitive

class AquamanDateTimeInputPrimitiveEncodeModeMismatch(mode: String) : Exception("AquamanDateTimeINput encoding mode mismatch, mode $mode")
