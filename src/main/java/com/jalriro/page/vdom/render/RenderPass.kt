/*
 * Per-pass context that exposes the orchestrator and collects focusables with their change
 * results.
 */
package com.jalriro.page.vdom.render

interface RenderPass {

  val orchestrator: Orchestrator

  fun addFocusable(focusable: Focusable<*>, result: ReconcilerResult)
}
