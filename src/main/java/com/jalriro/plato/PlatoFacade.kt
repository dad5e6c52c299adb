/*
 * Abstracts access to the shared BaseContext, which Plato supplies once initialized.
 */
package com.jalriro.plato

import com.jalriro.plato.base.BaseContext

interface PlatoFacade {
    fun requireContext(): BaseContext
}
