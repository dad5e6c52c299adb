/*
 * Holds the log tag that the Status codec uses for telemetry.
 */
@file:JvmName("AnimatedContainerKt")

package com.jalriro.page.vdom.primitive

internal const val ANIMATED_CONTAINER_TAG = "AnimatedContainer"
