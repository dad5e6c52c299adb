/*
 * Measures the notification bell as an exact square whose side is size, ignoring the parent's
 * specs.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context

import com.jalriro.ui.EnNotificationBell

internal class NotificationBellVDOMView(
    context: Context,
) : EnNotificationBell(context) {
    var size: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        // A size of 0 measures the bell as 0 by 0 pixels.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
        )
    }
}
