package cubi.casa.cubicapture

import com.google.gson.annotations.SerializedName

/**
 * One press of the photo capture button, from [start] to [end] (milliseconds), with how it ended.
 */
class CCPressEvent(@SerializedName("start") val start: Long) {
    @SerializedName("end") var end: Long? = null
    @SerializedName("reason") var reason: String? = null
    @SerializedName("isCancelled") var isCancelled: Boolean = false
    @SerializedName("isFailed") var isFailed: Boolean = false
}
