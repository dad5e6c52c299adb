/*
 * Maps each log level to the lowercase string stored in log entries.
 */
package cubi.casa.cubicapture

enum class LogLevel(val stringValue: String) {
	DEBUG("debug"),
	INFO("info"),
	WARNING("warning"),
	ERROR("error")
}
