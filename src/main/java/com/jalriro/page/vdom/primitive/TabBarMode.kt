package com.jalriro.page.vdom.primitive

import com.google.android.material.tabs.TabLayout
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.stringJsonCodec

/**
 * How the tab bar lays out its tabs: scrolling when they do not fit, or sharing the width.
 */
enum class TabBarMode {
    scrollable, fixed;

    fun toTabLayoutMode(): Int = when (this) {
        scrollable -> TabLayout.MODE_SCROLLABLE
        fixed -> TabLayout.MODE_FIXED
    }

    companion object {
        val decoder: JsonDecoder<TabBarMode> = JsonDecoder { json -> valueOf(stringJsonCodec.decode(json)) }
    }
}
