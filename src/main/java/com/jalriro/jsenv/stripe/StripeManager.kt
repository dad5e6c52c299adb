/*
 * Runs one Stripe Tap to Pay payment and reports the outcome to JavaScript through EventLoop
 * thunks. startPayment picks an entry point from the terminal state: a connected reader goes
 * straight to collectPayment; otherwise initialize sets up the SDK once per process, checks
 * location permission, then discovers and connects a reader. collectPayment retrieves the intent
 * by client secret, collects the tap and confirms it within a small retry budget. startProcessing
 * runs once when the tap phase ends, and onSuccess, onFailure and onDecline run the result thunk,
 * dispose it and stop discovery. The companion's disconnectDevice acts on the shared Terminal
 * without needing an instance.
 */
package com.jalriro.jsenv.stripe

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.jalriro.JalriroApp
import com.jalriro.R
import com.jalriro.en8.Thunk
import com.jalriro.jsenv.EventLoop
import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.models.CollectConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TapToPayUxConfiguration
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.log.LogLevel

/**
 * One instance serves one payment attempt, and PaymentBridge builds a new one per launch, so
 * processingStarted and the discovery handle start fresh each time.
 */
class StripeManager(
    private val clientSecret: String,
    private val connectionToken: String,
    private val locationId: String,
    private val startProcessing: Thunk,
    private val callback: Thunk,
    private val context: Context
) {
    /**
     * Handle returned by discoverReaders, kept so cancel() can stop discovery; it stays null on
     * the already-connected path, where cancel() then does nothing.
     */
    private var discoverCancelable: Cancelable? = null
    /**
     * Counts confirmPaymentIntent calls for the intent currently collected; collectPaymentMethod
     * resets it to 0 before each new tap.
     */
    private var confirmPaymentAttempts = 0
    /**
     * Set by beginProcessing so the startProcessing thunk is run and disposed at most once per
     * instance, even when the card is collected again.
     */
    private var processingStarted = false

    /**
     * Context-first overload used by PaymentBridge; it only reorders the arguments into the
     * primary constructor.
     */
    constructor(
        context: Context,
        clientSecret: String,
        connectionToken: String,
        locationId: String,
        startProcessing: Thunk,
        callback: Thunk
    ) : this(clientSecret, connectionToken, locationId, startProcessing, callback, context)

    /**
     * Read afresh from the SDK singleton on each access; it is used only on paths that follow
     * Terminal.isInitialized() or initTerminal.
     */
    private val terminal: Terminal
        get() = Terminal.getInstance()

    fun startPayment() {
        if (Terminal.isInitialized()) {
            // On an unsupported device checkTapToPaySupported has already sent the notSupported
            // failure, so this only has to stop.
            if (!checkTapToPaySupported()) return

            // Both conditions are needed: CONNECTED with a null connectedReader falls to the last
            // branch and is disconnected first, while a live reader skips discovery entirely.
            if (terminal.connectionStatus == ConnectionStatus.CONNECTED && terminal.connectedReader != null) {
                collectPayment()
            } else if (terminal.connectionStatus == ConnectionStatus.NOT_CONNECTED) {
                // The terminal already exists here, so initialize skips initTerminal and goes to
                // the permission check and discovery.
                initialize()
            } else {
                // Any other state is cleared by disconnecting first, then the normal initialize
                // path runs; if the disconnect fails, initialize is not reached.
                terminal.disconnectReader(object : Callback {
                    override fun onSuccess() {
                        log("Stripe terminal disconnected successfully")
                        initialize()
                    }

                    override fun onFailure(e: TerminalException) {
                        JalriroApp.singleton.telemetry.logError(TAG, "Stripe Failed to reinitialize", e)
                        // Reports a generic failure to JavaScript without retrying initialization.
                        onFailure(context.getString(R.string.payment_unable_to_process_your_payment))
                    }
                })
            }
        } else {
            // First payment in the process: initialize will create the terminal with this
            // manager's connection token.
            initialize()
        }
    }

    /**
     * Reports success to JavaScript as (success, empty string), then disposes the thunk and stops
     * any running discovery.
     */
    private fun onSuccess() {
        EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, CALLBACK_SUCCESS, "")
        EventLoop.disposeThunk(callback)
        cancel()
    }

    /**
     * startProcessing runs only once and is disposed after that run.
     */
    private fun beginProcessing() {
        // A second collectPaymentMethod after REQUIRES_PAYMENT_METHOD calls this again; without
        // the guard the disposed startProcessing thunk would be run a second time.
        if (processingStarted) return
        processingStarted = true
        EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, startProcessing, "")
        EventLoop.disposeThunk(startProcessing)
    }

    /**
     * reason is either a localized message or the notSupported code. When an intent is given it is
     * cancelled on the terminal, but the callback runs right away without waiting for that
     * cancellation, whose outcome is only logged.
     */
    private fun onFailure(reason: String?, paymentIntent: PaymentIntent? = null) {
        if (paymentIntent != null) {
            terminal.cancelPaymentIntent(paymentIntent, object : PaymentIntentCallback {
                override fun onSuccess(paymentIntent: PaymentIntent) {
                    log("Stripe PaymentIntent cancelled successfully")
                }

                override fun onFailure(e: TerminalException) {
                    log("Stripe PaymentIntent cancellation failed: ${e.message}")
                }
            })
        }

        // JavaScript receives (failure, reason); reason may be null because the parameter allows
        // it.
        EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, CALLBACK_FAILURE, reason)
        EventLoop.disposeThunk(callback)
        cancel()
    }

    /**
     * Declines skip cancelPaymentIntent and report (decline, code). The code goes through toString
     * on a nullable value, so a missing apiError or decline code arrives as the text null.
     */
    private fun onDecline(e: TerminalException) {
        val declineCode = e.apiError?.declineCode.toString()
        val callbackArgs = arrayOf(CALLBACK_DECLINE, declineCode)
        log("Stripe Payment Card Declined: $declineCode")
        JalriroApp.singleton.telemetry.logError(TAG, "Stripe Declined Card", e)
        // Unlike the success and failure paths, this thunk runs in EXCLUSIVE mode.
        EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, callback, *callbackArgs)
        EventLoop.disposeThunk(callback)
        cancel()
    }

    /**
     * Only stops reader discovery; the reader connection is kept, which lets the next startPayment
     * take the CONNECTED fast path. Does nothing if discovery never started.
     */
    private fun cancel() {
        discoverCancelable?.cancel(object : Callback {
            override fun onSuccess() {
                log("Stripe discover stopped successfully")
            }

            override fun onFailure(e: TerminalException) {
                JalriroApp.singleton.telemetry.logError(TAG, "Stripe Failed to stop", e)
            }
        })
    }

    /**
     * Asks the SDK about Tap to Pay with the same discovery configuration that
     * discoverAndConnectReader uses. A false result already reports failure with the notSupported
     * code, so callers must return without continuing.
     */
    private fun checkTapToPaySupported(): Boolean {
        val support = terminal.supportsReadersOfType(
            DeviceType.TAP_TO_PAY_DEVICE,
            DiscoveryConfiguration.TapToPayDiscoveryConfiguration(false)
        )

        if (!support.isSupported) {
            JalriroApp.singleton.telemetry.logError(TAG, "Stripe Tap to pay not supported", Error("StripeTapToPayNotSupported"))
            onFailure(CALLBACK_NOTSUPPORTED)
        }

        return support.isSupported
    }

    private fun initialize() {
        // initTerminal runs only once per process. Later payments reuse the terminal and its token
        // provider, and go on to discovery.
        if (!Terminal.isInitialized()) {
            Terminal.initTerminal(
                context,
                LogLevel.NONE,
                TokenProvider(connectionToken),
                TerminalEventListener()
            )

            // Checked right after initTerminal because startPayment's own check runs only when the
            // terminal already exists.
            if (!checkTapToPaySupported()) return

            // The UX colours are set inside the first-initialization block, so they are applied
            // once per process.
            Terminal.getInstance().tapToPayUxConfiguration = TapToPayUxConfiguration.Builder()
                .colors(
                    TapToPayUxConfiguration.ColorScheme.Builder()
                        .primary(TapToPayUxConfiguration.Color.Resource(R.color.enOrange))
                        .success(TapToPayUxConfiguration.Color.Default)
                        .error(TapToPayUxConfiguration.Color.Resource(R.color.enRed))
                        .build()
                )
                .build()
        }

        // Permission is checked on every payment that reaches this point, not only on the first
        // initialization.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            discoverAndConnectReader()
        } else {
            JalriroApp.singleton.telemetry.logError(TAG, "Stripe Permission not granted", Error("StripePerms"))
            onFailure(context.getString(R.string.payment_no_location_permission))
        }
    }

    /**
     * Keeps the returned Cancelable so that onSuccess, onFailure and onDecline can stop discovery
     * through cancel().
     */
    private fun discoverAndConnectReader() {
        val config = DiscoveryConfiguration.TapToPayDiscoveryConfiguration(false)
        discoverCancelable = terminal.discoverReaders(
            config,
            object : DiscoveryListener {
                override fun onUpdateDiscoveredReaders(readers: List<Reader>) {
                    // An empty list is treated as a failure at once, rather than waiting for a
                    // later update.
                    if (readers.isEmpty()) {
                        JalriroApp.singleton.telemetry.logError(TAG, "Stripe No readers found", Error("StripeNoReadersFound"))
                        onFailure(context.getString(R.string.payment_reader_or_connection_failed))
                        return
                    }

                    // Takes the first reader whose status is not OFFLINE: for an offline reader
                    // followed by any other, the second is connected, and if all are offline the
                    // block below reports a failure.
                    val reader = readers.firstOrNull { it.networkStatus != Reader.NetworkStatus.OFFLINE }
                    reader?.let {
                        connectToReader(it)
                    } ?: let {
                        JalriroApp.singleton.telemetry.logError(TAG, "Stripe No readers discovered", Error("StripeNoReadersDiscovered"))
                        onFailure(context.getString(R.string.payment_reader_or_connection_failed))
                    }
                }
            },
            object : Callback {
                override fun onSuccess() {
                    log("Stripe discovered readers successfully")
                }

                override fun onFailure(e: TerminalException) {
                    JalriroApp.singleton.telemetry.logError(TAG, "Stripe Failed to discover readers", e)
                    onFailure(context.getString(R.string.payment_reader_or_connection_failed))
                }
            }
        )
    }

    private fun connectToReader(reader: Reader) {
        // The caller's locationId is passed as the connection's location.
        val tapConfig = ConnectionConfiguration.TapToPayConnectionConfiguration(
            locationId,
            true,
            null
        )
        terminal.connectReader(
            reader,
            tapConfig,
            object : ReaderCallback {
                override fun onFailure(e: TerminalException) {
                    JalriroApp.singleton.telemetry.logError(TAG, "Stripe Failed to connect to reader", e)
                    onFailure(context.getString(R.string.payment_reader_or_connection_failed))
                }

                override fun onSuccess(reader: Reader) {
                    log("Connected to Stripe reader")
                    // A connected reader moves straight on to collecting the payment.
                    collectPayment()
                }
            }
        )
    }

    private fun collectPayment() {
        // Guards the CONNECTED fast path as well, since both startPayment and connectToReader land
        // here.
        if (terminal.connectedReader == null) {
            JalriroApp.singleton.telemetry.logError(TAG, "Stripe Reader not connected", Error("StripeReaderNotConnected"))
            onFailure(context.getString(R.string.payment_reader_or_connection_failed))
            return
        }

        // The intent is looked up by the client secret passed in, not created here.
        terminal.retrievePaymentIntent(clientSecret, object : PaymentIntentCallback {
            override fun onSuccess(paymentIntent: PaymentIntent) {
                log("Stripe retrieved Payment Intent")
                collectPaymentMethod(paymentIntent)
            }

            override fun onFailure(e: TerminalException) {
                JalriroApp.singleton.telemetry.logError(TAG, "Stripe Retrieving payment intent failed", e)
                onFailure(context.getString(R.string.payment_reader_or_connection_failed))
            }
        })
    }

    /**
     * Collects the card tap and hands the updated intent to confirmPaymentIntent; resetting the
     * counter gives each new tap a fresh confirm budget.
     */
    private fun collectPaymentMethod(paymentIntent: PaymentIntent) {
        val collectConfiguration = CollectConfiguration.Builder()
            .skipTipping(true)
            .build()

        confirmPaymentAttempts = 0
        terminal.collectPaymentMethod(
            paymentIntent,
            object : PaymentIntentCallback {
                override fun onSuccess(paymentIntent: PaymentIntent) {
                    log("Stripe tap successful")
                    // startProcessing is signalled in both branches, before the result thunk runs,
                    // so JavaScript learns the tap phase has ended first.
                    beginProcessing()
                    confirmPaymentIntent(paymentIntent)
                }

                override fun onFailure(e: TerminalException) {
                    beginProcessing()
                    // A user cancel gets the payment_canceled message and every other error gets
                    // the reader failure message; both pass the intent, so it is cancelled on the
                    // terminal.
                    if (e.errorCode == TerminalErrorCode.CANCELED) {
                        log("Stripe Tap to Pay Cancelled")
                        onFailure(context.getString(R.string.payment_canceled), paymentIntent)
                        return
                    }

                    log("Stripe tap failed. PaymentIntent.Status: ${paymentIntent.status}")
                    log("Error: ${e.errorCode} : ${e.errorMessage}")
                    JalriroApp.singleton.telemetry.logError(TAG, "Stripe tap failed", e)
                    onFailure(context.getString(R.string.payment_reader_or_connection_failed), paymentIntent)
                }
            },
            collectConfiguration
        )
    }

    /**
     * The counter is raised before the check, so with MAX_RETRY_ATTEMPTS = 3, calls one and two
     * reach the terminal and the third reports payment_timed_out.
     */
    private fun confirmPaymentIntent(paymentIntent: PaymentIntent) {
        confirmPaymentAttempts++
        if (confirmPaymentAttempts >= MAX_RETRY_ATTEMPTS) {
            onFailure(context.getString(R.string.payment_timed_out), paymentIntent)
            return
        }

        terminal.confirmPaymentIntent(
            paymentIntent,
            object : PaymentIntentCallback {
                override fun onSuccess(paymentIntent: PaymentIntent) {
                    log("Stripe confirm payment success")
                    onSuccess()
                }

                override fun onFailure(e: TerminalException) {
                    log("Stripe Payment confirmation failed: ${e.message}")
                    when {
                        // Card declines end the payment without retrying and without cancelling
                        // the intent.
                        e.errorCode == TerminalErrorCode.DECLINED_BY_READER || e.errorCode == TerminalErrorCode.DECLINED_BY_STRIPE_API -> {
                            onDecline(e)
                        }

                        // The error carries no intent, so confirm is retried with the collected
                        // intent, spending one attempt.
                        e.paymentIntent == null -> {
                            confirmPaymentIntent(paymentIntent)
                        }

                        // The intent is still awaiting confirmation, so confirm is retried with
                        // the same intent.
                        e.paymentIntent?.status == PaymentIntentStatus.REQUIRES_CONFIRMATION -> {
                            confirmPaymentIntent(paymentIntent)
                        }

                        // The card must be tapped again; collectPaymentMethod resets the attempt
                        // counter, and beginProcessing will not run startProcessing again.
                        e.paymentIntent?.status == PaymentIntentStatus.REQUIRES_PAYMENT_METHOD -> {
                            collectPaymentMethod(paymentIntent)
                        }

                        else -> {
                            // Any other status is logged as an error and reported as a generic
                            // failure, with the intent cancelled.
                            JalriroApp.singleton.telemetry.logError(TAG, "Stripe Payment confirmation failed unexpectedly", e)
                            onFailure(context.getString(R.string.payment_unable_to_process_your_payment), paymentIntent)
                        }
                    }
                }
            }
        )
    }

    private fun log(message: String) {
        JalriroApp.singleton.telemetry.logInfo(TAG, message)
    }

    companion object {
        /**
         * These strings are the first argument passed to the result thunk and name which outcome
         * occurred.
         */
        const val CALLBACK_SUCCESS = "success"
        const val CALLBACK_FAILURE = "failure"
        const val CALLBACK_DECLINE = "decline"
        const val CALLBACK_NOTSUPPORTED = "notSupported"
        private const val TAG = "StripeManager"
        /**
         * Counts confirm calls including the one that gives up, so 3 allows two real confirm
         * attempts per tap.
         */
        const val MAX_RETRY_ATTEMPTS = 3

        /* Disconnects the connected Stripe device
         *
         * @param callback A callback to notify the result of the disconnection process.
         * */

        fun disconnectDevice(callback: Thunk?) {
            // isInitialized is checked first so getInstance is not reached before initTerminal; an
            // uninitialized or NOT_CONNECTED terminal counts as already disconnected and reports
            // true.
            if (Terminal.isInitialized() && Terminal.getInstance().connectionStatus != ConnectionStatus.NOT_CONNECTED) {
                Terminal.getInstance().disconnectReader(object : Callback {
                    override fun onSuccess() {
                        onDisconnectComplete(callback, true)
                    }

                    override fun onFailure(e: TerminalException) {
                        // The exception is dropped, and JavaScript only receives false.
                        onDisconnectComplete(callback, false)
                    }
                })
            } else {
                onDisconnectComplete(callback, true)
            }
        }

        /**
         * Logs the outcome and, when a callback was given, runs it with the Boolean result and
         * disposes it; a null callback only logs.
         */
        private fun onDisconnectComplete(callback: Thunk?, callbackResult: Boolean) {
            JalriroApp.singleton.telemetry.logInfo(
                TAG,
                if (callbackResult) "Stripe terminal disconnected successfully" else "Stripe terminal disconnect failed"
            )
            if (callback != null) {
                EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, callback, callbackResult)
                EventLoop.disposeThunk(callback)
            }
        }
    }
}
