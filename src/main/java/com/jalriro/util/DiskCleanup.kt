/*
 * Deletes files under the app's files directory that were last modified at least seven days ago,
 * skipping anything whose path starts with the local-storage database directory. The work runs on
 * an AsyncTask background thread and first asks native code for the sync status of that database.
 * It deletes only when the sync queue is empty, and otherwise logs the reason and exits. The
 * caller's Deferred is resolved in onPostExecute whether or not any cleanup ran, and the counts
 * are recorded on a performance trace.
 */
package com.jalriro.util

import android.content.Context
import android.os.AsyncTask
import com.jalriro.JalriroApp
import com.jalriro.jsenv.EventLoop
import com.google.firebase.perf.metrics.Trace
import java.io.File
import kotlin.io.walkTopDown
import org.joda.time.DateTime

object DiskCleanup
{
    private const val TAG = "DiskCleanup"

    @JvmStatic
    fun doCleanup(context: Context, deferred: Deferred<Void?>)
    {
        DiskCleanupTask(context, deferred).execute()
    }

    private class DiskCleanupTask(context: Context, val deferred: Deferred<Void?>): AsyncTask<Void, Void, Void?>()
    {
        val databasePath: String = context.getDatabasePath(EventLoop.LOCALSTORAGE_NAME).absolutePath
        val root: File           = context.filesDir
        /**
         * Building the task throws if the database file has no parent directory.
         */
        val dbPath: String       = context.getDatabasePath(EventLoop.LOCALSTORAGE_NAME).parent ?:
            error("$TAG: DB is not stored in a root directory")

        override fun doInBackground(vararg params: Void?): Void?
        {
            // The status string comes from the native getSyncStatus, and only three values are
            // recognised.
            val syncStatus = getSyncStatus(databasePath)
            when(syncStatus)
            {
                "syncing" -> {
                    JalriroApp.singleton.telemetry.logInfo(TAG, "Exited early because syncing")
                    return null
                }
                "leveldb-dne" -> {
                    JalriroApp.singleton.telemetry.logInfo(TAG, "Exited early because no sync queue")
                    return null
                }
                "sync-queue-empty" -> Unit
                else -> {
                    JalriroApp.singleton.telemetry.logInfo(TAG, "Unknown sync status \"$syncStatus\"")
                    // An unrecognised status is logged twice, as info with the value and as an
                    // error carrying an exception.
                    JalriroApp.singleton.telemetry.logError(TAG, "Unknown sync status", InvalidSyncQueueException("$TAG: Unknown sync status"))
                    return null
                }
            }

            val minAge = DateTime.now().minusDays(7)
            var totalFilesSoFar = 0L
            var filesCleaned = 0L

            val trace: Trace
            trace = JalriroApp.singleton.telemetry.createTrace(TAG)
            trace.start()

            root.walkTopDown().forEach {

                // Directories are counted too, the root included, so the total exceeds the number
                // of files examined.
                totalFilesSoFar++
                if(!it.isDirectory)
                {
                    val modified = it.lastModified().let(::DateTime)
                    // A file modified exactly seven days ago counts as old, because it is not
                    // after minAge.
                    if(!modified.isAfter(minAge))
                    {
                        // This is a plain string-prefix test on absolute paths.
                        if(!it.absolutePath.startsWith(dbPath))
                        {
                            IO.deleteDir(it)
                            filesCleaned++
                        }
                    }
                }
            }
            trace.putMetric("Total number of files inspected", totalFilesSoFar)
            trace.putMetric("Number of files cleaned", filesCleaned)
            trace.stop()
            return null
        }

        /**
         * This runs after every return from doInBackground, the early exits included, so the
         * Deferred always resolves with null.
         */
        override fun onPostExecute(result: Void?)
        {
            deferred.resolve(null)
        }
    }

    private class InvalidSyncQueueException(message: String): Exception(message)

    private external fun getSyncStatus(dbPath: String): String
}
