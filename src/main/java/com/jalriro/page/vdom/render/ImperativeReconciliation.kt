/*
 * Bridges one Reconciler to a Reconciliation, calling onChange with its content only when an
 * update reports Changed.
 */
package com.jalriro.page.vdom.render

class ImperativeReconciliation<Content>(
    private val reconciler: Reconciler<Content>,
    private val onChange: (Content) -> Unit,
) : Reconciliation {
    override fun render(renderPass: RenderPass, next: Any?) {
        when (reconciler.update(next)) {
            is ReconcilerResult.Changed -> onChange(reconciler.content)
            ReconcilerResult.Unchanged -> {}
        }
    }

    /**
     * Always notifies after the reset, so the consumer receives the reset content.
     */
    override fun recycle() {
        reconciler.reset()
        onChange(reconciler.content)
    }
}
