/*
 * Exposes the model definitions and storage that BaseContext bundles together.
 */
package com.jalriro.plato.base

interface PlatoContext {
    val definitions: ModelDefinitions
    val storage: PlatoStorage
}
