/*
 * Immutable value pairing the model definitions with the storage, as a PlatoContext.
 */
package com.jalriro.plato.base

data class BaseContext(
        override val definitions: ModelDefinitions,
        override val storage: PlatoStorage
) : PlatoContext
