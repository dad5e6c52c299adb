// Stand-in for io.fotoapparat (not served): a picture size in pixels.
package io.fotoapparat.parameter

data class Resolution(val width: Int, val height: Int)
