// Stand-in for Stripe Terminal (not served in the version the app calls): the models the app uses.
package com.stripe.stripeterminal.external.models

enum class ConnectionStatus { NOT_CONNECTED, CONNECTING, CONNECTED }

enum class DeviceType { TAP_TO_PAY_DEVICE }

enum class PaymentIntentStatus { REQUIRES_PAYMENT_METHOD, REQUIRES_CONFIRMATION, PROCESSING, SUCCEEDED, CANCELED }

/**
 * Holds only four of the SDK's many error codes.
 */
enum class TerminalErrorCode { CANCELED, DECLINED_BY_READER, DECLINED_BY_STRIPE_API, READER_CONNECTION_FAILED }

class ApiError(val declineCode: String?)

class TerminalException @JvmOverloads constructor(
    val errorCode: TerminalErrorCode,
    val errorMessage: String,
    val paymentIntent: PaymentIntent? = null,
    val apiError: ApiError? = null
) : Exception(errorMessage)

/**
 * Keeps only the id and status of the SDK's much fuller payment intent.
 */
class PaymentIntent(val id: String, val status: PaymentIntentStatus?)

/**
 * Keeps only the network status of the SDK's much fuller reader.
 */
class Reader(val networkStatus: NetworkStatus) {
    enum class NetworkStatus { OFFLINE, ONLINE }
}

class ReaderSupportResult(val isSupported: Boolean)

sealed class DiscoveryConfiguration {
    class TapToPayDiscoveryConfiguration(val isSimulated: Boolean) : DiscoveryConfiguration()
}

sealed class ConnectionConfiguration {
    class TapToPayConnectionConfiguration(
        val locationId: String,
        val autoReconnectOnUnexpectedDisconnect: Boolean,
        val tapToPayReaderListener: Any?
    ) : ConnectionConfiguration()
}

class CollectConfiguration private constructor(val skipTipping: Boolean) {
    class Builder {
        private var skipTipping = false
        fun skipTipping(skip: Boolean) = apply { skipTipping = skip }
        fun build() = CollectConfiguration(skipTipping)
    }
}

class TapToPayUxConfiguration private constructor(val colors: ColorScheme?) {
    class Builder {
        private var colors: ColorScheme? = null
        fun colors(colors: ColorScheme) = apply { this.colors = colors }
        fun build() = TapToPayUxConfiguration(colors)
    }

    class ColorScheme private constructor(val primary: Color?, val success: Color?, val error: Color?) {
        class Builder {
            private var primary: Color? = null
            private var success: Color? = null
            private var error: Color? = null
            fun primary(color: Color) = apply { primary = color }
            fun success(color: Color) = apply { success = color }
            fun error(color: Color) = apply { error = color }
            fun build() = ColorScheme(primary, success, error)
        }
    }

    sealed class Color {
        class Resource(val colorRes: Int) : Color()
        object Default : Color()
    }
}
