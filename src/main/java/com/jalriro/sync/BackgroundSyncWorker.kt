/*
 * Runs the queued sync entries in the background as a unique one-time WorkManager job, taking each
 * entry from the shared background sync database until no entry lacks a completion. The companion
 * schedules or cancels that job. doWork sends each entry: REST requests go out directly, and file
 * uploads go through findOrCreateBlob. It stores each result before looking up the next entry.
 * Each pass refreshes a foreground notification built from the count of pending entries, and
 * getForegroundInfoAsync supplies that notification when WorkManager asks for it up front.
 * Exceptions end in a retry, while Errors end the job as failed.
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
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.jalriro.Jalriro
import com.jalriro.JalriroApp
import com.jalriro.R
import com.jalriro.jsenv.NetworkAccessManager
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.TimeUnit

private const val TAG = "BackgroundSyncWorker"
/**
 * Scheduling and cancelling share this name, so at most one such job exists at a time.
 */
private const val UNIQUE_WORK_NAME = TAG
/**
 * Every setForegroundAsync call reuses this id, so each update replaces the same notification
 * rather than posting a new one.
 */
private const val NOTIFICATION_ID = 1
private const val CHANNEL_ID = TAG

class BackgroundSyncWorker(
        appContext: Context,
        workerParameters: WorkerParameters,
) : Worker(appContext, workerParameters) {
    private val notificationManager = NotificationManagerCompat.from(applicationContext)

    companion object {
        // Enqueues the sync job unless the network preference yields no constraint. Because of
        // KEEP, a call made while the job is already enqueued or running leaves the existing job
        // in place and drops the new request.
        fun schedule(appContext: Context, networkAccessManager: NetworkAccessManager) {
            val networkTypeOrNull = networkAccessManager.asWorkRequestConstraint()
            if (networkTypeOrNull == null) {
                JalriroApp.singleton.telemetry.logInfo(TAG,
                        "Not scheduling background worker because the user wants to be offline")
                return
            }
            // The request runs expedited while quota allows and otherwise as normal work. Under
            // linear backoff, each retry waits 10 s times the attempt count, so 10 s, then 20 s,
            // then 30 s.
            val request = OneTimeWorkRequest.Builder(BackgroundSyncWorker::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10_000L, TimeUnit.MILLISECONDS)
                    .setConstraints(Constraints.Builder()
                            .setRequiredNetworkType(networkTypeOrNull)
                            .build())
                    .build()

            JalriroApp.singleton.telemetry
                    .logInfo(TAG, "Enqueuing background sync with constraint $networkTypeOrNull")

            WorkManager.getInstance(appContext)
                    .enqueueUniqueWork(UNIQUE_WORK_NAME, ExistingWorkPolicy.KEEP, request)
        }

        // Cancels the job whether it is waiting or running; a running worker then sees isStopped
        // become true.
        fun cancel(appContext: Context) {
            WorkManager.getInstance(appContext).cancelUniqueWork(UNIQUE_WORK_NAME)
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        fun requestNotificationPermissionIfNeeded(activity: Jalriro) {
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
            }
        }
    }

    /**
     * Processes entries oldest first until earliestEntryWithoutCompletion returns null. Each
     * entry's completion is written before the next lookup.
     */
    override fun doWork(): Result {
        val telemetry = JalriroApp.singleton.telemetry
        telemetry.logInfo(TAG, "Starting")

        // The lambda reads isStopped on every check, so a stop request that arrives after
        // construction is still seen. Checks sit between the network calls and the database
        // writes.
        val backgroundSyncInterrupter = BackgroundSyncInterrupter({
            isStopped
        })
        try {
            // Blocks until the database is ready, which is acceptable because doWork runs on a
            // WorkManager background thread.
            val db = JalriroApp.singleton.backgroundSyncManager.dbFuture.get()
            while (true) {
                backgroundSyncInterrupter.check()
                updateNotification(db)
                when (val entry = db.earliestEntryWithoutCompletion()) {
                    null -> break
                    else -> {
                        val networkClient = JalriroApp.singleton.networkClient
                        // A missing client sends the job into retry with its backoff instead of
                        // failing it, and the entry stays pending.
                        if (networkClient == null) {
                            JalriroApp.singleton.telemetry.logInfo(
                                TAG,
                                "Could not get NetworkClient," + "this usually means the user preferences changed" + "while the background sync worker was executing"
                            )
                            return Result.retry()
                        }
                        // The headers are read afresh for each entry rather than once per run.
                        val sessionHeaders = db.getHeaders()
                        try {
                            telemetry.logInfo(TAG, "Sending $entry")
                            when (entry) {
                                is BackgroundSyncEntry.RestRequest -> {
                                    val completion: BackgroundSyncJalriroApiResponse =
                                            entry.sendRequest(networkClient, sessionHeaders)
                                    backgroundSyncInterrupter.check()
                                    db.newCompletion(completion)
                                }
                                is BackgroundSyncEntry.FileUpload -> {
                                    // Track upload time as a telemetry
                                    val fileUploadTrace = telemetry.createTrace("file_upload")
                                    // The trace spans obtaining the blob and the model request.
                                    // The callback tags it with the number of chunks uploaded in
                                    // this run, which is 0 when a stored blob is reused.
                                    fileUploadTrace.start()
                                    // Request a BlobAccess
                                    val blob = findOrCreateBlob(
                                        backgroundSyncInterrupter,
                                        db,
                                        networkClient,
                                        entry,
                                        sessionHeaders
                                    ) { numberOfChunks ->
                                        fileUploadTrace.putAttribute(
                                            "number_of_chunks",
                                            NumberOfChunk.fromIntToFirebasePerformanceAttribute(numberOfChunks)
                                        )
                                    }
                                    backgroundSyncInterrupter.check()
                                    val completion = entry.modelRequest(
                                        networkClient,
                                        sessionHeaders,
                                        blob
                                    )
                                    fileUploadTrace.stop()
                                    backgroundSyncInterrupter.check()
                                    db.newCompletion(completion)
                                }
                            }
                        } catch (e: BackgroundSyncJalriroApiUnsuccessfulException) {
                            // The failing response's HTTP data is stored before the exception is
                            // rethrown to the outer handler, which returns retry.
                            db.updateLastHttpData(e)
                            throw e
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any Exception leaves the current entry without a completion, so the next attempt
            // sends it again.
            telemetry.logError(TAG, "Will retry background sync request", e)
            return Result.retry()
        } catch (e: Error) {
            // Errors end the job for good: WorkManager does not run this request again, and
            // pending entries wait for the next schedule call.
            telemetry.logError(TAG, "Programmer error", e)
            return Result.failure()
        }
        // Reached only through the break taken when no entry lacks a completion.
        JalriroApp.singleton.telemetry.logInfo(TAG, "Nothing more to sync")
        return Result.success()
    }

    override fun onStopped() {
        super.onStopped()
        JalriroApp.singleton.telemetry.logInfo(TAG, "The system asked the worker to stop")
    }

    /**
     * WorkManager calls this when it needs the notification before doWork has set one, such as
     * when expedited work runs as a foreground service on older Android versions. The database
     * wait runs on the IO pool so the caller is not blocked.
     */
    override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> {
        val result = SettableFuture.create<ForegroundInfo>()
        JalriroApp.singleton.ioThreadPool.submit {
            val db = JalriroApp.singleton.backgroundSyncManager.dbFuture.get()
            val foregroundInfo = makeForegroundInfo(db)
            result.set(foregroundInfo)
        }
        return result
    }

    /**
     * Called at the top of each loop pass, so the pending count in the notification falls as
     * entries complete. An IllegalStateException, which the platform throws when it refuses to
     * start a foreground service, is logged, and the sync continues without the notification.
     */
    private fun updateNotification(db: BackgroundSyncDatabase) {
        try {
            setForegroundAsync(makeForegroundInfo(db))
        } catch (e: IllegalStateException) {
            JalriroApp.singleton.telemetry
                    .logError(TAG, "Cannot use foreground service", e)
        }
    }

    private fun makeForegroundInfo(db: BackgroundSyncDatabase): ForegroundInfo {
        val notification = makeNotification(db)

        return ForegroundInfo(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
    }

    private fun makeNotification(db: BackgroundSyncDatabase): Notification {
        val activityIntent = Intent(applicationContext, Jalriro::class.java)
        activityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // Tapping the notification opens the main activity in a new task. Request code 0 with
        // FLAG_IMMUTABLE yields the same immutable PendingIntent on every build.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            activityIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // For example, 3 pending entries give the syncing_changes title filled with "3", and 0
        // gives syncing_complete.
        val numEntriesWithoutCompletions = db.countEntriesWithoutCompletion()
        val contentTitle = if (numEntriesWithoutCompletions > 0) {
            applicationContext.getString(
                    R.string.syncing_changes_arg0,
                    numEntriesWithoutCompletions.toString()
            )
        } else {
            applicationContext.getString(R.string.syncing_complete)
        }
        // While entries remain, the notification is ongoing and cannot be dismissed; once
        // complete, it becomes dismissable and clears when tapped.
        val syncComplete = numEntriesWithoutCompletions == 0L

        // Runs on every build. Android keeps a single channel per id and ignores re-creation apart
        // from updating the name.
        notificationManager.createNotificationChannel(
                NotificationChannel(
                        CHANNEL_ID,
                        applicationContext.getString(R.string.sync_notification_channel_name),
                        NotificationManager.IMPORTANCE_LOW
                )
        )

        // FOREGROUND_SERVICE_IMMEDIATE shows the notification at once instead of letting the
        // system defer it for a short-lived service.
        return NotificationCompat.Builder(applicationContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.appicon_notification)
                .setColor(applicationContext.getColor(R.color.enOrange))
                .setContentTitle(contentTitle)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .setOngoing(!syncComplete)
                .setAutoCancel(syncComplete)
                .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                .build()
    }
}
