/*
 * Decodes each next value and always stores it, reporting Changed only when it differs by equals
 * from the previous content; reset restores the initial value.
 */
package com.jalriro.page.vdom.render

class ValueReconciler<Content>(
  private val decoder: JsonDecoder<Content>,
  private val initialContent: Content
) : Reconciler<Content> {

  override var content: Content = initialContent
    private set

  override fun update(next: Any?): ReconcilerResult {
    val nextContent = decoder.decode(next)
    val isEqual = content == nextContent
    content = nextContent

    return if (isEqual) ReconcilerResult.Unchanged
    else ReconcilerResult.Changed
  }

  override fun reset() {
    content = initialContent
  }
}
