/*
 * Wraps an entry id and converts it to and from a prefixed string, so 42 becomes
 * "BackgroundFileUploadId:42"; fromJS rejects strings without the prefix.
 */
package com.jalriro.sync

data class BackgroundFileUploadId(
    internal val entryId: Long,
) {
    fun toJS(): String = "$PREFIX$entryId"

    companion object {
        const val PREFIX = "BackgroundFileUploadId:"

        fun fromJS(string: String): BackgroundFileUploadId {
            require(string.startsWith(PREFIX)) { "$string is not a BackgroundFileUploadId" }
            return BackgroundFileUploadId(string.substring(PREFIX.length).toLong())
        }
    }
}
