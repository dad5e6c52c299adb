/*
 * Holds the one process-wide BaseContext: initialize builds it from definitions and storage, and
 * requireContext hands it out but throws until initialize has run.
 */
package com.jalriro.plato

import com.jalriro.plato.base.BaseContext
import com.jalriro.plato.base.ModelDefinitions
import com.jalriro.plato.base.PlatoStorage

object Plato : PlatoFacade {
    lateinit var context: BaseContext

    fun initialize(definitions: ModelDefinitions, storage: PlatoStorage) {
        // A second call throws rather than replacing the existing context.
        if (::context.isInitialized) {
            throw IllegalStateException("Plato has already been initialized")
        }

        context = BaseContext(definitions = definitions, storage = storage)
    }

    override fun requireContext(): BaseContext {
        if (!::context.isInitialized) {
            throw IllegalStateException("Plato has not been initialized")
        }

        return context
    }
}
