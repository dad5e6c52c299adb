/*
 * Runs background sync as a WorkManager job that sends the sync database's entries one at a time.
 * Each pass of doWork checks the interrupter, refreshes the foreground notification, takes the
 * earliest entry without a completion, sends it and stores its completion, so the next pass finds
 * the next entry. REST entries are sent directly, while file-upload entries only use a blob
 * already recorded in the database. The companion enqueues one unique work request gated on a
 * network constraint, and can cancel it under the same name.
 */
package com.jalriro.sync

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.jalriro.JalriroApp
import com.jalriro.jsenv.NetworkAccessManager
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.TimeUnit

private const val TAG = "BackgroundSyncMainWorker"

private const val UNIQUE_WORK_NAME = "BackgroundSyncMainWorker"

/**
 * Time to sleep before reporting success once there is nothing more to sync.
 */
private const val SYNC_SLEEP_TIME: Long = 200

/**
 * This only looks up an unexpired recorded blob and never uploads. It returns null when none
 * exists and logs only when one is found.
 */
internal fun findBlob(
    db: BackgroundSyncDatabase,
    entry: BackgroundSyncEntry.FileUpload,
): BackgroundFileUploadBlob? {
    var blob: BackgroundFileUploadBlob? = db.findUnexpiredFileUploadBlob(entry.id)
    blob?.let { b ->
        JalriroApp.singleton.telemetry.logInfo(
            TAG, "Found existing $b"
        )
    }
    return blob
}

/**
 * Android Worker that sends the entries of the [BackgroundSyncDatabase] one at a time until none
 * is left without a completion.
 *
 * Exceptions are logged and make the work retry; errors are logged and make the work fail.
 */
class BackgroundSyncMainWorker(
    appContext: Context,
    workerParameters: WorkerParameters,
) : Worker(appContext, workerParameters) {
    override fun doWork(): Result {
        val telemetry = JalriroApp.singleton.telemetry
        telemetry.logInfo(TAG, "Starting")
        // isStopped is read at each check, so a stop from WorkManager becomes
        // BackgroundSyncInterruptedException at the next check, and the outer catch turns that
        // into retry.
        val interrupter = BackgroundSyncInterrupter({ isStopped })
        try {
            // This blocks until the database future completes, and a failure there is an Exception
            // that leads to retry.
            val db = JalriroApp.singleton.backgroundSyncManager.dbFuture.get()
            while (true) {
                interrupter.check()
                updateNotification()
                // Because each completion is stored before the loop repeats, an entry whose
                // completion was not stored is sent again on a later pass or run.
                val entry = db.earliestEntryWithoutCompletion()
                if (entry == null) {
                    JalriroApp.singleton.telemetry.logInfo(TAG, "Nothing more to sync")
                    // An empty queue waits SYNC_SLEEP_TIME milliseconds and then reports success.
                    Thread.sleep(SYNC_SLEEP_TIME)
                    return Result.success()
                }
                val networkClient = JalriroApp.singleton.networkClient
                    ?: run {
                        JalriroApp.singleton.telemetry.logInfo(
                            TAG,
                            "Could not get NetworkClient,this usually means the user preferences changedwhile the background sync worker was executing"
                        )
                        // Retry rather than failure lets a later run pick up the NetworkClient
                        // once it is available again.
                        return Result.retry()
                    }
                val headers = db.getHeaders()
                try {
                    telemetry.logInfo(TAG, "Sending $entry")
                    when (entry) {
                        is BackgroundSyncEntry.RestRequest -> {
                            val completion = entry.sendRequest(networkClient, headers)
                            interrupter.check()
                            db.newCompletion(completion)
                        }

                        is BackgroundSyncEntry.FileUpload -> {
                            val blob = findBlob(db, entry)
                            // A missing blob ends the whole run as success, leaving this entry
                            // without a completion.
                            if (blob == null) {
                                return Result.success()
                            } else {
                                // The recorded blob is passed with the headers into the entry's
                                // model request.
                                val completion = entry.modelRequest(networkClient, headers, blob)
                                db.newCompletion(completion)
                            }
                            interrupter.check()
                        }
                    }

                } catch (exception: BackgroundSyncJalriroApiUnsuccessfulException) {
                    // The HTTP data of the unsuccessful response is stored before rethrowing, and
                    // the outer handler then logs the exception and returns retry.
                    db.updateLastHttpData(exception)
                    throw exception
                }
            }
        } catch (exception: Exception) {
            // Any Exception, including an interruption, ends the run with retry under the linear
            // backoff set in schedule.
            telemetry.logError(
                TAG,
                "Will retry background sync request",
                exception,
            )
            return Result.retry()
        } catch (error: Error) {
            // An Error is logged and fails the work, with no retry.
            telemetry.logError(TAG, "Programmer error", error)
            return Result.failure()
        }
    }

    override fun onStopped() {
        super.onStopped()
        JalriroApp.singleton.telemetry.logInfo(TAG, "The system asked the worker to stop")
    }

    /**
     * The info is built on the IO pool, and any throwable is put into the future so that it does
     * not escape the pool task.
     */
    override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> {
        // The foreground info is built on the IO thread pool
        return SettableFuture.create<ForegroundInfo>()
            .also { future ->
                JalriroApp.singleton.ioThreadPool.submit {
                    try {
                        future.set(JalriroApp.singleton.backgroundSyncManager.makeForegroundInfo())
                    } catch (throwable: Throwable) {
                        future.setException(throwable)
                    }
                }
            }
    }

    private fun updateNotification() {
        // If setForegroundAsync throws IllegalStateException, it is logged and the sync loop
        // continues without the notification update.
        try {
            setForegroundAsync(JalriroApp.singleton.backgroundSyncManager.makeForegroundInfo())
        } catch (exc: IllegalStateException) {
            JalriroApp.singleton.telemetry.logError(TAG, "Cannot use foreground service", exc)
        }
    }

    companion object {
        fun schedule(appContext: Context, networkAccessManager: NetworkAccessManager) {
            val constraint = networkAccessManager.asWorkRequestConstraint()
            // A null constraint means the user wants to be offline, so nothing is enqueued.
            if (constraint == null) {
                JalriroApp.singleton.telemetry.logInfo(
                    TAG,
                    "Not scheduling background main worker because the user wants to be offline"
                )
                return
            }
            // The request runs expedited while quota allows and as ordinary work otherwise.
            // Retries back off linearly from 10 s, and the request runs only on the required
            // network type.
            OneTimeWorkRequestBuilder<BackgroundSyncMainWorker>()
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    10000L,
                    TimeUnit.MILLISECONDS,
                )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(constraint)
                        .build()
                )
                .build()
                .also { request ->
                    JalriroApp.singleton.telemetry.logInfo(
                        TAG,
                        "Enqueuing background sync main worker with constraint $constraint"
                    )
                    // KEEP leaves an existing pending or running request in place instead of
                    // replacing it.
                    WorkManager.getInstance(appContext)
                        .enqueueUniqueWork(
                            UNIQUE_WORK_NAME, ExistingWorkPolicy.KEEP, request
                        )
                }
        }

        fun cancel(appContext: Context) {
            WorkManager.getInstance(appContext).cancelUniqueWork(UNIQUE_WORK_NAME)
        }
    }
}
