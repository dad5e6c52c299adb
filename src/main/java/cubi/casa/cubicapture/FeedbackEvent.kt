package cubi.casa.cubicapture

import com.google.gson.annotations.SerializedName

/**
 * A single feedback event
 *
 * @param type  The type of the event
 * @param startFrame  The frame where the event has started
 * @param endFrame  The frame where the event ended
 */
data class FeedbackEvent(
	@SerializedName("type") val type: EventType,
	@SerializedName("startFrame") val startFrame: Int,
	@SerializedName("endFrame") var endFrame: Int? = null
)
