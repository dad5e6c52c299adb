package com.jalriro.jsenv.stripe

import com.jalriro.en8.Thunk

/**
 * Native side of the JS payment calls. Each Thunk passed in runs once and is then disposed.
 * startProcessing fires when the tap step ends, whether or not it succeeded.
 */
interface PaymentJSBridge {
    /**
     * Launches the Stripe payment process.
     *
     *
     * @param connectionToken The connection token used to authenticate with the Stripe SDK.
     * @param clientSecret The client secret associated with the payment intent.
     * @param callback A callback to notify the result of the payment process.
     */
    fun launchStripe(
        connectionToken: String,
        clientSecret: String,
        locationId: String,
        startProcessing: Thunk,
        callback: Thunk
    )

    /**
     * Disconnects the connected Stripe device.
     *
     *
     * @param callback A callback to notify the result of the disconnection process.
     */
    fun disconnectDevice(callback: Thunk?)
}
