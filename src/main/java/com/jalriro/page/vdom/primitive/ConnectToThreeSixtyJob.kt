/*
 * Connects to a THETA camera at the given URL, marks the camera connected, starts its live
 * preview, then gathers device details for display. Failing to gather details only leaves them
 * null, and onSuccess still runs. The three caught camera exceptions are reported through
 * onFailure as "NotConnected" or "Other".
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

import com.jalriro.JalriroApp
import com.ricoh360.thetaclient.ThetaRepository

internal suspend fun connectToThreeSixtyJob(camera: MediaCaptureThreeSixtyPrimitive.ImperativeDesiredCamera, thetaUrl: String, onSuccess: ()->Unit, onFailure: (connectionErrorMessage: String)->Unit) {
	try {
		JalriroApp.singleton.telemetry.logInfo("MediaCaptureThreeSixtyPrimitive", "360 Start Connection")
		val config = ThetaRepository.Config()

		config.sleepDelay = ThetaRepository.SleepDelayEnum.SLEEP_DELAY_5M
		// The repository uses a 5000 ms timeout. It is stored on the camera before the state
		// changes, so if this call throws, the state stays as it was.
		camera.theta = ThetaRepository.newInstance(thetaUrl, config, ThetaRepository.Timeout(5000L))

		camera.state = MediaCaptureThreeSixtyPrimitive.ImperativeDesiredCamera.State.Connected
		camera.startLivePreview()
		camera.threeSixtyDeviceInfo = try {
			camera.theta?.let { repositiory ->
				val info = repositiory.getThetaInfo()
				val state = repositiory.getThetaState()
				// The reading is scaled by 100 and truncated, so 0.87 becomes 87 and 0.555 becomes
				// 55. A missing level makes the whole device info null.
				val batteryLevel: Int = state.batteryLevel?.times(100.0)?.toInt() ?: return@let null

				val context = camera.surfaceView.context
				val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
				val wifiInfo: WifiInfo = wifiManager.connectionInfo
				// Android puts quotes around the SSID, so "Home" with its quotes becomes Home.
				val currentSsid = wifiInfo.ssid.replace("\"", "")
				val result =
					repositiory.getOptions(listOf(ThetaRepository.OptionNameEnum.RemainingPictures))
				// A missing remaining-picture count also makes the device info null.
				val remainingPictures = result.remainingPictures ?: return@let null

				MediaCaptureThreeSixtyPrimitive.ThreeSixtyDeviceInfo(
					cameraName = info.model,
					batteryLevel = batteryLevel,
					wifiSsid = currentSsid,
					remainingPictures = remainingPictures
				)
			}
		} catch (e: Throwable) {
			// Any error here leaves the device info null but keeps the connection, so onSuccess
			// below still runs.
			null
			// Ignore.
		}
		onSuccess()
	} catch (e: ThetaRepository.ThetaWebApiException) {
		onFailure("Other")
	} catch (e: ThetaRepository.NotConnectedException) {
		onFailure("NotConnected")
	} catch (e: ThetaRepository.ThetaUnauthorizedException) {
		onFailure("Other")
	}

}
