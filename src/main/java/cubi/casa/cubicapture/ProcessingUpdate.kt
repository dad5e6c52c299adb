/*
 * Outcomes that encoding and codec setup report to the processing listener.
 */
package cubi.casa.cubicapture

enum class ProcessingUpdate {
	ENCODER_FINISHED,
	ENCODER_FAILED,
	CODEC_START_FAILED
}
