/*
 * Holds the text, duration, optional callback, text color and action describing one toast.
 */
package com.jalriro.navigator

import com.jalriro.en8.Thunk

data class NavigatorToastConfiguration(
    val text: String,
    val duration: Int,
    val onShowCallback: Thunk?,
    val textColor: Int?,
    val action: NavigatorToastAction?
)
