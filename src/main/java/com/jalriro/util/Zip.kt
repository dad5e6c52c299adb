/*
 * Checks that a file opens as a zip and that every entry can be walked by both ZipFile and
 * ZipInputStream, reporting each IOException through onError.
 */
package com.jalriro.util

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

fun isValidZipFile(
  file: File,
  onError: (e: Exception, description: String) -> Unit
): Boolean {
  var format: Boolean
  var zipfile: ZipFile? = null
  var zin: ZipInputStream? = null
  try {
    zipfile = ZipFile(file)
    zin = ZipInputStream(FileInputStream(file))
    // The entry is nullable: nextEntry returns null after the last entry.
    var ze: ZipEntry? = zin.nextEntry
    while (ze != null) {
      zipfile.getInputStream(ze)
      ze.crc
      ze.compressedSize
      ze.name
      ze = zin.nextEntry
    }
    format = true
  } catch (e: IOException) {
    format = false
    onError(e, "Failed to read a zip file to check its validity")
  } finally {
    // Close failures are reported but leave the returned result unchanged.
    try {
      zin?.close()
    } catch (ioException: IOException) {
      onError(ioException, "Failed to close a zip stream after checking its validity")
    }
    try {
      zipfile?.close()
    } catch (ioException: IOException) {
      onError(ioException, "Failed to close a zip file after checking its validity")
    }
  }
  return format
}
