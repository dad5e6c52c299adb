/*
 * Runs pending background-sync file uploads as a WorkManager job, keeping up to
 * MAX_CONCURRENT_JOBS upload coroutines running at once. Each pass of doWork drops finished jobs,
 * checks for interruption, refreshes the foreground notification and fills free slots with the
 * earliest uncompleted upload entries from the sync database. Each job calls findOrCreateBlob and
 * then schedules the main worker. Claimed entry ids are recorded in inProgressIds and passed to
 * the database query, under the lock. The companion enqueues the job as unique work with a network
 * constraint, or cancels it.
 */
package com.jalriro.sync

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.jalriro.JalriroApp
import com.jalriro.jsenv.NetworkAccessManager
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BackgroundSyncFileUploadWorker(
    appContext: Context,
    workerParameters: WorkerParameters,
) :
    CoroutineWorker(appContext, workerParameters) {

    private val lock = ReentrantLock()
    /**
     * Entry ids claimed during this run; ids are added but never removed here, so every later
     * query receives all of them.
     */
    private val inProgressIds = HashSet<Long>()
    /**
     * Launched upload coroutines; the loop below keeps going while this list is non-empty.
     */
    private val jobs = mutableListOf<Job>()

    override suspend fun getForegroundInfo(): ForegroundInfo =
        JalriroApp.singleton.backgroundSyncManager.makeForegroundInfo()

    @Suppress("ktlint:standard:comment-wrapping")
    override suspend fun doWork(): Result {
        val telemetry = JalriroApp.singleton.telemetry
        // Built from the worker's isStopped flag; a BackgroundSyncInterruptedException reaching
        // the catch below becomes Result.retry().
        val interrupter = BackgroundSyncInterrupter({ isStopped })

        return try {
            withContext(Dispatchers.IO) {
                do {
                    // Pruning must come first, or a full list would never shrink; the continue
                    // below jumps to the while condition, which is still true with four jobs, so a
                    // full list makes the loop poll again.
                    jobs.removeIf { it.isCompleted }
                    interrupter.check()

                    // All slots are busy: keep polling until one frees up
                    if (jobs.size == MAX_CONCURRENT_JOBS) continue

                    setForeground(JalriroApp.singleton.backgroundSyncManager.makeForegroundInfo())

                    // Blocks until the database future completes, which is why the loop runs on
                    // Dispatchers.IO.
                    val db = JalriroApp.singleton.backgroundSyncManager.dbFuture.get()
                    val networkClient = JalriroApp.singleton.networkClient
                    if (networkClient == null) {
                        JalriroApp.singleton.telemetry.logInfo(
                            "BackgroundSyncFileUploadWorker",
                            (
                                "Could not get NetworkClient," +
                                    "this usually means the user preferences changed" +
                                    "while the background sync worker was executing"
                            ),
                        )
                        // The jobs are launched in the withContext scope, so withContext still
                        // waits for already-running jobs before this retry is returned.
                        return@withContext Result.retry()
                    }

                    // Fills only the free slots: with one job running, up to three entries are
                    // claimed; a null query result leaves that slot empty for this pass.
                    repeat(MAX_CONCURRENT_JOBS - jobs.size) {
                        lock.withLock {
                            // The query and the claim of its id happen together under the lock.
                            db.earliestFileUploadEntryWithoutCompletion(getIds())?.let {
                                inProgressIds.add(it.id.entryId)
                                jobs.add(
                                    launch {
                                        findOrCreateBlob(
                                            interrupter,
                                            db,
                                            networkClient,
                                            it,
                                            db.getHeaders(),
                                        )
                                        interrupter.check()
                                        // Each finished upload schedules the main worker.
                                        JalriroApp.singleton.backgroundSyncManager.scheduleMainWorker()
                                    },
                                )
                            }
                        }
                    }
                } while (jobs.size > 0)

                // Also reached on the first pass when the query finds nothing, since no job was
                // added and the list is empty.
                return@withContext Result.success()
            }
        } catch (e: BackgroundSyncInterruptedException) {
            Result.retry()
        } catch (ex: Exception) {
            telemetry.logError(
                "BackgroundSyncFileUploadWorker",
                "Will retry background sync request",
                ex,
            )
            return Result.retry()
        } catch (err: Error) {
            // Errors are not retried, unlike the exceptions above.
            telemetry.logError("BackgroundSyncFileUploadWorker", "Programmer error", err)
            return Result.failure()
        }
    }

    /**
     * Copies the set into an array at call time, so later additions don't change what was passed.
     */
    private fun getIds() = inProgressIds.toTypedArray()

    companion object {
        fun schedule(appContext: Context, networkAccessManager: NetworkAccessManager) {
            // A null constraint means no work is enqueued.
            val constraint = networkAccessManager.asWorkRequestConstraint() ?: run {
                JalriroApp.singleton.telemetry.logInfo(
                    "BackgroundSyncFileUploadWorker",
                    "Not scheduling background sync file upload worker because the user wants to be offline",
                )
                return
            }

            // Runs expedited when quota allows, otherwise as normal work; linear backoff makes
            // retries wait about 10 s, 20 s, 30 s and so on.
            val workRequest = OneTimeWorkRequestBuilder<BackgroundSyncFileUploadWorker>()
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(constraint)
                        .build(),
                ).build()

            JalriroApp.singleton.telemetry.logInfo(
                "BackgroundSyncFileUploadWorker",
                "Enqueuing background sync file upload worker with constraint $constraint",
            )

            // KEEP leaves existing unfinished work under this name in place and drops the new
            // request.
            WorkManager.getInstance(appContext).enqueueUniqueWork(
                "BackgroundSyncFileUploadWorker",
                ExistingWorkPolicy.KEEP,
                workRequest,
            )
        }

        fun cancel(appContext: Context) {
            WorkManager.getInstance(appContext).cancelUniqueWork("BackgroundSyncFileUploadWorker")
        }

        // Upper bound on upload coroutines running at once in one doWork call.
        const val MAX_CONCURRENT_JOBS = 4
    }
}
