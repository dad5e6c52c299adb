/*
 * Implemented by AnimatedContainer and handed to its view, which uses it to read or reset the
 * container's status.
 */
package com.jalriro.page.vdom.primitive

internal interface AnimatedContainerStateChangeDelegate {

  fun resetToStill(color: Int)

  fun currentStatus(): AnimatedContainer.Status
}
