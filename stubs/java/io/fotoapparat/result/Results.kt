// Stand-in for io.fotoapparat (not served): results that arrive later, a taken photo and the
// camera's parameters.
package io.fotoapparat.result

import io.fotoapparat.parameter.Resolution

/**
 * Callbacks get the value (null when there is none) once it is resolved.
 */
class PendingResult<T> {
    private var resolved = false
    private var value: T? = null
    private val callbacks = mutableListOf<(T?) -> Unit>()

    fun whenAvailable(callback: (T?) -> Unit) {
        if (resolved) callback(value) else callbacks.add(callback)
    }

    internal fun resolve(value: T?) {
        this.value = value
        resolved = true
        callbacks.forEach { it(value) }
        callbacks.clear()
    }
}

class PhotoResult internal constructor(private val pendingResult: PendingResult<Photo>) {
    fun toPendingResult(): PendingResult<Photo> = pendingResult
}

class Photo(val encodedImage: ByteArray, val rotationDegrees: Int)

class CameraParameters(val pictureResolution: Resolution)
