/*
 * Embeds a Google MapView that centers on, and marks, the latitude and longitude given in the
 * node's JSON. The first render registers this primitive as a lifecycle observer. ON_CREATE then
 * creates the MapView and requests the map asynchronously, and onMapReady stores the map and adds
 * the marker. Coordinates decoded before the map is ready are kept in latLng and applied once it
 * arrives. Destroy unregisters the observer and recycles the reconciliation.
 */
package com.jalriro.page.vdom.primitive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.jalriro.R
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.ImperativeReconciliation2
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import org.json.JSONObject

class MapThumbnailPrimitive(
    private val orchestrator: Orchestrator
) : Primitive(),
        OnMapReadyCallback,
        LifecycleEventObserver
{
    // Both map and marker stay null until onMapReady, so updateMap does nothing before the map
    // exists.
    private var map: GoogleMap? = null
    private var marker: Marker? = null
    // Holds the latest decoded position; onMapReady reads it, so a position rendered before the
    // map loaded is not lost.
    private var latLng = LatLng(LAT_INITIAL, LON_INITIAL)

    private val mapView = LayoutInflater.from(orchestrator.context)
        .inflate(R.layout.map_thumbnail, null) as MapView

    override val rootView: View = mapView

    // Both keys go through range-checked decoders, and the callback receives the pair together, so
    // latLng is replaced as a whole before the map is moved.
    private val reconciliation = ImperativeReconciliation2(
        AtKeyReconciler(
            "latitude",
            ValueReconciler(MapThumbnailCoordinateDecoder(LAT_MIN, LAT_MAX), LAT_INITIAL)
        ),
        AtKeyReconciler(
            "longitude",
            ValueReconciler(MapThumbnailCoordinateDecoder(LON_MIN, LON_MAX), LON_INITIAL)
        )
    ) { latitude, longitude -> latLng = LatLng(latitude, longitude); updateMap() }

    override fun render(
        renderPass: RenderPass, prev: JSONObject?, next: JSONObject
    )
    {
        // A null prev marks the first render, so the observer is added once per mount. An androidx
        // Lifecycle brings a new observer up to its current state, so ON_CREATE still arrives if
        // the owner is already created.
        if (prev == null)
        {
            orchestrator.lifecycleOwner.lifecycle.addObserver(this)
        }
        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject)
    {
        orchestrator.lifecycleOwner.lifecycle.removeObserver(this)
        reconciliation.recycle()
    }

    override fun onMapReady(googleMap: GoogleMap)
    {
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL))
        // The marker starts at the latest latLng. The map is assigned before updateMap so the
        // camera move there takes effect.
        marker = googleMap.addMarker(MarkerOptions().position(latLng))
        map = googleMap
        updateMap()
    }

    private fun updateMap()
    {
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL))
        marker?.position = latLng
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event)
    {
        when (event)
        {
            Lifecycle.Event.ON_CREATE ->
            {
                // onCreate runs before getMapAsync so the map is requested from a created view.
                mapView.onCreate(Bundle())
                mapView.getMapAsync(this)
            }
            else ->
            {
            }
        }
    }
}
