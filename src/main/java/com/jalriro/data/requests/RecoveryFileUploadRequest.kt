package com.jalriro.data.requests

import com.jalriro.data.requests.base.HttpMethod
import java.io.IOException

class RecoveryFileUploadRequest(
    token: String,
    private val params: RecoveryFileUploadRequestParams
) : AuthenticatedRequest(token) {

    /**
     * The file's absolute path is appended right after the id, so it begins with a slash.
     */
    override fun url(): String
            = "${System.getProperty("jalriro.recovery.host", "https://app.example")}/api/v6/recovery/${params.id}${params.file.absolutePath}"

    override fun headers(): MutableMap<String, String> {
        return super.headers().apply {
            put("User-Agent", params.userAgent)
            put("X-Jalriro-Recovery-Success", params.successFiles.toString())
            put("X-Jalriro-Recovery-Total", params.totalFiles.toString())
        }
    }

    override fun method() = HttpMethod.POST

    /**
     * Reads the whole file into memory, and throws IOException if it cannot be read.
     */
    @Throws(IOException::class)
    override fun body(): ByteArray = params.file.readBytes()
}
