/*
 * Implements DataStore by initializing Plato with model types built from the given JSON
 * definitions and the storage passed to the constructor.
 */
package com.jalriro.jsenv

import com.jalriro.plato.Plato
import com.jalriro.plato.base.PlatoStorage
import com.jalriro.plato.impl.ModelTypes

import org.json.JSONObject

class PlatoBridge(private val storage: PlatoStorage) : DataStore {
	override fun initialize(definitions: JSONObject) {
		Plato.initialize(ModelTypes(definitions), storage)
	}
}
