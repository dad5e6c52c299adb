/*
 * Parses a reverse relation's JSON, mapping the "type" string onto ReverseRelationType and reading
 * a required key string.
 */
package com.jalriro.plato.impl

import com.jalriro.plato.base.ReverseDefinition
import com.jalriro.plato.base.ReverseRelationType
import org.json.JSONObject

class MyelReverseRelation(json: JSONObject) : ReverseDefinition {
    override val type: ReverseRelationType
    override val key: String

    init {
        val typeString = json.getString("type")

        // Only the exact strings "ReverseOne" and "ReverseMany" are accepted; any other value
        // throws IllegalArgumentException.
        when (typeString) {
            "ReverseOne" -> type = ReverseRelationType.ReverseOne
            "ReverseMany" -> type = ReverseRelationType.ReverseMany
            else -> {
                throw IllegalArgumentException("Unknown reverse relation type: $typeString")
            }
        }

        key = json.getString("key")
    }
}
