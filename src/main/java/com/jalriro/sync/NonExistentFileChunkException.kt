/*
 * Thrown by FileChunk.of when the chunk's file does not exist.
 */
package com.jalriro.sync

import java.io.File

public class NonExistentFileChunkException(file: File) : Exception("$file does not exist")
