/*
 * Represents a value that may be absent: from turns a nullable into None or Some, and get turns it
 * back, so from(x).get() returns x.
 */
package com.jalriro.util

sealed class Option<out T : Any> {
    object None : Option<Nothing>()
    data class Some<out T : Any>(val value: T) : Option<T>()

    val isNone: Boolean get() = this == None
    val isSome: Boolean get() = this is Some

    companion object {
        fun <T : Any> from(value: T?): Option<T> {
            return if (value == null) {
                None
            } else {
                Some(value)
            }
        }
    }

    fun get(): T? {
        return when (this) {
            None -> null
            is Some -> this.value
        }
    }
}
