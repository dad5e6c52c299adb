/*
 * Enumerates two playback event kinds: warnings and room labels.
 */
package cubi.casa.cubicapture

enum class PlaybackEventType {
	WARNING,
	ROOM_LABEL
}
