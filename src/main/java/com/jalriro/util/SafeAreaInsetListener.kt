package com.jalriro.util

import com.jalriro.jsenv.EventLoop
import io.reactivex.disposables.Disposable

/**
 * A utility class meant to simplify safe area insets subscriptions.
 */
class SafeAreaInsetListener(private val invalidateView: (SafeAreaInset) -> Unit) {
    private var subscription: Disposable? = null

    /**
     * Start receiving insets and invalidating the view(s).
     */
    fun subscribe() {
        // Subscribes at most once. With no activity or publisher, nothing is subscribed and a
        // later call tries again.
        if (subscription == null)
            subscription = EventLoop.getActivity()?.safeInsetPublisher?.subscribe {
                invalidateView(it)
            }
    }

    /**
     * Stop receiving insets.
     */
    fun unSubscribe() {
        subscription?.dispose()
        subscription = null
    }
}
