/*
 * Key-value store read back as an int, a string or a JSON object, each nullable, and written as a
 * string or a JSON object.
 */
package com.jalriro.plato.base

import org.json.JSONObject

interface PlatoStorage {
    fun exists(key: String): Boolean
    fun integer(key: String): Int?
    fun string(key: String): String?
    fun dictionary(key: String): JSONObject?

    fun set(key: String, value: String)
    fun set(key: String, value: JSONObject)
}
