/*
 * Parses a relation's JSON into a RelationDefinition by translating the "type" string, reading the
 * target model name and, when present, a reverse description.
 */
package com.jalriro.plato.impl

import com.jalriro.plato.base.RelationDefinition
import com.jalriro.plato.base.RelationType
import com.jalriro.plato.base.ReverseDefinition
import org.json.JSONObject

class MyelRelation(json: JSONObject) : RelationDefinition {
    override val type: RelationType
    override val model: String
    override val reverse: ReverseDefinition?

    init {
        val typeString = json.getString("type")

        // Only "HasOne" and "HasMany" are accepted; any other value, such as "BelongsTo", throws
        // before model is read.
        when (typeString) {
            "HasOne" -> type = RelationType.OneToOne
            "HasMany" -> type = RelationType.OneToMany
            else -> {
                throw IllegalArgumentException("Unknown relation type: $typeString")
            }
        }

        model = json.getString("model")
        // optJSONObject gives null when "reverse" is absent or not an object, leaving reverse
        // null.
        reverse = json.optJSONObject("reverse")?.let { MyelReverseRelation(it) }
    }
}
