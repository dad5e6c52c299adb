/*
 * Sets up the application process: onCreate configures Firebase collection from build flags and
 * builds one Singleton that owns the shared services. It then logs the saved user email, loads the
 * native library and starts Zendesk. The Singleton's properties are created in declaration order,
 * so each service can use those declared above it, and the device saver handler comes last because
 * it needs telemetry and network access. Other code reaches these services through
 * JalriroApp.singleton, which exists only after onCreate has assigned it.
 */
package com.jalriro

import android.content.Context
import android.os.PowerManager

import androidx.multidex.MultiDexApplication
import androidx.work.Configuration

import com.jalriro.jsenv.NetworkAccessManager
import com.jalriro.jsenv.NetworkClient
import com.jalriro.jsenv.RemoteConfigManager
import com.jalriro.sync.BackgroundSyncManager
import com.jalriro.util.ENUserAgent
import com.jalriro.util.NativeSettings
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance

import java.io.File
import java.util.concurrent.ThreadPoolExecutor

class JalriroApp: MultiDexApplication(), Configuration.Provider {

    class Singleton(
        val appContext: Context,
        performance: FirebasePerformance,
        analytics: FirebaseAnalytics,
        crashlytics: FirebaseCrashlytics,
        powerManager: PowerManager
    ) {
        val nativeSettings = NativeSettings(appContext.getSharedPreferences("NativeSettings", Context.MODE_PRIVATE))

        /**
         * The three UI threads run one step above normal priority (6 against 5), while the ten I/O
         * threads stay at normal priority.
         */
        val uiThreadPool: ThreadPoolExecutor = newThreadPool("uiThreadPool", 3, Thread.NORM_PRIORITY + 1)
        val ioThreadPool: ThreadPoolExecutor = newThreadPool("ioThreadPool", 10, Thread.NORM_PRIORITY)

        val networkAccess = NetworkAccessManager(appContext)

        private val _networkClient = NetworkClient()

        /**
         * Hands out the client only while network access is enabled and returns null otherwise, so
         * callers must handle null; the client itself is built once and kept.
         */
        val networkClient: NetworkClient? get() {
            return when {
                !networkAccess.isEnabled -> null
                else -> {
                    _networkClient
                }
            }
        }

        /**
         * Goes to the backing client directly, so callbacks can be registered even while
         * networkClient returns null.
         */
        fun registerNetworkInterceptorCallbacks(callbacks: NetworkClient.NetworkCallbacks) {
            _networkClient.registerInterceptorCallbacks(callbacks)
        }

        val telemetry = Telemetry(performance, analytics, crashlytics)

        val appColdLaunchTrace = telemetry.createTrace("App Cold Launch")

        val remoteConfigManager = RemoteConfigManager(telemetry)

        val userAgent = ENUserAgent(appContext)

        val backgroundSyncManager = BackgroundSyncManager(appContext, ioThreadPool, networkAccess, remoteConfigManager)

        val deviceSaverHandler = DeviceSaverHandler(appContext, powerManager, telemetry, networkAccess)
    }

    override fun onCreate() {
        super.onCreate()

        // Firebase must be initialised before the getInstance calls below can return usable
        // instances.
        FirebaseApp.initializeApp(this)

        val performance = FirebasePerformance.getInstance().apply {
            isPerformanceCollectionEnabled = BuildConfig.enableFirebasePerformance
        }

        val analytics = FirebaseAnalytics.getInstance(this).apply {
            setAnalyticsCollectionEnabled(BuildConfig.enableFirebaseAnalytics)
        }

        val crashlytics = FirebaseCrashlytics.getInstance().apply {
            isCrashlyticsCollectionEnabled = BuildConfig.enableFirebaseCrashlytics
        }

        val powerManager = getSystemService(POWER_SERVICE) as PowerManager

        singleton = Singleton(this, performance, analytics, crashlytics, powerManager)

        singleton.nativeSettings.userEmail?.also {
            singleton.telemetry.logUserEmail(it)
        }

        // A load failure is logged together with whether liben8.so is present in the native
        // library directory, and startup carries on without the library.
        try {
            System.loadLibrary("en8")
        } catch (linkError: UnsatisfiedLinkError) {
            val libraryDir = applicationInfo.nativeLibraryDir
            val libraryPath = "$libraryDir/liben8.so"
            val libraryExists = File(libraryPath).exists()
            singleton.telemetry.logInfo("JalriroApp", "Failed to load en8 library info: " +
                    "\n liben8.so file exists: $libraryExists" +
                    "\n native library directory $libraryDir")
            singleton.telemetry.logError("JalriroApp", "Failed to load en8 library", linkError)
        }

        initializeZendesk(this, singleton.telemetry)
    }

    // WorkManager starts on demand from this; it runs work only in the process named here.
    override fun getWorkManagerConfiguration() = Configuration.Builder().setDefaultProcessName(packageName).build()

    companion object {
        // Assigned only by onCreate; reading it earlier throws
        // UninitializedPropertyAccessException.
        @JvmStatic
        lateinit var singleton: Singleton
            private set
    }
}
