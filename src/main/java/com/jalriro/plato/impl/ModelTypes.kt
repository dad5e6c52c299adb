/*
 * Builds the full set of model definitions from a JSON object whose top-level keys are model
 * names, each parsed eagerly as a ModelType.
 */
package com.jalriro.plato.impl

import com.jalriro.plato.base.ModelDefinition
import com.jalriro.plato.base.ModelDefinitions
import org.json.JSONObject

class ModelTypes(json: JSONObject) : ModelDefinitions {
    val types: Map<String, ModelDefinition>

    init {
        types = json.keys().asSequence().associateWith {
            ModelType(json.getJSONObject(it))
        }
    }

    override operator fun get(name: String): ModelDefinition {
        // Unknown names throw instead of returning null.
        return types[name] ?: throw IllegalArgumentException("Accessing a definition which does not exist: $name")
    }
}
