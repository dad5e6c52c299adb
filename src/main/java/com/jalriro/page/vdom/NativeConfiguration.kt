/*
 * Carries the native state that is serialized to JSON: safe-area insets and the focused element.
 * It is either decoded from JSON by a context-bound decoder or built from an activity's current
 * inset value. encode converts the insets to dp and adds a screen size derived from app resources.
 * Equality ignores the bottom inset when either side has its input method visible. In that case
 * encode also reports the bottom inset as 0.
 */
package com.jalriro.page.vdom

import android.content.Context
import android.util.Size

import com.jalriro.Jalriro
import com.jalriro.JalriroApp
import com.jalriro.jsenv.EventLoop
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.util.EnDrawUtil
import com.jalriro.util.JalriroError
import com.jalriro.util.SafeAreaInset

import org.json.JSONException
import org.json.JSONObject

data class NativeConfiguration(
    val safeAreaInset: SafeAreaInset,
    val currentFocusable: FocusConfiguration?
) {
    companion object {
        @JvmStatic
        fun decoder(context: Context): JsonDecoder<NativeConfiguration> {
            return object : JsonDecoder<NativeConfiguration> {
                override fun decode(json: Any?): NativeConfiguration {
                    json as JSONObject
                    return NativeConfiguration(
                        safeAreaInset = SafeAreaInset.decoder(context).decode(json["safeAreaInsets"]),
                        currentFocusable = NullableJsonDecoder(FocusConfiguration.decoder).decode(json.opt("currentFocus"))
                    )
                }
            }
        }
    }

    /**
     * Falls back to SafeAreaInset.zero when the activity or its published value is null, and
     * starts with no focused element.
     */
    constructor(activity: Jalriro?): this(
        safeAreaInset = activity?.safeInsetPublisher?.value ?: SafeAreaInset.zero,
        currentFocusable = null
    )

    /**
     * Adds the dp insets to the configuration's dp width and height. For example, screenWidthDp
     * 400 with left and right insets of 24 dp gives a width of 448. Each sum is truncated by
     * toInt.
     */
    val screenSize: Size
        get() {
            val res = JalriroApp.singleton.appContext.resources
            val displayMetrics = res.displayMetrics

            val safeAreaInsetLeft = EnDrawUtil.pxToDp(displayMetrics, safeAreaInset.left)
            val safeAreaInsetRight = EnDrawUtil.pxToDp(displayMetrics, safeAreaInset.right)
            val safeAreaInsetTop = EnDrawUtil.pxToDp(displayMetrics, safeAreaInset.top)
            val safeAreaInsetBottom = EnDrawUtil.pxToDp(displayMetrics, safeAreaInset.bottom)

            val config = res.configuration
            return Size(
                (safeAreaInsetLeft + config.screenWidthDp + safeAreaInsetRight).toInt(),
                (safeAreaInsetTop + config.screenHeightDp + safeAreaInsetBottom).toInt()
            )
        }

    /**
     * Focus and the top, left and right insets must match. The bottom inset is compared only when
     * neither side shows the input method, so a change in the bottom inset alone while it is
     * visible counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is NativeConfiguration) {
            return false
        }
        if (currentFocusable != other.currentFocusable) {
            return false
        }
        if (safeAreaInset.top != other.safeAreaInset.top)
            return false
        if (safeAreaInset.left != other.safeAreaInset.left)
            return false
        if (safeAreaInset.right != other.safeAreaInset.right)
            return false

        if (currentFocusable?.inputMethodVisible == true || other.currentFocusable?.inputMethodVisible == true) {
            return true
        }
        if (safeAreaInset.bottom != other.safeAreaInset.bottom)
            return false
        return true
    }

    fun encode(): JSONObject {
        val json = JSONObject()
        try {
            // The local copy lets the nullable property smart-cast inside the branches.
            val currentFocusable = currentFocusable
            val safeAreaInset = safeAreaInset.toJson()
            if (currentFocusable == null) {
                json.put("currentFocus", JSONObject.NULL)
            } else {
                json.put("currentFocus", JSONObject().apply {
                    put("ref", currentFocusable.ref)
                    put("inputMethodVisible", currentFocusable.inputMethodVisible)
                })

                if (currentFocusable.inputMethodVisible) {
                    // Keeps the encoded bottom inset in line with equals, which disregards the
                    // bottom while the input method is visible.
                    safeAreaInset.put("bottom", 0)
                }
            }
            json.put("safeAreaInsets", safeAreaInset)
            json.put("screenSize", JSONObject().apply {
                put("width", screenSize.width)
                put("height", screenSize.height)
            })
        } catch (e: JSONException) {
            // On failure the partly filled object is still returned.
            JalriroError.nonfatal("Orchestrator", "error serializing NativeConfiguration", e)
        }
        return json
    }
}


/**
 * Converts each px inset to dp with the current activity's display metrics. The metrics are null
 * when there is no activity, and that null is passed on to pxToDp.
 */
private fun SafeAreaInset.toJson(): JSONObject {
    val json = JSONObject()
    val display = EventLoop.getActivity()
        ?.resources
        ?.displayMetrics
    try {
        json.put("top", EnDrawUtil.pxToDp(display, this.top))
        json.put("bottom", EnDrawUtil.pxToDp(display, this.bottom))
        json.put("left", EnDrawUtil.pxToDp(display, this.left))
        json.put("right", EnDrawUtil.pxToDp(display, this.right))
    } catch (ex: JSONException) {
        JalriroError.nonfatal(
            "SafeAreaInset",
            "error setting safeAreaInsets",
            ex
        )
    }
    return json
}
