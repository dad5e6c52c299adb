/*
 * Wraps Firebase Remote Config. Construction sets a 12-hour minimum fetch interval and in-app XML
 * defaults, then starts one fetch-and-activate plus a real-time listener that activates each
 * pushed update. Failures at any of these steps are only logged through Telemetry and never
 * thrown. The getters read whatever values are currently active.
 */
package com.jalriro.jsenv

import com.jalriro.R
import com.jalriro.Telemetry
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

private const val TAG = "RemoteConfigManager"

/**
 * Twelve hours in seconds: 60 * 60 * 12 = 43200.
 */
private const val FETCH_INTERVAL: Long = 60L * 60 * 12

class RemoteConfigManager(private val telemetry: Telemetry) {
	private val configuration = Firebase.remoteConfig

	init {
		with(configuration) {
			setConfigSettingsAsync(remoteConfigSettings {
				minimumFetchIntervalInSeconds = FETCH_INTERVAL
			})
			setDefaultsAsync(R.xml.remote_config_defaults)
			start()
		}
	}

	private fun start() {
		configuration.apply {
			fetchAndActivate().addOnCompleteListener { task ->
				if (!task.isSuccessful) {
					telemetry.logInfo(TAG, "Remote Config not fetched")
					// task.exception may be null, so a placeholder exception is logged in its
					// place.
					telemetry.logError(TAG, task.exception ?: Exception("Unknown error"))
				}
			}
			addOnConfigUpdateListener(object : ConfigUpdateListener {
				override fun onUpdate(configUpdate: ConfigUpdate) {
					// A pushed update only fetches the new values; activate makes them visible to
					// the getters below.
					configuration.activate().addOnCompleteListener { task ->
						if (!task.isSuccessful) {
							telemetry.logInfo(TAG, "Remote Config activation has failed")
							telemetry.logError(TAG, task.exception ?: Exception("Unknown error"))
						}
					}
				}

				override fun onError(error: FirebaseRemoteConfigException) {
					telemetry.logInfo(TAG, "Remote Config socket has failed")
					telemetry.logError(TAG, error)
				}
			})
		}
	}

	fun stringValue(key: String): String = configuration.getString(key)

	fun booleanValue(key: String): Boolean = configuration.getBoolean(key)

	/**
	 * The value is read as a Long and narrowed with toInt, so numbers outside the Int range wrap.
	 */
	fun intValue(key: String): Int = configuration.getLong(key).toInt()
}
