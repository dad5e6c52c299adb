/*
 * Holds one serialisable log message with its level text, time and frame number; the warning and
 * info factories set time and frame number to zero.
 */
package cubi.casa.cubicapture

import com.google.gson.annotations.SerializedName

data class LogEntry(
	@SerializedName("message") val message: String,
	@SerializedName("level") val level: String,
	@SerializedName("time") val time: Float,
	@SerializedName("frameNumber") val frameNumber: Int
) {
	companion object {
		fun warning(message: String) : LogEntry {
			return LogEntry(message, LogLevel.WARNING.stringValue, 0f, 0)
		}

		fun info(message: String) : LogEntry {
			return LogEntry(message, LogLevel.INFO.stringValue, 0f, 0)
		}
	}
}
