package com.jalriro.data.requests

import com.jalriro.data.requests.base.RequestBase

abstract class AuthenticatedRequest(
    private val token: String
) : RequestBase() {

    /**
     * Returns a new mutable map so subclasses can add their own headers to it.
     */
    override fun headers(): MutableMap<String, String> {
        return mutableMapOf(
            "Authorization" to "Token token=\"$token\", coverage=\"none\""
        )
    }
}
