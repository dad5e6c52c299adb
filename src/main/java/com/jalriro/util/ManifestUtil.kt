/*
 * Reads a string from the app's manifest meta-data; it returns null when there is no meta-data
 * bundle or the key holds no string.
 */
package com.jalriro.util

import android.content.pm.PackageManager
import com.jalriro.JalriroApp

object ManifestUtil {

    fun getMetadata(key: String): String? {
        val jalriroApp = JalriroApp.singleton
        val packageManager = jalriroApp.appContext.packageManager
        val metaData = packageManager
            .getApplicationInfo(jalriroApp.appContext.packageName, PackageManager.GET_META_DATA)
            .metaData
        return metaData?.getString(key)
    }

}
