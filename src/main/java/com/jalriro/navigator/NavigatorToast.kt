/*
 * Shows queued toasts one at a time in a single root view. queueToast parses a JSON spec into a
 * configuration and appends it to the queue. refreshState shows the head of the queue unless a
 * toast is already showing, and it schedules hideToast after the spec's duration. When the hide
 * animation ends, the showing flag is cleared and refreshState runs again, so the next toast
 * appears or, once the queue is empty, the root is hidden.
 */
package com.jalriro.navigator

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

import com.jalriro.R
import com.jalriro.jsenv.EventLoop
import com.jalriro.jsenv.JsEnv
import com.jalriro.ui.EnTextView
import com.jalriro.util.EnDrawUtil
import com.jalriro.util.EnHapticImpact
import com.jalriro.util.EnHapticIntensity
import com.jalriro.util.EnHapticManager
import com.jalriro.util.EnHapticSharpness
import com.jalriro.util.getHapticManager

import java.util.LinkedList
import java.util.Queue

import org.json.JSONObject

class NavigatorToast(
    private val root: View,
    private val textView: EnTextView,
    private val button: EnTextView
) {

    /**
     * Guards refreshState so that a toast queued during a display waits its turn instead of
     * replacing the current one.
     */
    private var isShowing = false
    private val queue: Queue<NavigatorToastConfiguration> = LinkedList()
    private val hapticManager: EnHapticManager = root.context.getHapticManager()

    init {
        // Starts hidden; the refreshState call that follows finds an empty queue and keeps it
        // hidden.
        root.visibility = View.GONE
        refreshState()
    }

    fun queueToast(toastSpec: JSONObject) {
        // getString and getInt throw JSONException when text or duration is missing, and in that
        // case nothing is queued.
        val text = toastSpec.getString("text")
        val duration = toastSpec.getInt("duration")
        val showCallback = JsEnv.nullThunk(toastSpec, "onShowCallback")
        val textColor = toastSpec.optTextColor()
        val action = toastSpec.optAction()
        val configuration = NavigatorToastConfiguration(text, duration, showCallback, textColor, action)
        queue.add(configuration)
        refreshState()
    }

    private fun refreshState() {
        if (isShowing) return

        // An empty queue means nothing is left to show, so the root is hidden.
        val config = queue.poll() ?: run {
            root.visibility = View.GONE
            return
        }
        textView.text = config.text
        textView.setTextColor(config.textColor ?: root.context.getColor(R.color.enDarkGray))

        button.visibility = if (config.action != null) View.VISIBLE else View.GONE
        config.action?.run {
            // Inside run, text and textColor resolve to the action's properties, not to the
            // toast's.
            button.text = text
            button.setTextColor(textColor ?: root.context.getColor(R.color.enBlue))
        }
        // The listener is replaced for every toast, so a tap only runs the callback of the toast
        // currently shown.
        button.setOnClickListener {
            val cb = config.action?.callback ?: return@setOnClickListener
            EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, cb)
        }

        isShowing = true

        AnimationSet(true).apply {
            duration = ANIMATION_DURATION
            interpolator = AccelerateInterpolator()
            addAnimation(AlphaAnimation(0f, 1f))
            // Slides up from one own height below its final position while fading in.
            addAnimation(TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
            ))
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    // The haptic pulse fires as the slide-in finishes.
                    hapticManager.oneShot(EnHapticImpact(EnHapticIntensity.heavy, EnHapticSharpness.soft))
                }
            })
            root.startAnimation(this)
        }
        root.visibility = View.VISIBLE

        config.onShowCallback?.let { EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, it) }

        // Duration is in milliseconds and counts from the start of the show animation, so the 300
        // ms slide-in is included in it.
        root.postDelayed(::hideToast, config.duration.toLong())
    }

    private fun hideToast() {
        AnimationSet(true).apply {
            duration = ANIMATION_DURATION
            interpolator = AccelerateInterpolator()
            addAnimation(AlphaAnimation(1f, 0f))
            // Reverses the show animation: the toast slides down by its own height while fading
            // out.
            addAnimation(TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
            ))
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    isShowing = false
                    refreshState()
                }
            })
            root.startAnimation(this)
        }
    }
}

private const val ANIMATION_DURATION = 300L

internal fun JSONObject.optTextColor(): Int? {
    // optString returns an empty string for a missing key; that case counts as no color, so
    // callers fall back to their default colors.
    val str = optString("textColor")
    if (str.isEmpty()) return null
    return EnDrawUtil.parseRgba(str)
}

internal fun JSONObject.optAction(): NavigatorToastAction? {
    val obj = optJSONObject("action") ?: return null
    // A missing action text throws JSONException, while the callback and the color may be absent.
    return NavigatorToastAction(
        obj.getString("text"),
        JsEnv.nullThunk(obj, "callback"),
        obj.optTextColor()
    )
}
