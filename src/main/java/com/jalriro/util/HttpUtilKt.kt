/*
 * Sets OkHttp headers after replacing each non-ASCII character with an underscore, so "café"
 * becomes "caf_".
 */
@file:JvmName("HttpUtilKt")

package com.jalriro.util

import okhttp3.Request

val NOT_ASCII = "[^\\x00-\\x7F]".toRegex()

fun addHeader(builder: Request.Builder, header: String, value: String) {
    builder.header(header, value.replace(NOT_ASCII, "_"))
}
