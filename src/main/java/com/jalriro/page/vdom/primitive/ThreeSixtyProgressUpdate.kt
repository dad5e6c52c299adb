/*
 * Stages of which lens is about to shoot, each paired with its string in type.
 */
package com.jalriro.page.vdom.primitive

enum class ThreeSixtyProgressUpdate(val type: String) {
    BACK_LENS_WILL_SHOOT("backLensWillShoot"),
    FRONT_LENS_WILL_SHOOT("frontLensWillShoot"),
    BOTH_LENSES_WILL_SHOOT("bothLensesWillShoot"),
    INITIAL("")
}
