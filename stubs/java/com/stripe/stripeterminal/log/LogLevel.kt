// Stand-in for Stripe Terminal (not served in the version the app calls): log levels.
package com.stripe.stripeterminal.log

enum class LogLevel { NONE, ERROR, WARNING, INFO, VERBOSE }
