/*
 * Collects LogEntry records in memory while recording is true and writes them to scanLog.json in a
 * scan folder, as an indented JSON object holding a logEntries array. Entries stay in the list
 * when recording is switched off, and nothing here clears them.
 */
package cubi.casa.cubicapture

import android.util.Log
import com.google.gson.Gson
import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import kotlin.Throws

class ScanLog {
    /**
     * Only logs the value if it is set to true. Set it to false to disable recording.
     */
    var recording: Boolean = false

    private val logs = mutableListOf<LogEntry>()

    /** Only adds the LogEntry to the logs if recording is set to true */
    fun addLogEntry(logEntry: LogEntry) {
        if(!recording) return
        logs.add(logEntry)
    }

    fun getScanLogs(): List<LogEntry>? {
        // Returns null instead of an empty list, so callers must treat null as "no entries".
        return if(logs.isEmpty()) null else logs
    }

    @Throws(FileNotFoundException::class)
    fun writeScanLogJson(scanFolder: File?, callback: (String) -> Unit) {
        val jsonOutputFile = File(scanFolder,"scanLog.json")
        val fileOutputStream = FileOutputStream(jsonOutputFile)
        // Copies the list before iterating, so entries added during the write are left out of this
        // file.
        val writeLogs = logs.toList()
        val gson = Gson()
        try {
            val writer = JsonWriter(OutputStreamWriter(fileOutputStream, "UTF-8"))
            writer.setIndent("  ")
            writer.beginObject()
            writer.name("logEntries")
            writer.beginArray()

            for (writeLog in writeLogs) {
                gson.toJson(writeLog, LogEntry::class.java, writer)
            }

            writer.endArray()
            writer.endObject()

            writer.close()
        } catch (e: IOException) {
            callback(Log.getStackTraceString(e))
        } finally {
            try {
                fileOutputStream.close()
            } catch (ignored: IOException) {
            }
        }
    }
}
