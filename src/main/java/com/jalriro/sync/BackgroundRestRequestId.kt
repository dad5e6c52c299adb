/*
 * Wraps a REST request entry id as a prefixed string and parses it back. fromJS throws
 * IllegalArgumentException when the prefix is missing and NumberFormatException when the rest is
 * not a number.
 */
package com.jalriro.sync

data class BackgroundRestRequestId(
    internal val entryId: Long,
) {
    fun toJS(): String = "$PREFIX$entryId"

    companion object {
        const val PREFIX = "BackgroundRestRequestId:"

        fun fromJS(string: String): BackgroundRestRequestId {
            require(string.startsWith(PREFIX)) { "$string is not a BackgroundRestRequestId" }
            return BackgroundRestRequestId(string.substring(PREFIX.length).toLong())
        }
    }
}
