/*
 * Holds the alpha levels for the shimmer's base and highlight.
 */
@file:JvmName("ShimmerPrimitiveKt")

package com.jalriro.page.vdom.primitive

const val BASE_ALPHA = 0.1f
const val PULSE_CENTER_ALPHA = 0.2f
