package com.jalriro.jsenv.stripe

import com.stripe.stripeterminal.external.callable.TerminalListener

/**
 * Passed to Terminal.initTerminal. It overrides nothing, so every terminal event uses the
 * interface defaults.
 */
class TerminalEventListener : TerminalListener {
    // Intentionally empty - required for TerminalListener interface
}
