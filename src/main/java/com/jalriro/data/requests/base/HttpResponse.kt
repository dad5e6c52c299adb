package com.jalriro.data.requests.base

/**
 * Reports the status code, message and success flag.
 */
interface HttpResponse {
    fun code(): Int
    fun message(): String
    fun isSuccessful(): Boolean
}
