/*
 * Recursively collects the regular files under each input path and totals their byte lengths.
 */
package com.jalriro.util

import java.io.File

class FileScanner(private val input: List<File>) : FileScannable {

    private var size: Long = 0L
    private var files: List<File> = emptyList()

    /**
     * Before this runs, size() is 0 and files() is empty; overlapping inputs list a file twice.
     */
    override fun scan() {
        files = input.map { it.walk().filter { file -> file.isFile }.toList() }.flatten()
        size = files.fold(0L) { acc, file -> acc + file.length() }
    }

    override fun size(): Long = size
    override fun files() = files

}
