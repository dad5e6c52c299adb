// Stand-in for Stripe Terminal's Terminal (the SDK the app calls, 4.x, is not served; Maven Central has
// only 6.0.0, whose API differs). Tap to Pay needs a payment service and a reader device, so this
// stand-in never finds a reader and never takes a payment unless a test's own call sets `standIn`.
package com.stripe.stripeterminal

import android.content.Context
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.ApiError
import com.stripe.stripeterminal.external.models.CollectConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderSupportResult
import com.stripe.stripeterminal.external.models.TapToPayUxConfiguration
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.log.LogLevel

class Terminal private constructor(private val tokenProvider: ConnectionTokenProvider) {

    /** What the simulated reader does. Left as it is, no reader is ever found. */
    class StandIn {
        var readerFound = false
        var connectionFails = false
        var cardTapped = false
        var declineCode: String? = null
    }

    var connectionStatus = ConnectionStatus.NOT_CONNECTED
        private set
    var connectedReader: Reader? = null
        private set
    var tapToPayUxConfiguration: TapToPayUxConfiguration? = null

    /**
     * Answers from the device type alone and never checks this device's hardware, which is what
     * the SDK checks.
     */
    fun supportsReadersOfType(deviceType: DeviceType, config: DiscoveryConfiguration) =
        ReaderSupportResult(deviceType == DeviceType.TAP_TO_PAY_DEVICE)

    /**
     * Reports the list once and completes before returning, whereas the SDK discovers in the
     * background until it is cancelled.
     */
    fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener, callback: Callback): Cancelable {
        listener.onUpdateDiscoveredReaders(if (standIn.readerFound) listOf(Reader(Reader.NetworkStatus.ONLINE)) else emptyList())
        callback.onSuccess()
        return object : Cancelable {
            override fun cancel(callback: Callback) = callback.onSuccess()
        }
    }

    fun connectReader(reader: Reader, config: ConnectionConfiguration, callback: ReaderCallback) {
        if (standIn.connectionFails) {
            callback.onFailure(TerminalException(TerminalErrorCode.READER_CONNECTION_FAILED, "connection failed"))
            return
        }
        tokenProvider.fetchConnectionToken(object : com.stripe.stripeterminal.external.callable.ConnectionTokenCallback {
            override fun onSuccess(token: String) {
                connectionStatus = ConnectionStatus.CONNECTED
                connectedReader = reader
                callback.onSuccess(reader)
            }

            override fun onFailure(e: TerminalException) = callback.onFailure(e)
        })
    }

    fun disconnectReader(callback: Callback) {
        connectedReader = null
        connectionStatus = ConnectionStatus.NOT_CONNECTED
        callback.onSuccess()
    }

    /**
     * Makes no request: the id is the part of the secret before "_secret" ("pi_1_secret_x" gives
     * "pi_1"), and the status is always REQUIRES_PAYMENT_METHOD, whereas the SDK fetches the
     * intent from Stripe.
     */
    fun retrievePaymentIntent(clientSecret: String, callback: PaymentIntentCallback) =
        callback.onSuccess(PaymentIntent(clientSecret.substringBefore("_secret"), PaymentIntentStatus.REQUIRES_PAYMENT_METHOD))

    fun collectPaymentMethod(paymentIntent: PaymentIntent, callback: PaymentIntentCallback, config: CollectConfiguration) {
        if (!standIn.cardTapped) {
            callback.onFailure(TerminalException(TerminalErrorCode.CANCELED, "no card was tapped", paymentIntent))
            return
        }
        callback.onSuccess(PaymentIntent(paymentIntent.id, PaymentIntentStatus.REQUIRES_CONFIRMATION))
    }

    fun confirmPaymentIntent(paymentIntent: PaymentIntent, callback: PaymentIntentCallback) {
        val declineCode = standIn.declineCode
        if (declineCode != null) {
            callback.onFailure(TerminalException(TerminalErrorCode.DECLINED_BY_STRIPE_API, "declined",
                PaymentIntent(paymentIntent.id, PaymentIntentStatus.REQUIRES_PAYMENT_METHOD), ApiError(declineCode)))
            return
        }
        callback.onSuccess(PaymentIntent(paymentIntent.id, PaymentIntentStatus.SUCCEEDED))
    }

    fun cancelPaymentIntent(paymentIntent: PaymentIntent, callback: PaymentIntentCallback) =
        callback.onSuccess(PaymentIntent(paymentIntent.id, PaymentIntentStatus.CANCELED))

    companion object {
        private var instance: Terminal? = null

        /** Set by tests only. */
        @JvmStatic
        var standIn = StandIn()

        @JvmStatic
        fun isInitialized() = instance != null

        @JvmStatic
        fun getInstance(): Terminal = instance ?: throw IllegalStateException("initTerminal has not been called")

        @JvmStatic
        fun initTerminal(context: Context, logLevel: LogLevel, tokenProvider: ConnectionTokenProvider, listener: TerminalListener) {
            // Ignores context, logLevel and listener, so no status change reaches the listener as
            // it would from the SDK.
            instance = Terminal(tokenProvider)
        }
    }
}
