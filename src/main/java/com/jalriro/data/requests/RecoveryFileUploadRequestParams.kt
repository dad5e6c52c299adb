package com.jalriro.data.requests

import java.io.File

/**
 * The success and total counts are sent as request headers.
 */
data class RecoveryFileUploadRequestParams(
    val id: String,
    val file: File,
    val userAgent: String,
    val successFiles: Int,
    val totalFiles: Int)
