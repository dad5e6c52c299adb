/*
 * Records one block's Azure block id and its start and end offsets.
 */
package com.jalriro.sync

data class BackgroundFileUploadBlock(val azureBlockId: String, val startOffset: Long, val endOffset: Long)
