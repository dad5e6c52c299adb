/*
 * Listens to the gyroscope and accelerometer at a 0.1 s period and keeps their latest readings,
 * remapped to portrait axes on devices whose natural orientation is landscape. Accelerometer
 * readings are turned into g with the sign flipped, and x and y are swapped while the axes state
 * is WRONG. updateAxesState, fed one ARCore frame at a time, compares the camera's pitch and roll
 * with which accelerometer axis dominates to decide whether those axes match the pose. JSON arrays
 * of gyro and accelerometer samples grow only through the add methods. startUpdating and stop
 * toggle registration and can be called repeatedly.
 */
package cubi.casa.cubicapture

import android.content.Context
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.view.Surface
import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject

/**
 * Created with a context that must supply sensor and display services; natural orientation is read
 * once in init and never refreshed.
 */
class SensorDataManager(appContext: Context) : SensorEventListener {
    private var mSensorManager: SensorManager? = null
    private var registered = false

    /**
     * Set once in init; when false, every sensor vector is rotated into portrait axes before use.
     */
    private var isNativePortrait = true

    // Sampling period in microseconds.
    private val updateRate = 100000 // 0.1 s
    private var gyroscopeSensor: Sensor? = null
    private var accelerometerSensor: Sensor? = null
    var gyroValues: FloatArray? = null
        private set
    var accelerometerValues: FloatArray? = null
        private set
    /**
     * Last raw accelerometer event, read later by updateAxesState; its values are the unremapped
     * ones, unlike accelerometerValues.
     */
    private var accelerometerEvent: SensorEvent? = null
    var gyroData: JSONArray? = null
        private set
    var accelerometerData: JSONArray? = null
        private set

    enum class AxesState {
        UNKNOWN,
        VALID,
        WRONG
    }

    /**
     * Only updateAxesState changes this, and getAccelerometerValues reads it to decide whether to
     * swap x and y.
     */
    private var axesState  = AxesState.UNKNOWN
    /**
     * Once true it is never reset, even if later frames produce different states.
     */
    var axesStateDetermined = false
        private set
    private var sameAxesStates = 0
    private var axesStateDeterminedThreshold = 10

    // Maximum acceleration change per second before the axes state is considered unknown.
    private val accelerationChangePsThreshold = 30f

    override fun onSensorChanged(event: SensorEvent?) {
        // A null event is ignored and leaves every stored reading unchanged.
        var values = event?.values ?: return

        if (!isNativePortrait) {
            values = getNativePortraitValues(values)
        }

        when (event.sensor?.type) {
            Sensor.TYPE_GYROSCOPE -> {
                gyroValues = values
            }
            Sensor.TYPE_ACCELEROMETER -> {
                // The event itself is kept so updateAxesState can use its timestamp and compare it
                // with the previous reading.
                accelerometerEvent = event
                accelerometerValues = getAccelerometerValues(values)
            }
        }
    }

    /**
     * Does nothing until ARCore is tracking and at least one accelerometer event has arrived.
     */
    fun updateAxesState(frame: Frame) {
        if (frame.camera.trackingState != TrackingState.TRACKING) return

        val event = accelerometerEvent ?: return

        // Determining if the device is in landscape or portrait mode, based on the accelerometer
        val values = event.values
        val q = frame.camera.pose.rotationQuaternion
        val angles = getAngles(q)
        val pitchDeg = angles[1] * 180 / Math.PI
        var rollDeg = angles[0] * 180 / Math.PI
        // Shifts roll by 90 degrees toward zero, so 100 becomes 10 and -100 becomes -10, putting
        // it on the same scale as pitch.
        rollDeg -= if (rollDeg >= 0) 90.0 else -90.0
        val absPitchDeg = abs(pitchDeg)
        val absRollDeg = abs(rollDeg)

        // portrait/landscape is unknown if:
        // 1. the acceleration changes too fast
        // 2. the pitch and roll are almost equal
        val hasExcessiveAcceleration = isOverThreshold(event, previousAccelerometerEventValues)
        // The previous values and timestamp are stored only after the comparison, so the first
        // call never counts as excessive.
        previousAccelerometerEventValues = values.clone()
        previousAccelerometerTimestamp = event.timestamp

        val absX = abs(values[0])
        val absY = abs(values[1])

        // Example: pitch 5 degrees and shifted roll 8 degrees differ by 3, under 10, so the state
        // is UNKNOWN whatever the accelerometer says.
        val isUnknownState = hasExcessiveAcceleration || abs(absPitchDeg - absRollDeg) < 10.0

        // The state is VALID when the dominant accelerometer axis, y or x, agrees with whether
        // pitch or roll is larger, and WRONG when they disagree.
        val isValidState = absY > absX == absPitchDeg > absRollDeg
        val newState =
            if (isUnknownState)
                AxesState.UNKNOWN
            else
                if (isValidState)
                    AxesState.VALID
                else
                    AxesState.WRONG

        // increment counter until the threshold is determined
        if (axesState != newState || newState == AxesState.UNKNOWN) {
            // Any change of state, and any UNKNOWN frame, restarts the run, so UNKNOWN can never
            // reach the threshold and only 10 consecutive identical VALID or WRONG frames set
            // axesStateDetermined.
            sameAxesStates = 0
        }
        sameAxesStates++
        if (sameAxesStates == axesStateDeterminedThreshold) {
            axesStateDetermined = true
        }
        axesState = newState
    }

    // For previous event checks
    private var previousAccelerometerEventValues: FloatArray? = null
    private var previousAccelerometerTimestamp: Long = 0

    /**
     * Rate per second of each component's change; for example, 1.5 m/s² over 0.05 s is 30, which
     * does not exceed the strict threshold of 30.
     */
    private fun isOverThreshold(accelerometerEvent: SensorEvent, previousValues : FloatArray?): Boolean {
        val values = accelerometerEvent.values
        var overThreshold = false
        // Equal timestamps make timeDiff zero, so any changed component becomes infinite and
        // counts as over the threshold.
        if (previousValues != null) {
            // nanoseconds → seconds
            val timeDiff =
                abs(accelerometerEvent.timestamp - previousAccelerometerTimestamp) / 1000000000f
            // excessive acceleration is unhelpful for the changes measurement
            overThreshold =
                floatArrayOf(
                    abs(values[0] - previousValues[0]) / timeDiff,
                    abs(values[1] - previousValues[1]) / timeDiff,
                    abs(values[2] - previousValues[2]) / timeDiff
                ).max() > accelerationChangePsThreshold
        }
        return overThreshold
    }

    // When the device is rotated to be always in portrait mode
    private fun getNativePortraitValues(landscapeValues: FloatArray): FloatArray =
        floatArrayOf(landscapeValues[1],
            -landscapeValues[0],
            landscapeValues[2],)

    // In g, upward acceleration
    private fun getAccelerometerValues(eventValues: FloatArray): FloatArray? =
        when {
            // Swap the x and y axes when they were detected to be wrong
            axesState == AxesState.WRONG -> {
                // Dividing by -9.81 turns m/s² into g with the sign flipped, so a reading of 9.81
                // becomes -1.0; in the WRONG state the raw y goes to x and x to y.
                floatArrayOf(
                    eventValues[1] / -9.81f,
                    eventValues[0] / -9.81f,
                    eventValues[2] / -9.81f
                )
            }
            else -> eventValues.map { it / -9.81f }.toFloatArray()
        }


    /**
     * Registers only when both sensors exist; on a device missing either one, no readings ever
     * arrive.
     */
    fun startUpdating() {
        if (registered) return
        if (gyroscopeSensor == null || accelerometerSensor == null) return

        mSensorManager?.registerListener(this, gyroscopeSensor, updateRate)
        mSensorManager?.registerListener(this, accelerometerSensor, updateRate)

        registered = true
    }

    fun stop() {
        if (registered) {
            mSensorManager?.unregisterListener(this)
            registered = false
        }
    }

    /**
     * The array is created lazily on first use and only appended to; nothing here clears it.
     */
    fun addGyroData(values: FloatArray, timestamp: Int) {
        if (gyroData == null) gyroData = JSONArray()
        val gyroObject = getDataObject(values, timestamp)
        gyroData?.put(gyroObject)
    }

    fun addAccelerometerData(values: FloatArray, timestamp: Int) {
        if (accelerometerData == null) accelerometerData = JSONArray()
        val accelerometerObject = getDataObject(values, timestamp)
        accelerometerData?.put(accelerometerObject)
    }

    /**
     * Expects at least three values and stores only the first three as x, y and z.
     */
    private fun getDataObject(values: FloatArray, timestamp: Int): JSONObject {
        val dataObject = JSONObject()
        dataObject.put("frameTimestamp", timestamp)
        dataObject.put("x", values[0])
        dataObject.put("y", values[1])
        dataObject.put("z", values[2])
        return dataObject
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * Runs after the property initializers above it, so isNativePortrait's default of true is
     * replaced here.
     */
    init {
        mSensorManager = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        gyroscopeSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        accelerometerSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        isNativePortrait = getDeviceNativeOrientation(appContext) == Configuration.ORIENTATION_PORTRAIT
    }

    private fun getDeviceNativeOrientation(context: Context): Int {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // Reads display 0 and its real metrics, which include system decorations.
        val display = displayManager.getDisplay(0)
        val dm = DisplayMetrics()
        display.getRealMetrics(dm)
        val width = dm.widthPixels
        val height = dm.heightPixels

        val rotationDegrees = when (display?.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_270 -> 270
            else -> 0
        }

        // The device is naturally portrait if it is taller than wide at 0 or 180 degrees, or wider
        // than tall at 90 or 270; for example, 2400x1080 at ROTATION_90 counts as portrait.
        val isPortrait = (rotationDegrees == 0 || rotationDegrees == 180) && height > width
                || (rotationDegrees == 90 || rotationDegrees == 270) && height < width
        return if (isPortrait) Configuration.ORIENTATION_PORTRAIT else Configuration.ORIENTATION_LANDSCAPE

    }
}
