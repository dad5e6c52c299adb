/*
 * Contract: render applies a next value during a pass, and recycle releases it.
 */
package com.jalriro.page.vdom.render

interface Reconciliation {

  fun recycle()

  fun render(renderPass: RenderPass, next: Any?)
}
