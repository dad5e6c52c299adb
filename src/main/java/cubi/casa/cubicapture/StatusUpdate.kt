package cubi.casa.cubicapture

import java.io.File

/**
 * Sends status updates to the [eventListener] and saves them to the [scanLog].
 *
 * @property mCallback Provides the time and frame index for the log entries.
 */
class StatusUpdate(
	private val eventListener: CubiEventListener? = null,
	private val mCallback: StatusUpdateListener,
	private val scanLog: ScanLog
) {

    /**
     * Sends status update to the client and records them in the [scanLog].
     *
     * @param statusCode The code of the status update.
     */
    fun sendStatusUpdate(statusCode: StatusCode) {
        // Enum entries and raw codes take the same path, so both reach the listener and the scan
        // log.
        sendStatusUpdate(statusCode.code, statusCode.message, statusCode.level)
    }

    /**
     * Sends status update to the client and records them in the [scanLog].
     *
     * @param code Integer value that describes the status. Handler can decide how to do something about this.
     * @param description Human-readable description of the status.
     */
    fun sendStatusUpdate(code: Int, description: String, level: LogLevel) {
        // Report to delegate
        eventListener?.onStatus(code, description)

        // Save message in the scan log
        scanLog.addLogEntry(
            LogEntry(
                "messaged delegate: $code, $description",
                level.stringValue,
                mCallback.getTime(),
                mCallback.getFrameIndex()
            )
        )
    }

	/**
	 * Files go only to the listener and are not logged. Without a listener, nothing happens.
	 */
	fun sendFile(code: Int, file: File) {
		eventListener?.onFile(code, file)
	}
}
