/*
 * Drives two reconcilers from the same render value and reports both contents in one onChange call
 * whenever the combined result says something changed.
 */
package com.jalriro.page.vdom.render

class ImperativeReconciliation2<Content1, Content2>(
    private val reconciler1: Reconciler<Content1>,
    private val reconciler2: Reconciler<Content2>,
    private val onChange: (Content1, Content2) -> Unit,
) : Reconciliation {
    override fun render(renderPass: RenderPass, next: Any?) {
        // Both updates run as arguments before combine, so neither is skipped.
        val result =
            ReconcilerResult.combine(
                reconciler1.update(next),
                reconciler2.update(next),
            )
        if (result.didChange) {
            onChange(reconciler1.content, reconciler2.content)
        }
    }

    override fun recycle() {
        reconciler1.reset()
        reconciler2.reset()
        onChange(reconciler1.content, reconciler2.content)
    }
}
