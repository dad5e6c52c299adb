/*
 * Parses one model's JSON object into a ModelDefinition, reading five required key strings and a
 * relations object whose entries each become a MyelRelation.
 */
package com.jalriro.plato.impl

import com.jalriro.plato.base.ModelDefinition
import com.jalriro.plato.base.RelationDefinition
import org.json.JSONObject

class ModelType(json: JSONObject) : ModelDefinition {
    /**
     * Each getString throws JSONException if its field is missing, so construction fails as a
     * whole.
     */
    override val metakey: String = json.getString("metakey")
    override val datakey: String = json.getString("datakey")
    override val fetchkey: String = json.getString("fetchkey")
    override val dirtykey: String = json.getString("dirtykey")
    override val reachkey: String = json.getString("reachkey")

    /**
     * An empty relations object yields an empty map; every entry must itself be a JSON object.
     */
    override val relations: Map<String, RelationDefinition> = json.getJSONObject("relations").let { relationsJson ->
        relationsJson.keys().asSequence().associateWith {
            MyelRelation(relationsJson.getJSONObject(it))
        }
    }
}
