/*
 * Keeps the user email in SharedPreferences, and derives partner status from its domain.
 */
package com.jalriro.util

import android.content.SharedPreferences

private const val KEY_USER_EMAIL = "userEmail"

class NativeSettings(val store: SharedPreferences) {

    var userEmail: String?
        get() = store.getString(KEY_USER_EMAIL, null)
        set(value) {
            // apply writes asynchronously; putting null removes the key, so the getter then
            // returns null.
            store.edit().putString(KEY_USER_EMAIL, value).apply()
        }

    val isPolygonUser: Boolean
        get() = userEmail?.endsWith("@sample-partner.example") ?: false
}
