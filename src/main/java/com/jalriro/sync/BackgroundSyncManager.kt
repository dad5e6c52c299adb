/*
 * Keeps the background sync workers scheduled and provides access to the stored queue of REST
 * requests and file uploads. A remote config flag picks one of two modes: a single serial worker,
 * or a parallel pair made of a main worker and a file upload worker. Each scheduling path first
 * cancels the mode the flag did not pick, so only one mode stays queued. Network changes
 * reschedule the workers. All data calls wait on a database opened on the I/O pool, and the
 * foreground notification shows the count of unfinished entries from that same database.
 */
package com.jalriro.sync

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.ForegroundInfo
import com.jalriro.Jalriro
import com.jalriro.JalriroApp
import com.jalriro.R
import com.jalriro.jsenv.NetworkAccessManager
import com.jalriro.jsenv.RemoteConfigManager
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import org.json.JSONArray
import org.json.JSONObject

/**
 * This id is fixed, so every ForegroundInfo built here posts to and updates the same notification.
 */
private const val NOTIFICATION_ID = 1

/**
 * The channel created in makeNotification and the builder must use the same id, or the
 * notification has no channel to post to.
 */
private const val CHANNEL_ID = "BackgroundSyncWorker"

private const val TAG = "BackgroundSyncManager"

class BackgroundSyncManager(
        private val appContext: Context,
        ioThreadPool: ExecutorService,
        private val networkAccessManager: NetworkAccessManager,
        private val remoteConfigManager: RemoteConfigManager
) {

  /**
   * The database is opened on the I/O pool, so construction does not block. Every data method
   * calls get(), which blocks the caller until the database is open. If opening fails, get()
   * throws an ExecutionException on every later call.
   */
  internal val dbFuture: Future<BackgroundSyncDatabase> =
          ioThreadPool.submit(Callable { BackgroundSyncDatabase(appContext) })

  private val notificationManager: NotificationManagerCompat =
          NotificationManagerCompat.from(appContext)

  init {
    // Workers are always rescheduled; they are cancelled first when the network is no longer usable
    networkAccessManager.subscribeOnChange {
      // Only a disabled network cancels the workers. Any other change goes straight to
      // rescheduling over the workers already queued.
      if (!networkAccessManager.isEnabled) {
        JalriroApp.singleton
                .telemetry
                .logInfo(TAG, "Canceling scheduled background worker because network requirements are no longer met")
        cancelAllWorkers()
      }
      scheduleAllWorkers()
    }
  }

  /**
   * At app start, this clears the workers of the mode the flag does not pick, then schedules the
   * picked mode. Example: if the flag is true, the serial worker is cancelled and then the main
   * and file upload workers are scheduled.
   */
  fun appStartScheduleWorkers() {
    if (remoteConfigManager.booleanValue(PARALLEL_FILE_UPLOAD)) {
      cancelSerialWorker()
    } else {
      cancelParallelWorkers()
    }
    scheduleAllWorkers()
  }

  /**
   * The flag is read on every call, so a remote config change takes effect the next time this
   * runs. In serial mode, the single BackgroundSyncWorker stands in for the main worker.
   */
  fun scheduleMainWorker() {
    if (remoteConfigManager.booleanValue(PARALLEL_FILE_UPLOAD)) {
      cancelSerialWorker()
      BackgroundSyncMainWorker.schedule(appContext, networkAccessManager)
    } else {
      cancelParallelWorkers()
      BackgroundSyncWorker.schedule(appContext, networkAccessManager)
    }
  }

  fun cancelAllWorkers() {
    cancelSerialWorker()
    cancelParallelWorkers()
  }

  /**
   * In serial mode, both steps cancel the parallel workers and schedule BackgroundSyncWorker, so
   * that sequence runs twice.
   */
  private fun scheduleAllWorkers() {
    scheduleMainWorker()
    scheduleFileUploadWorkers()
  }

  private fun scheduleFileUploadWorkers() {
    if (remoteConfigManager.booleanValue(PARALLEL_FILE_UPLOAD)) {
      cancelSerialWorker()
      BackgroundSyncFileUploadWorker.schedule(appContext, networkAccessManager)
    } else {
      cancelParallelWorkers()
      BackgroundSyncWorker.schedule(appContext, networkAccessManager)
    }
  }

  /**
   * These two workers together make up parallel mode.
   */
  private fun cancelParallelWorkers() {
    BackgroundSyncMainWorker.cancel(appContext)
    BackgroundSyncFileUploadWorker.cancel(appContext)
  }

  private fun cancelSerialWorker() {
    BackgroundSyncWorker.cancel(appContext)
  }

  /**
   * The declared exceptions come from dbFuture.get(), which runs before the update is handed to
   * the database.
   */
  @Throws(InterruptedException::class, ExecutionException::class)
  fun updateRestRequest(
          backgroundRestRequestId: BackgroundRestRequestId,
          uri: String,
          method: BackgroundSyncMethod,
          jsonBody: JSONObject
  ) {
    dbFuture.get().updateRestRequest(backgroundRestRequestId, uri, method, jsonBody)
  }

  /**
   * Returns the id the database assigns. Callers pass this id to the status and forget methods
   * below.
   */
  @Throws(InterruptedException::class, ExecutionException::class)
  fun enqueueBackgroundRestRequest(
          uri: String,
          method: BackgroundSyncMethod,
          jsonBody: JSONObject
  ): BackgroundRestRequestId = dbFuture.get().newRestRequest(uri, method, jsonBody)

  fun addOrReplaceHeaders(headers: JSONObject) {
    dbFuture.get().addOrReplaceHeaders(headers)
  }

  /**
   * Returns one of the BackgroundSyncStatus cases, which callers can turn into JSON with toJS().
   */
  fun getBackgroundRestRequestStatus(id: BackgroundRestRequestId): BackgroundSyncStatus =
          dbFuture.get().getRestRequestStatus(id)

  fun forgetBackgroundRestRequest(id: BackgroundRestRequestId) {
    dbFuture.get().forgetRestRequest(id)
  }

  @Throws(InterruptedException::class, ExecutionException::class)
  fun updateFileUpload(
          backgroundFileUploadId: BackgroundFileUploadId,
          fileUri: String,
          fileContentType: String?,
          fileChecksum: String,
          signedUploadUri: String,
          modelUri: String,
          modelMethod: BackgroundSyncMethod,
          modelInsertFileBlobNameIntoJsonBodyAt: JSONArray,
          modelJsonBody: JSONObject
  ) {
    dbFuture.get().updateFileUploadBlob(
            backgroundFileUploadId,
            fileUri,
            fileContentType,
            fileChecksum,
            signedUploadUri,
            modelUri,
            modelMethod,
            modelInsertFileBlobNameIntoJsonBodyAt,
            modelJsonBody
    )
  }

  /**
   * All file and model fields go to the database in one call, and the new upload id is returned.
   */
  @Throws(InterruptedException::class, ExecutionException::class)
  fun enqueueBackgroundFileUpload(
          fileUri: String,
          fileContentType: String?,
          fileChecksum: String,
          signedUploadUri: String,
          modelUri: String,
          modelMethod: BackgroundSyncMethod,
          modelInsertFileBlobNameIntoJsonBodyAt: JSONArray,
          modelJsonBody: JSONObject
  ): BackgroundFileUploadId =
          dbFuture.get().newFileUpload(
                  fileUri,
                  fileContentType,
                  fileChecksum,
                  signedUploadUri,
                  modelUri,
                  modelMethod,
                  modelInsertFileBlobNameIntoJsonBodyAt,
                  modelJsonBody
          )

  fun getBackgroundFileUploadStatus(id: BackgroundFileUploadId): BackgroundSyncStatus =
          dbFuture.get().getFileUploadStatus(id)

  fun forgetBackgroundFileUpload(id: BackgroundFileUploadId) {
    dbFuture.get().forgetFileUpload(id)
  }

  fun forgetAllEntries() {
    dbFuture.get().forgetAllEntries()
  }

  fun deleteEverythingInDatabase() {
    dbFuture.get().deleteEverythingInDatabase()
  }

  /**
   * The notification is rebuilt from the current queue on each call, so the count it shows is the
   * one at call time. The data-sync type declares what the foreground service is used for.
   */
  fun makeForegroundInfo(): ForegroundInfo {
    val notification = makeNotification()
    return ForegroundInfo(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
  }

  private fun makeNotification(): Notification {
    // Tapping the notification opens the Jalriro activity. FLAG_ACTIVITY_NEW_TASK is needed
    // because the activity is started from outside any task, and FLAG_IMMUTABLE is required for
    // pending intents on Android 12 and later.
    val intent = Intent(appContext, Jalriro::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    val pendingIntent =
            PendingIntent.getActivity(
                    appContext,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
            )

    // Example: a count of 3 gives a title built from syncing_changes_arg0 with "3" and an ongoing
    // notification that does not auto-cancel. A count of 0 gives syncing_complete and a
    // dismissible notification that auto-cancels.
    val countEntriesWithoutCompletion = dbFuture.get().countEntriesWithoutCompletion()
    val contentText =
            if (countEntriesWithoutCompletion > 0) {
              appContext.getString(
                      R.string.syncing_changes_arg0,
                      countEntriesWithoutCompletion.toString()
              )
            } else {
              appContext.getString(R.string.syncing_complete)
            }
    val isComplete = countEntriesWithoutCompletion == 0L

    // Creating a channel whose id already exists does not create a second one; at most it updates
    // the name. That is why this can run on every build.
    val notificationChannel =
            NotificationChannel(
                    CHANNEL_ID,
                    appContext.getString(R.string.sync_notification_channel_name),
                    NotificationManager.IMPORTANCE_LOW
            )
    notificationManager.createNotificationChannel(notificationChannel)

    val notification =
            NotificationCompat.Builder(appContext, CHANNEL_ID)
                    .setSmallIcon(R.drawable.appicon_notification)
                    .setColor(appContext.getColor(R.color.enOrange))
                    .setContentTitle(contentText)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setContentIntent(pendingIntent)
                    .setOngoing(!isComplete)
                    .setAutoCancel(isComplete)
                    .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                    .build()

    return notification
  }

  companion object {

    /**
     * This is the remote config key read by every scheduling method above.
     */
    const val PARALLEL_FILE_UPLOAD = "parallel_file_upload"

    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
     * versions skip the request.
     */
    fun requestNotificationPermissionIfNeeded(activity: Jalriro) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
      }
    }
  }
}
