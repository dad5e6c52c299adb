/*
 * Describes a byte range from startOffset up to but not including endOffset within a file, and
 * splits files into such ranges. progression lazily yields consecutive chunks, each built and
 * validated by of. azureBlockId turns a chunk's offsets into a fixed-length identifier.
 */
package com.jalriro.sync

import java.io.File
import java.nio.ByteBuffer
import java.util.Base64

private val ENCODER: Base64.Encoder = Base64.getEncoder()

class FileChunk private constructor(
  val file: File,
  val startOffset: Long,
  val endOffset: Long,
  val size: Long,
) {
  // Packs both offsets as big-endian longs into 16 bytes, so every id is 24 Base64 characters and
  // distinct ranges give distinct ids.
  fun azureBlockId(): String {
    val wrap = ByteBuffer.allocate(16)
    wrap.putLong(startOffset)
    wrap.putLong(endOffset)
    return ENCODER.encodeToString(wrap.array())
  }

  companion object {
    fun progression(
      file: File,
      startOffset: Long,
      chunkSize: Long,
    ): Sequence<FileChunk> {
      if (startOffset < 0) {
        throw InvalidFileChunkException("startOffset $startOffset cannot be negative")
      }
      if (chunkSize <= 0) {
        throw InvalidFileChunkException("$chunkSize is programmer driven and should be positive")
      }
      // The length is read once, when progression is called. A missing file has length 0, and a
      // startOffset at or past the end gives an empty sequence.
      val endOffset = file.length()

      return sequence {
        var s = startOffset
        while (s < endOffset) {
          // The last chunk is cut at the file end. For a file of length 25 with chunkSize 10 and
          // startOffset 0, this yields 0-10, 10-20 and 20-25.
          val e = (s + chunkSize).coerceAtMost(endOffset)
          yield(FileChunk.of(file, s, e))
          s = e
        }
      }
    }

    fun of(file: File, startOffset: Long, endOffset: Long): FileChunk {
      if (!file.exists()) {
        throw NonExistentFileChunkException(file)
      }
      if (startOffset < 0) {
        throw InvalidFileChunkException("startOffset $startOffset cannot be negative")
      } else if (startOffset >= endOffset) {
        throw InvalidFileChunkException("startOffset $startOffset must be less than $endOffset")
      }
      val length = file.length()
      if (endOffset > length) {
        throw InvalidFileChunkException(
            "endOffset $endOffset exceeds file size $length",
        )
      }
      return FileChunk(file, startOffset, endOffset, endOffset - startOffset)
    }
  }

  override fun toString(): String {
    return "FileChunk(\"$file\", startOffset = $startOffset, endOffset = $endOffset)"
  }
}
