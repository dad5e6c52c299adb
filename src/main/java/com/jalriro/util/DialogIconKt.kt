/*
 * Holds only a file-private tag string naming DialogIcon.
 */
@file:JvmName("DialogIconKt")

package com.jalriro.util

private val TAG = "DialogIcon"
