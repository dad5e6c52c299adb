/*
 * Holds a toast action button's label, optional click callback and optional color.
 */
package com.jalriro.navigator

import com.jalriro.en8.Thunk

data class NavigatorToastAction(
    val text: String,
    val callback: Thunk?,
    val textColor: Int?
)
