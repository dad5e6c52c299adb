/*
 * Reports a failed recovery upload with the server's code and message.
 */
package com.jalriro.util

class RecoveryUploadException(code: Int, message: String) : Exception("Recovery failed to upload file to server with code $code and message $message")
