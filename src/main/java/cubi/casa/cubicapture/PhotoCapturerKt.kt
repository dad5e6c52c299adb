/*
 * Converts raw GL pixel data into a bitmap and writes it compressed to a file, by default as JPEG
 * at quality 50. It returns the file paired with the bitmap, or with null if any exception occurs,
 * and appends progress or the error to the caller's log.
 */
@file:JvmName("PhotoCapturerKt")

package cubi.casa.cubicapture

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

fun writeSurface(
	file: File, surfaceWidth: Int, surfaceHeight: Int,
	format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
	quality: Int = 50, pixelData: IntArray, log: MutableList<String>
): kotlin.Pair<File, Bitmap?> {
	try {
		val startTime = System.currentTimeMillis()
		log.add("started writing")
		val pixels = IntArray(pixelData.size)

		// Flip vertically and swap the red and blue channels
		for (i in 0..<surfaceHeight) {
			for (j in 0..<surfaceWidth) {
				val p = pixelData[i * surfaceWidth + j]
				val b = p and 0xff shl 16
				val r = p and 0xff0000 shr 16
				// Keeps alpha and green and exchanges red and blue, so 0x11223344 becomes
				// 0x11443322.
				val pix = p and -0xff0100 or b or r
				// GL rows start at the bottom, so row i lands at row surfaceHeight - i - 1. With a
				// height of 4, row 0 becomes row 3.
				pixels[(surfaceHeight - i - 1) * surfaceWidth + j] = pix
			}
		}

		val bitmap = Bitmap.createBitmap(pixels, surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888)
		file.parentFile?.mkdirs()
		file.createNewFile()

		FileOutputStream(file).use { out ->
			bitmap.compress(format, quality, out)
			out.flush()
		}

		log.add("wrote file to ${file.absolutePath} ${System.currentTimeMillis() - startTime}")
		return file to bitmap
	} catch (e: Exception) {
		log.add("write failed with $e")
		return file to null
	}
}

const val PHOTO_FOLDER = ""
