/*
 * Shooting modes, each paired with the string held in type.
 */
package com.jalriro.page.vdom.primitive

enum class ThreeSixtyShootingMode(val type: String) {
    SINGLE("single"),
    TIMESHIFT("timeshift"),
}
