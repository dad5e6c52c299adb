package com.jalriro.jsenv

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import com.jalriro.Jalriro
import com.jalriro.util.LocationClient
import org.json.JSONObject

/**
 * JS's current-location request. Either location permission is enough; no permission request is
 * made here, and a missing grant is reported to onError as "missing_permission".
 */
class LocationServiceBridge(private val activity: Jalriro) {

    private var locationClient: LocationClient? = null

    fun getCurrentLocation(callbacks: JSONObject) {
        val onSuccess = JsEnv.nullThunk(callbacks, "onSuccess")
        val onError = JsEnv.nullThunk(callbacks, "onError")

        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ActivityCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        if (!granted) {
            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, onError, "missing_permission")
            return
        }
        // A new request replaces the previous one, whose result is then not delivered.
        locationClient?.stopLocationListener()
        locationClient = LocationClient(activity.applicationContext, object : LocationClient.LocationClientCallback {
            override fun onLocationResult(location: Location) {
                EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, onSuccess, location.toJSONObject())
            }
        }).apply { startLocationListener() }
    }

    fun stopLocationUpdates() {
        locationClient?.stopLocationListener()
        locationClient = null
    }
}

private fun Location.toJSONObject() = JSONObject().apply {
    put("latitude", latitude)
    put("longitude", longitude)
    put("accuracy", accuracy.toDouble())
    put("altitude", altitude)
    put("timestamp", time)
}
