package com.jalriro.jsenv.stripe

import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider

/**
 * ConnectionTokenProvider that hands out the connection token it was created with.
 */
class TokenProvider(private val connectionToken: String) : ConnectionTokenProvider {

    /**
     * Answers at once, and the SDK receives the same fixed token on every fetch.
     */
    override fun fetchConnectionToken(callback: ConnectionTokenCallback) {
        callback.onSuccess(connectionToken)
    }
}
