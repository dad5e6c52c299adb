package com.jalriro.util

import com.jalriro.data.requests.RecoveryFileUploadRequest
import com.jalriro.data.requests.RecoveryFileUploadRequestParams
import com.jalriro.data.requests.base.HttpClient
import java.io.File
import java.util.UUID
import kotlinx.coroutines.delay

/**
 * Uploads every file under the given paths to the recovery endpoint, one request per file, all
 * under one recovery id. A failed file goes back to the end of the queue and is tried again after
 * a pause, so the run ends once every file is uploaded. A file deleted since the scan counts as
 * uploaded.
 */
class RecoveryUploader(
    paths: List<File>,
    private val client: HttpClient,
    private val token: String,
    private val userAgent: String,
    private val scanner: FileScannable = FileScanner(paths),
    private val recoveryId: String = "${UUID.randomUUID()}-${System.currentTimeMillis()}",
) {

    suspend fun start(listener: RecoveryUploaderListener) {
        listener.onScanStarted()
        scanner.scan()
        val files = scanner.files()
        listener.onScanFinished(files.size, scanner.size())

        val queue = ArrayDeque(files)
        val total = files.size
        var successful = 0
        var failures = 0
        while (queue.isNotEmpty()) {
            val file = queue.removeFirst()
            try {
                upload(file, successful, total)
                successful++
                listener.onFileUploaded(file, successful)
            } catch (e: Exception) {
                failures++
                listener.onFileFailed(file, e, failures)
                queue.addLast(file)
                delay(RETRY_DELAY_MILLIS)
            }
            listener.onUploadProgress(queue.size)
        }
        listener.onFinished()
    }

    private fun upload(file: File, successful: Int, total: Int) {
        if (!file.exists()) return
        val request = RecoveryFileUploadRequest(
            token,
            RecoveryFileUploadRequestParams(recoveryId, file, userAgent, successful, total),
        )
        val response = client.call(request)
        if (!response.isSuccessful()) {
            throw RecoveryUploadException(response.code(), response.message())
        }
    }

    companion object {
        private const val RETRY_DELAY_MILLIS = 1000L
    }
}
