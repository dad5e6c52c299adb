/*
 * Requests a single current location at balanced power accuracy and passes any non-null result to
 * the callback. A request is made only when fine or coarse location permission is granted. Each
 * new request replaces the cancellation token, and the token's setter cancels the previous one, so
 * only the latest pending request can deliver. stopLocationListener cancels whatever request is
 * still pending.
 */
package com.jalriro.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task

class LocationClient(private val context: Context, private val locationClientCallback: LocationClientCallback) {

    private val locClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    private var cancelToken: CancellationTokenSource? = null
        set(value) {
            // Assigning a new token, or null, cancels the previous request first.
            field?.cancel()
            field = value
        }

    interface LocationClientCallback {
        fun onLocationResult(location: Location)
    }

    @SuppressLint("MissingPermission")
    fun startLocationListener() {
        // Either permission is enough; without both, the call returns silently and the callback
        // never fires.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        cancelToken = CancellationTokenSource()
        val result: Task<Location> = locClient.getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, cancelToken!!.token)
        result.addOnSuccessListener {
            // A null location is ignored rather than reported.
            if (it != null) locationClientCallback.onLocationResult(it)
        }
    }

    fun stopLocationListener() {
        // A cancelled task does not succeed, so the success listener does not fire after this
        // call.
        cancelToken?.cancel()
        cancelToken = null
    }

}
