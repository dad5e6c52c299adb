/*
 * Helpers for background file uploads: guessing a blob content type from a file name, writing a
 * string into nested JSON along a key path, and building the Azure Put Block List XML body.
 */
@file:JvmName("BackgroundSyncEntryKt")

package com.jalriro.sync

import com.jalriro.util.JalriroError
import java.io.UnsupportedEncodingException
import java.net.URLConnection
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import okio.Buffer
import okio.ByteString
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlSerializer

const val CHECKSUM_HEADER = "X-Jalriro-File-Checksum"

/**
 * The name is URL-encoded as UTF-8 before guessing; an unknown type or an encoding failure
 * (reported as nonfatal) yields null.
 */
internal fun guessContentType(filename: String): String? = try {
    URLConnection.guessContentTypeFromName(
        URLEncoder.encode(filename, "UTF-8")
    )
} catch (e: UnsupportedEncodingException) {
    JalriroError.nonfatal("BackgroundSyncEntry", "UTF-8 encoding is not supported", e)
    null
}

/**
 * Walks every key but the last through nested objects, then puts value under the last; path
 * ["a","b"] sets root.a.b.
 */
fun setJsonByPath(root: JSONObject, path: JSONArray, value: String) {
    val lastPartIdx = path.length() - 1
    (0 until lastPartIdx).fold(root) { json, idx ->
        json.getJSONObject(path.getString(idx))
    }.put(path.getString(lastPartIdx), value)
}

/**
 * Creates the 'Put Block List' request body xml.
 */
fun azurePutBlockListRequest(
    xml: XmlSerializer, blocks: Iterable<BackgroundFileUploadBlock>
): ByteString = Buffer().let { buffer ->
    xml.setOutput(
        buffer.outputStream(), StandardCharsets.UTF_8.name()
    )
    xml.startDocument(StandardCharsets.UTF_8.name(), true)
    xml.startTag("", "BlockList")
    // Blocks are written as Latest entries in iteration order, which becomes the order of blocks
    // in the committed blob.
    blocks.forEach {
        xml.startTag("", "Latest")
        xml.text(it.azureBlockId)
        xml.endTag("", "Latest")
    }
    xml.endTag("", "BlockList")
    xml.endDocument()
    buffer.readByteString()
}
