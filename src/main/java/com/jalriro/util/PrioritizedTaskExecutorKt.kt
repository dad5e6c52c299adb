/*
 * Pool and queue sizes, keep-alive in milliseconds, and close's wait step in seconds.
 */
@file:JvmName("PrioritizedTaskExecutorKt")

package com.jalriro.util

internal const val QUEUE_INITIAL_CAPACITY = 10
internal const val CORE_POOL_SIZE = 1
internal const val DEFAULT_KEEPALIVE_MILLIS = 10L
internal const val TERMINATION_WAIT_TIME = 10L
