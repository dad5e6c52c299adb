/*
 * Sends one file chunk as an OkHttp request body and can compute the chunk's MD5. Each write and
 * each hash opens its own FileChunkSource, so the body can be written or hashed repeatedly.
 */
package com.jalriro.sync

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.ByteString
import okio.HashingSource
import okio.blackholeSink
import okio.buffer

public class FileChunkRequestBody(
  val chunk: FileChunk,
  val contentType: MediaType?,
) : RequestBody() {
  override fun contentType(): MediaType? = contentType

  override fun contentLength(): Long = chunk.size

  override fun writeTo(sink: BufferedSink) {
    FileChunkSource(chunk).use(sink::writeAll)
  }

  fun md5Hash(): ByteString =
      FileChunkSource(chunk).use {
        val hashingSource = HashingSource.md5(it)
        hashingSource.buffer().use { it.readAll(blackholeSink()) }
        hashingSource.hash
      }
}
