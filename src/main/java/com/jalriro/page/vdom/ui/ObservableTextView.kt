/*
 * Shows the latest string from an Rx observable as its text, subscribing while attached to a
 * window and disposing on detach.
 */
package com.jalriro.page.vdom.ui

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class ObservableTextView(context: Context, val observable: Observable<String>) :
    AppCompatTextView(context) {
    var subscription: Disposable? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Dropping any earlier subscription keeps a repeated attach from leaving two subscribers
        // writing text.
        subscription?.dispose()
        subscription = observable.subscribe { text = it }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        subscription?.dispose()
        subscription = null
    }
}
