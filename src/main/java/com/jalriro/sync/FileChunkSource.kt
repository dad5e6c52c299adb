/*
 * Streams a chunk's bytes into an Okio Buffer. It tracks the next file position and the bytes
 * left, so reads never pass the chunk end.
 */
package com.jalriro.sync

import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import okio.Buffer
import okio.Source
import okio.Timeout

/** [Source] that reads only the bytes between the chunk's start and end offsets. */
internal class FileChunkSource(val chunk: FileChunk) : Source {
  private val channel: FileChannel =
      RandomAccessFile(chunk.file, "r").let {
        it.seek(chunk.startOffset)
        it.channel
      }
  private var currentPosition: Long = chunk.startOffset
  private var bytesRemaining: Long = chunk.size

  override fun read(sink: Buffer, byteCount: Long): Long {
    if (bytesRemaining == 0L) {
      return -1L
    }
    // Each read is capped at the bytes left, so reading a 10-byte chunk with byteCount 8192
    // transfers at most 10 bytes.
    val count = byteCount.coerceAtMost(bytesRemaining)
    val bytesTransferred =
        channel.transferTo(currentPosition, count, sink)
    currentPosition += bytesTransferred
    bytesRemaining -= bytesTransferred
    return bytesTransferred
  }

  override fun close() = channel.close()

  override fun timeout(): Timeout = Timeout.NONE
}
