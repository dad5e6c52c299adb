/*
 * Flags fast device turning for ARCore frames by combining gyroscope readings with per-frame
 * checks. startUpdating registers for gyroscope events, and onSensorChanged keeps the latest
 * Y-axis rate. Each getFastMovementState call re-evaluates the state from that rate and passes the
 * old and new state to the callback, even when they are equal. stop unregisters the listener.
 */
package cubi.casa.cubicapture

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.google.ar.core.Frame
import com.google.ar.core.TrackingState

class FastMovementDetection(appContext: Context) : SensorEventListener {

    private var mSensorManager = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var defaultSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)

    private var registered = false

    private var rotationRate = 0f
    /**
     * Starts true, so frames seen before startUpdating are judged on a zero rate rather than
     * reported as FAILURE.
     */
    private var isGyroAvailable = true
    private var state = FastMovementState.NORMAL
    private var frameCount = 0

    private val fastMovementSkipFrames = 30
    private val fastMovementAngleThreshold = 2.0

    fun startUpdating() {
        if(registered) return

        isGyroAvailable = defaultSensor != null
        if(!isGyroAvailable) return

        mSensorManager.registerListener(this, defaultSensor, SensorManager.SENSOR_DELAY_NORMAL)
        registered = true
    }

    fun stop() {
        if(registered) {
            mSensorManager.unregisterListener(this)
            registered = false
        }
    }

    fun getFastMovementState(frame: Frame, callback: ((oldState: FastMovementState, newState: FastMovementState) -> Unit)) {
        val oldState = state
        updateFastMovementState(frame)
        callback(oldState, state)
    }

    private fun updateFastMovementState(frame: Frame) {
        if(!isGyroAvailable) {
            state = FastMovementState.FAILURE
            return
        }

        /* Reset while the camera is not tracking */
        if(frame.camera.trackingState != TrackingState.TRACKING) {
            reset()
            return
        }

        // Once FAST_TURNING is set, the next 30 frames only count up, and the 31st resets and
        // re-checks the rate, so the warning lasts at least 31 frames.
        if(state == FastMovementState.FAST_TURNING) {
            if(frameCount < fastMovementSkipFrames) {
                frameCount++
                return
            }
        }
        reset()

        // The sign is ignored, so turning either way beyond 2.0 triggers the state.
        if(Math.abs(rotationRate) > fastMovementAngleThreshold)
            state = FastMovementState.FAST_TURNING
    }

    private fun reset() {
        frameCount = 0
        state = FastMovementState.NORMAL
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // Low or unreliable readings are dropped, so the previous rate stays in use.
        if(event == null || event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE || event.accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) return

        rotationRate = event.values[1] /* Y-Axis*/
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) { }
}
