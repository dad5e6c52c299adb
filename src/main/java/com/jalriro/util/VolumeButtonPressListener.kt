/*
 * Forwards each Int from the current activity's volume button publisher to onVolume; subscribe
 * does nothing while already subscribed, and unSubscribe disposes so a later subscribe can attach
 * again.
 */
package com.jalriro.util

import com.jalriro.jsenv.EventLoop
import io.reactivex.disposables.Disposable

class VolumeButtonPressListener(private val onVolume: (Int) -> Unit) {
    private var subscription: Disposable? = null

    fun subscribe() {
        if (subscription == null)
            subscription = EventLoop.getActivity()?.volumeButtonPublisher?.subscribe {
                onVolume(it)
            }
    }

    fun unSubscribe() {
        subscription?.dispose()
        subscription = null
    }
}
