/*
 * Records compass headings corrected to true north, each paired with the caller's current frame
 * number, in a JSON array. Heading comes from the rotation vector sensor when one exists.
 * Otherwise it comes from low-pass filtered accelerometer and magnetometer readings. The magnetic
 * declination needed for true north comes from a recent fused last location, or else from a single
 * network location fix; until it arrives, sensor events are ignored. The caller calls
 * startUpdating to register listeners and saveNextValue each time it wants one reading. The next
 * accepted event appends one entry and clears the request, and stop unregisters the listeners.
 */
package cubi.casa.cubicapture

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.display.DisplayManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.view.Surface

import androidx.core.content.ContextCompat

import com.google.android.gms.location.LocationServices

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * statusUpdate is optional and only receives status codes. mCallback supplies the frame number
 * stored with each saved heading.
 */
class AzimuthDetection (context : Context,
                        private val statusUpdate : StatusUpdate? = null,
                        private val mCallback : AzimuthListener
) : SensorEventListener {

    /**
     * Degrees to add to the magnetic azimuth. It stays null until a location is obtained, and
     * while it is null every sensor event is skipped.
     */
    var  declination : Float? = null
    private var mSensorManager: android.hardware.SensorManager? = null

    /**
     * These defaults match the ROTATION_90 case; getRotation overwrites them during construction.
     */
    private var axisX = android.hardware.SensorManager.AXIS_Z
    private var axisY = android.hardware.SensorManager.AXIS_MINUS_X

    /**
     * Stays null until the first heading is saved. Each element has the form {"azimuth": Float,
     * "frameNumber": Int}.
     */
    var locationPointsArray : JSONArray? = null
        private set
    /**
     * Null until the first location check. false stops startUpdating from registering, and true
     * stops startUpdating from checking again.
     */
    var locationServicesOn : Boolean? = null
        private set

    /**
     * One-shot request flag: set by saveNextValue and cleared by writeJson, so one request yields
     * at most one entry.
     */
    private var saveValue = false


    /**
     * Filtered fallback-sensor state. Each array is null until its sensor delivers a first
     * accepted event, and a heading needs both.
     */
    private var magneticValues : FloatArray? = null
    private var gravityValues : FloatArray? = null

    /**
     * Smoothing weight. Each filtered value moves 45% of the way toward the new raw reading.
     */
    private val alpha = 0.45f
    /**
     * Guards against registering twice and makes stop a no-op when nothing is registered.
     */
    private var registered: Boolean = false

    private var defaultSensor : android.hardware.Sensor? = null
    private var gravitySensor : android.hardware.Sensor? = null
    private var magneticSensor :  android.hardware.Sensor? = null

    init {


        // Initialize Sensor
        mSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        defaultSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        if (defaultSensor == null){
            // Fallback on compass if rotation vector is not supported
            statusUpdate?.sendStatusUpdate(StatusCode.ROTATION_VECTOR_NOT_SUPPORTED)
            gravitySensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            magneticSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        }


        // Get location data for true north calculation
        getRotation(context)
        // The declination request is asynchronous, so listeners registered soon after construction
        // may see events before declination is set, and those events are skipped.
        getLocation(context)

    }

    fun startUpdating(context: Context) {

        // Retries the location check only while declination is unknown and services were not
        // already found on. A second failed check sends LOCATION_SERVICES_STILL_OFF and calls
        // stop.
        if(locationServicesOn != true && declination == null){
            getLocation(context)
        }

        // Registration is skipped while location services are known to be off. It goes ahead when
        // the state is null or true.
        if (!registered && locationServicesOn != false){
            if (defaultSensor != null){
                mSensorManager?.registerListener(
                    this,
                    defaultSensor,
                    android.hardware.SensorManager.SENSOR_DELAY_NORMAL)
            }else{
                // Fallback path: both sensors feed the same listener and are told apart in
                // onSensorChanged by sensor type.
                mSensorManager?.registerListener(
                    this,
                    gravitySensor,
                    android.hardware.SensorManager.SENSOR_DELAY_NORMAL)
                mSensorManager?.registerListener(
                    this,
                    magneticSensor,
                    android.hardware.SensorManager.SENSOR_DELAY_NORMAL)
            }
            registered = true
        }
    }

    fun stop(){
        if(registered){
            mSensorManager?.unregisterListener(this)
            registered = false
        }
    }

    fun saveNextValue(){
        saveValue = true
    }

    override fun onSensorChanged(event: SensorEvent?) {

        // The filter state advances only while a save is requested and declination is known, so in
        // fallback mode both sensors must report during a request before any heading can be
        // produced.
        if (event != null && saveValue == true && declination != null){
            // Unreliable and low-accuracy readings are dropped.
            if (event.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE && event.accuracy != SensorManager.SENSOR_STATUS_ACCURACY_LOW){

                // event.values is declared non-null in the Android API, so the null check that
                // follows never returns.
                val sensorValues = event.values

                if (sensorValues == null){
                    return
                }

                if (event.sensor.type == Sensor.TYPE_ROTATION_VECTOR) {

                    val rotationMatrix = FloatArray(9)
                    android.hardware.SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorValues)
                    getHeading(rotationMatrix)

                }else{

                    // Only the array of the sensor that fired is updated. The heading is computed
                    // from the latest values of both.
                    if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                        gravityValues = lowPassFilter(sensorValues, gravityValues)
                    } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                        magneticValues = lowPassFilter(sensorValues, magneticValues)
                    }

                    if (gravityValues != null && magneticValues != null) {
                        // getRotationMatrix is given null for the inclination matrix, so only the
                        // rotation matrix is filled.
                        val rotationMatrix : FloatArray? = FloatArray(9)
                        android.hardware.SensorManager.getRotationMatrix(rotationMatrix, null, gravityValues, magneticValues)
                        getHeading(rotationMatrix)
                    }
                }
            }
        }
    }

    private fun getHeading(rotationMatrix: FloatArray?){
        val orientation = FloatArray(9)
        // Remaps the device axes to match the display rotation chosen in getRotation before the
        // orientation angles are extracted.
        android.hardware.SensorManager.remapCoordinateSystem(rotationMatrix, axisX, axisY, orientation)
        val sensorOutput = FloatArray(3)
        android.hardware.SensorManager.getOrientation(orientation,sensorOutput)

        // Index 0 of getOrientation's output is the azimuth in radians, in the range -π to π.
        val azimuthRadian = sensorOutput[0]
        val azimuth = Math.toDegrees(azimuthRadian.toDouble()).toFloat()

        // Adding 360 before the modulo keeps the result non-negative for ordinary inputs. For
        // example, azimuth -90 with declination 3 gives (-90 + 3 + 360) % 360 = 273.
        val trueNorth = (azimuth + declination!! + 360) % 360

        writeJson(trueNorth)
    }

    /**
     * Only reports low accuracy. Filtering out such readings happens per event in onSensorChanged.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        if(accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW){
            statusUpdate?.sendStatusUpdate (StatusCode.TRUE_NORTH_LOW_ACCURACY)
        }
    }

    private fun writeJson(azimuth:Float){
        // Cleared before the entry is written, so later events do nothing until saveNextValue is
        // called again.
        saveValue = false
        // The frame number is read when the heading is saved, not when saveNextValue was called.
        val frameNumber = mCallback.getFrameNumber()
        val azimuthEntry=JSONObject()
        azimuthEntry.put("azimuth",azimuth)
        azimuthEntry.put("frameNumber",frameNumber)
        if (locationPointsArray==null) {
            locationPointsArray = JSONArray()
        }
        locationPointsArray?.put(azimuthEntry)
    }

    interface AzimuthListener{
        fun getFrameNumber(): Int
    }

    private fun getRotation(context: Context) {
        // Reads the rotation of display 0 once, at construction. Later rotation changes do not
        // update the axes.
        val display = (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(0)
        when (display?.rotation) {
            Surface.ROTATION_90 -> {
                axisX = SensorManager.AXIS_Z
                axisY = SensorManager.AXIS_MINUS_X
            }
            Surface.ROTATION_180 -> {
                axisX = SensorManager.AXIS_MINUS_X
                axisY = SensorManager.AXIS_MINUS_Z
            }
            Surface.ROTATION_270 -> {
                axisX = SensorManager.AXIS_MINUS_Z
                axisY = SensorManager.AXIS_X
            }
            Surface.ROTATION_0 -> {
                axisX = SensorManager.AXIS_X
                axisY = SensorManager.AXIS_Z
            }
            else -> {
                axisX = SensorManager.AXIS_X
                axisY = SensorManager.AXIS_Z
            }
        }
    }

    /**
     * Used to reduce noise from azimuth, i.e. makes the azimuth value more smooth
     */
    private fun lowPassFilter(
        newValues: FloatArray,
        smoothedValues: FloatArray?
    ): FloatArray? {
        // The first reading seeds the filter with a copy, so later in-place updates never change
        // the caller's event array.
        if (smoothedValues == null) return newValues.copyOf()
        for (i in newValues.indices) {
            // Example: a smoothed value of 10 and a new reading of 20 give 10 + 0.45 × (20 − 10) =
            // 14.5.
            smoothedValues[i] = smoothedValues[i] + alpha * (newValues[i] - smoothedValues[i])
        }
        return smoothedValues
    }

    /**
     * GeomagneticField uses the current time and the fix's latitude, longitude and altitude. Its
     * declination is in degrees, east positive, so adding it to a magnetic azimuth gives a
     * true-north azimuth.
     */
    fun getMagneticDeclination(location: Location): Float {
        var geomagneticField = GeomagneticField(
            location.latitude.toFloat(),
            location.longitude.toFloat(),
            location.altitude.toFloat(),
            System.currentTimeMillis()
        )
        return geomagneticField.declination

    }

    private fun getLocation(context: Context) {
        // The first failed check sends LOCATION_SERVICES_OFF and records false, and any later
        // failed check sends LOCATION_SERVICES_STILL_OFF and stops the sensors.
        if (!locationServicesOn(context)) {
            // Location services is off
            if (locationServicesOn == false) {
                // Already sent message LOCATION_SERVICES_OFF
                statusUpdate?.sendStatusUpdate(StatusCode.LOCATION_SERVICES_STILL_OFF)
                stop()
            } else {
                // Send message LOCATION_SERVICES_OFF
                statusUpdate?.sendStatusUpdate(StatusCode.LOCATION_SERVICES_OFF)
                locationServicesOn = false
            }
        } else {
            locationServicesOn = true
            val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
            val locationResult = mFusedLocationClient.lastLocation
            // A last location is used only if its timestamp is within the past five minutes (5 ×
            // 60 × 1000 ms). A missing or older one triggers a fresh request.
            locationResult.addOnSuccessListener { loc ->
                if (loc != null && loc.time > Calendar.getInstance().timeInMillis - 5 * 60 * 1000) {
                    declination = getMagneticDeclination(loc)
                } else {
                    requestLocation(context)
                }
            }
        }
    }

    private fun requestLocation(context: Context){
        // Without fine location permission no request is made, and declination stays null, so no
        // headings are ever saved.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED) {
            val locService = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Asks for network-provider fixes with no minimum time or distance. The listener
            // removes itself on the first fix, so only one declination update comes from it.
            locService.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0, 0f,
                object : LocationListener{
                    override fun onLocationChanged(location: Location) {
                        locService.removeUpdates (this)
                        declination = getMagneticDeclination(location)
                    }
                })
        }
    }


}
