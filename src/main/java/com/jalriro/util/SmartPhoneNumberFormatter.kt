package com.jalriro.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Formats a phone number field as the user types, with libphonenumber. A number typed with a
 * leading '+' is formatted for the country its calling code names; any other number for
 * countryCode, which reformat can change. The cursor keeps its place among the digits.
 */
class SmartPhoneNumberFormatter(private var countryCode: String) : TextWatcher {

    private var view: EditText? = null
    private var digitsBeforeCursor = 0
    private var formatting = false

    fun attachTo(v: EditText) {
        view = v
        v.addTextChangedListener(this)
    }

    /**
     * Formats the field's current text again for a new country.
     */
    fun reformat(countryCode: String) {
        this.countryCode = countryCode
        view?.let { editText ->
            digitsBeforeCursor = countDigits(editText.text.subSequence(0, editText.selectionEnd.coerceAtLeast(0)))
            apply(editText.text)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!formatting && s != null) {
            digitsBeforeCursor = countDigits(s.subSequence(0, start + count))
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (!formatting && s != null) {
            apply(s)
        }
    }

    private fun apply(s: CharSequence) {
        val formatted = format(s)
        val editText = view ?: return
        if (formatted != s.toString()) {
            formatting = true
            editText.setText(formatted)
            editText.setSelection(cursorIndex(formatted, digitsBeforeCursor))
            formatting = false
        }
    }

    fun format(source: CharSequence): String {
        val formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode)
        var result = ""
        for (ch in source) {
            if (Character.isDigit(ch) || (ch == '+' && result.isEmpty())) {
                result = formatter.inputDigit(ch)
            }
        }
        return result
    }

    private fun countDigits(s: CharSequence): Int =
        s.count { Character.isDigit(it) || it == '+' }

    private fun cursorIndex(s: CharSequence, digits: Int): Int {
        var remaining = digits
        for (index in s.indices) {
            if (remaining <= 0) return index
            if (Character.isDigit(s[index]) || s[index] == '+') remaining--
        }
        return s.length
    }
}
