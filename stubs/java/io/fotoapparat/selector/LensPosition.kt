// Stand-in for io.fotoapparat (not served): choosing a camera by the side it faces.
package io.fotoapparat.selector

sealed class LensPosition {
    object Back : LensPosition()
    object Front : LensPosition()
}

fun back(): Collection<LensPosition>.() -> LensPosition? = { firstOrNull { it == LensPosition.Back } }
