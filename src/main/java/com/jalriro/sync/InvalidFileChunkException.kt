/*
 * Thrown by FileChunk when offsets or the chunk size are out of range.
 */
package com.jalriro.sync

public class InvalidFileChunkException(msg: String) : Exception(msg)
