/*
 * Call scan first, then read the total byte size and the files it found.
 */
package com.jalriro.util

import java.io.File

interface FileScannable {
    fun scan()
    fun size(): Long
    fun files(): List<File>
}
