package cubi.casa.cubicapture

import com.google.gson.annotations.SerializedName

/**
 * Written as photo_capturer.json: the button presses and the capturer's log lines.
 */
class CCPhotoCaptureLog(
    @SerializedName("events") val events: List<CCPressEvent>,
    @SerializedName("log") val log: List<String>
)
