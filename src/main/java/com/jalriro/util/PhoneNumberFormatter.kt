/*
 * Reformats an EditText's text as a phone number while the user types, keeping the cursor after
 * the same digit. onTextChanged counts the digits up to the end of the edit. afterTextChanged
 * rebuilds the text with libphonenumber's as-you-type formatter and, if the result differs, writes
 * it back and places the cursor after that many digits. Text is only written back after attachTo
 * has set the view.
 */
package com.jalriro.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * TextWatcher that formats text input as phone numbers using Google's libphonenumber
 */
@Deprecated("PhoneNumberFormatter deprecated use SmartPhoneNumberFormatter instead")
class PhoneNumberFormatter(private val countryCode: String) : TextWatcher {

    companion object {
        private fun countDigits(s: CharSequence?): Int {
            if (s == null) {
                return 0
            }

            var digitCount = 0

            for (index in s.indices) {
                val ch = s[index]
                // A plus counts only while nothing has been counted yet, matching format, which
                // keeps a plus only before any output.
                if (Character.isDigit(ch) || ch == '+' && digitCount == 0) {
                    ++digitCount
                }
            }
            return digitCount
        }

        /**
         * Returns the index just past the digitCount-th digit or plus; for "(555) 123" and 4, it
         * returns 7, just after the 1.
         */
        private fun digitIndex(s: CharSequence?, digitCount: Int): Int {
            if (s == null) {
                return 0
            }

            var remainingDigits = digitCount
            for (index in s.indices) {
                if (remainingDigits <= 0) {
                    return index
                }

                val ch = s[index]
                if (Character.isDigit(ch) || ch == '+') {
                    --remainingDigits
                }
            }
            return s.length
        }
    }

    private var digits = 0
    private var view: EditText? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // start + count is the end of the inserted text, so this counts the digits before the
        // caret.
        digits = countDigits(s?.subSequence(0, start + count))
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            return
        }

        val formatted = format(s)
        // setText runs these callbacks again, so the text is rewritten only when formatting
        // changed it.
        if (s.toString() != formatted.toString()) {
            view?.let { editText ->
                val index = digitIndex(formatted, digits)
                editText.setText(formatted)
                editText.setSelection(index)
            }
        }
    }

    fun attachTo(v: EditText) {
        view = v
        v.addTextChangedListener(this)
    }

    fun format(source: CharSequence?): CharSequence {
        if (source == null) {
            return ""
        }

        // Each call builds a fresh formatter and feeds it every digit from the start, keeping only
        // its last output; non-digits are dropped, and input without digits gives "".
        val util = PhoneNumberUtil.getInstance()
        val formatter = util.getAsYouTypeFormatter(countryCode)

        var result: String = ""
        for (index in source.indices) {
            val char = source[index]
            if (Character.isDigit(char) || result.isEmpty() && char == '+') {
                result = formatter.inputDigit(char)
            }
        }
        return result
    }
}
