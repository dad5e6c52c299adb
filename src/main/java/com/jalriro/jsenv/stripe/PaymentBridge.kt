/*
 * Forwards each payment-bridge call to StripeManager, building a fresh manager for every payment
 * launch.
 */
package com.jalriro.jsenv.stripe

import android.content.Context
import com.jalriro.en8.Thunk

class PaymentBridge(private val context: Context) : PaymentJSBridge {
    override fun launchStripe(
        connectionToken: String,
        clientSecret: String,
        locationId: String,
        startProcessing: Thunk,
        callback: Thunk
    ) {
        // Context goes first here to match StripeManager's secondary constructor.
        StripeManager(context, clientSecret, connectionToken, locationId, startProcessing, callback).startPayment()
    }

    override fun disconnectDevice(callback: Thunk?) {
        StripeManager.disconnectDevice(callback)
    }
}
