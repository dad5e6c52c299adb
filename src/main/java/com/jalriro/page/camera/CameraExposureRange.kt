/*
 * Holds the initial, minimum and maximum exposure compensation read from a camera handle's
 * parameters, and the factory returns null when the handle gives no parameters or when both bounds
 * are zero.
 */
package com.jalriro.page.camera

data class CameraExposureRange (
        val initial: Int,
        val minimum: Int,
        val maximum: Int) {

    companion object {
        fun of(handle: CameraHandle): CameraExposureRange? {
            val parameters = handle.getParameters() ?: return null
            val minimum = parameters.getMinExposureCompensation()
            val maximum = parameters.getMaxExposureCompensation()
            if (minimum == 0 && maximum == 0) {
                return null
            }
            val initial = parameters.getExposureCompensation()
            return CameraExposureRange(initial = initial, minimum = minimum, maximum = maximum)
        }
    }
}
