/*
 * Shows a recorded scan in an embedded ScanPlayback and handles calls from a script environment to
 * load, delete or save that scan. loadPlayback sets the fragment's scanFolder, and that reloads
 * the playback once the view exists. setFeatureIDs tags the rescan and submit buttons. save runs
 * on an IO coroutine: it moves the first zip in the given folder into a scans folder under
 * filesDir, then passes the zip's file URL and the last known latitude and longitude to the
 * callback. Fragment state is written through EventLoop.runOnUiThread, and on every path that
 * returns, the callback thunk is disposed, whether or not it ran.
 */
package com.jalriro.page.floorplancapture

import android.content.res.Configuration
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.core.net.toFile
import androidx.fragment.app.FragmentContainerView

import com.jalriro.JalriroApp
import com.jalriro.R
import com.jalriro.en8.Thunk
import com.jalriro.jsenv.EventLoop
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.internal.BaseFragment
import com.jalriro.page.internal.BasePage
import com.jalriro.ui.EnButton2
import com.jalriro.util.LocationClient
import com.jalriro.util.SafeAreaInset
import com.jalriro.util.SafeAreaInsetListener
import com.jalriro.util.addFeatureId
import com.jalriro.util.isValidZipFile
import com.jalriro.util.viewholder.ViewHolder

import cubi.casa.cubicapture.ScanPlayback

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

class FloorplanPlaybackPage : BasePage() {

    /**
     * Runs the folder deletion and the zip move off the main thread.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    private val fragment = FloorplanPlaybackFragment(this)
    override fun getFragment(): BaseFragment = fragment

    /**
     * Reads both ids on the caller's thread and applies them on the UI thread, where the setters
     * update the buttons.
     */
    fun setFeatureIDs(ids: JSONObject) {
        val rescanFeatureId = JsEnv.nullString(ids, FEATURE_ID_KEY_RESCAN)
        val submitFeatureId = JsEnv.nullString(ids, FEATURE_ID_KEY_SUBMIT)

        EventLoop.runOnUiThread {
            fragment.rescanFeatureID = rescanFeatureId
            fragment.submitFeatureID = submitFeatureId
        }
    }

    /**
     * toFile accepts only file: URIs, so a URI with another scheme throws inside this UI-thread
     * block rather than in the caller.
     */
    fun loadPlayback(scanFolderUri: String) {
        EventLoop.runOnUiThread {
            fragment.scanFolder = Uri.parse(scanFolderUri).toFile()
        }
    }

    fun deleteScanFolder(url: String, callback: Thunk) {
        EventLoop.runOnUiThread {
            // Clearing the folder also runs tryToLoadScan, which returns early because the folder
            // is null.
            fragment.scanFolder = null
        }

        ioScope.launch {
            Uri.parse(url)
                .toFile()
                .deleteRecursively()

            // The callback gets no arguments here; it runs once deleteRecursively returns, and
            // then the thunk is released.
            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback)
            EventLoop.disposeThunk(callback)
        }
    }

    fun save(url: String, callback: Thunk) {
        // This reads scanFolder off the UI thread. Once a save has cleared it, a later call
        // returns here and disposes the callback without running it.
        if (fragment.scanFolder == null) {
            EventLoop.disposeThunk(callback)
            return
        }

        EventLoop.runOnUiThread {
            fragment.scanFolder = null
        }

        ioScope.launch {
            // Without an activity there is no filesDir to move the zip into, so the callback is
            // dropped without running.
            val activity = EventLoop.getActivity() ?: run {
                EventLoop.disposeThunk(callback)
                return@launch
            }

            // listFiles returns null when the URL is not a readable directory, so that case takes
            // the same error path as a folder with no zip.
            val rawFile = Uri
                .parse(url)
                .toFile()
                .listFiles { _, name -> name.endsWith(".zip") }
                ?.firstOrNull() ?: run {
                JalriroApp.singleton.telemetry.logError(TAG, Exception("Can't find Floor Plan zip file"))
                EventLoop.disposeThunk(callback)
                return@launch
            }

            // The lambda receives the validator's error details for logging. A false result also
            // logs a generic corruption error and drops the callback.
            if (!isValidZipFile(rawFile) { e, message ->
                    JalriroApp.singleton.telemetry.logError("isValidZipFile", message, e)
                }) {
                JalriroApp.singleton.telemetry.logError(
                    TAG,
                    Exception("The floor plan zip file is corrupted")
                )
                EventLoop.disposeThunk(callback)
                return@launch
            }

            // The result of mkdirs is not checked, so a directory that cannot be created shows up
            // as a failed rename below.
            val scansFolder = File(activity.filesDir, SCANS_FOLDER_NAME).apply { mkdirs() }
            val validZipFile = File(scansFolder, generateUniqueScanFileName())
            // renameTo moves the file without copying it and returns false when the move cannot be
            // done, for example across filesystems.
            if (!rawFile.renameTo(validZipFile)) {
                JalriroApp.singleton.telemetry.logError(TAG, Exception("Error moving Floor Plan zip file"))
                EventLoop.disposeThunk(callback)
                return@launch
            }

            val fileUrl = Uri.fromFile(validZipFile).toString()

            // Both values are null when no location fix has arrived yet, and the callback receives
            // those nulls.
            val latitude = fragment.currentLocation?.latitude
            val longitude = fragment.currentLocation?.longitude

            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, fileUrl, latitude, longitude)
            EventLoop.disposeThunk(callback)
        }
    }

    class FloorplanPlaybackFragment(private val parent: FloorplanPlaybackPage) : BaseFragment() {

        /**
         * Assigned only in tryToLoadScan, which is why onDestroyView checks isInitialized before
         * using it.
         */
        private lateinit var scanPlayback: ScanPlayback

        /**
         * Equal values are ignored, so the button is tagged again only when the id actually
         * changes.
         */
        var rescanFeatureID: String? = null
            set(featureID) {
                if (field != featureID) {
                    field = featureID
                    btnRescanHolder.withView { it.addFeatureId(featureID) }
                }
            }

        var submitFeatureID: String? = null
            set(featureID) {
                if (field != featureID) {
                    field = featureID
                    btnSubmitHolder.withView { it.addFeatureId(featureID) }
                }
            }

        /**
         * Written by the location callback and read by save on an IO coroutine. It stays null
         * until the first fix.
         */
        var currentLocation: Location? = null
        private var locationClient: LocationClient? = null
        private fun createLocationClient() {
            // With no activity, no client is created and currentLocation stays null.
            val activity = EventLoop.getActivity() ?: return
            val location = LocationClient(
                activity.applicationContext,
                object : LocationClient.LocationClientCallback {
                    override fun onLocationResult(location: Location) {
                        currentLocation = location
                    }
                })

            locationClient = location
        }

        override fun getOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        /**
         * Every assignment, including the same folder or null, reruns tryToLoadScan.
         */
        var scanFolder: File? = null
            set(value) {
                field = value
                tryToLoadScan()
            }

        private val btnRescanHolder = ViewHolder<EnButton2>()
        private val btnSubmitHolder = ViewHolder<EnButton2>()
        private val fragmentContainerHolder = ViewHolder<FragmentContainerView>()
        private val progressBarHolder = ViewHolder<ProgressBar>()

        /**
         * Subscribed in onViewCreated and unsubscribed in onDestroyView, so insets are applied
         * only while a view exists.
         */
        private var safeAreaInsetListener: SafeAreaInsetListener =
            SafeAreaInsetListener { insets ->
                invalidateView(insets)
            }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View = inflater.inflate(R.layout.page_floorplan_playback, container, false)

        override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?,
        ) {
            super.onViewCreated(view, savedInstanceState)

            safeAreaInsetListener.subscribe()

            view.findViewById<EnButton2>(R.id.floorplan_playback_rescan_button).apply {
                setOnClickListener { this@FloorplanPlaybackFragment.parent.trigger("rescan") }
                btnRescanHolder.setView(this)
            }

            view.findViewById<EnButton2>(R.id.floorplan_playback_submit_button).apply {
                setOnClickListener { this@FloorplanPlaybackFragment.parent.trigger("submit") }
                btnSubmitHolder.setView(this)
            }
            fragmentContainerHolder.setView(view.findViewById(R.id.floorplan_playback_fragment))
            progressBarHolder.setView(view.findViewById(R.id.floorplan_playback_progress_bar))

            // A new client is created each time the view is created, and onDestroyView stops it
            // and drops it.
            createLocationClient()
            locationClient?.startLocationListener()

            // Picks up a folder that was set before the view existed.
            tryToLoadScan()
        }

        override fun onDestroyView() {
            safeAreaInsetListener.unSubscribe()
            btnRescanHolder.destroy()
            btnSubmitHolder.destroy()
            progressBarHolder.destroy()
            fragmentContainerHolder.destroy()
            locationClient?.stopLocationListener()
            locationClient = null
            if (::scanPlayback.isInitialized) scanPlayback.onDestroyView()
            super.onDestroyView()
        }

        internal fun invalidateView(safeAreaInset: SafeAreaInset) = EventLoop.runOnUiThread {
            // The top padding is always 0. Only the left, right and bottom insets become padding.
            view?.setPadding(
                safeAreaInset.left,
                0,
                safeAreaInset.right,
                safeAreaInset.bottom
            )
        }

        private fun tryToLoadScan() {
            // Needs both a view and a folder. If either is missing this does nothing, and the next
            // view creation or folder assignment tries again.
            if (view == null) return
            val scanFolder = this.scanFolder ?: return

            // The cast throws if the container does not hold a ScanPlayback.
            scanPlayback =
                childFragmentManager.findFragmentById(R.id.floorplan_playback_fragment) as ScanPlayback
            // The returned boolean picks the layout. True shows both buttons and the playback
            // container. False hides them and shows only the progress bar.
            val availableScanPlayback = scanPlayback.setScanFolder(scanFolder)

            btnRescanHolder.withView {
                it.visibility = if (availableScanPlayback) View.VISIBLE else View.GONE
            }

            btnSubmitHolder.withView {
                it.visibility = if (availableScanPlayback) View.VISIBLE else View.GONE
            }

            fragmentContainerHolder.withView {
                it.visibility = if (availableScanPlayback) View.VISIBLE else View.GONE
            }

            progressBarHolder.withView {
                it.visibility = if (!availableScanPlayback) View.VISIBLE else View.GONE
            }
        }
    }
}
