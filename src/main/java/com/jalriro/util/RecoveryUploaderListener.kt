package com.jalriro.util

import java.io.File

/**
 * Progress of a RecoveryUploader run, called on the uploader's thread.
 */
interface RecoveryUploaderListener {
    fun onScanStarted()
    fun onScanFinished(count: Int, size: Long)
    fun onUploadProgress(remaining: Int)
    fun onFileUploaded(file: File, successful: Int)
    fun onFileFailed(file: File, e: Exception, failures: Int)
    fun onFinished()
}
