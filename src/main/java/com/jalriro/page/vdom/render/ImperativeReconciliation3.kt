/*
 * Applies the same pattern to three reconcilers: each render updates all three from one value and
 * makes one onChange call when the combined result reports a change.
 */
package com.jalriro.page.vdom.render

class ImperativeReconciliation3<Content1, Content2, Content3>(
    private val reconciler1: Reconciler<Content1>,
    private val reconciler2: Reconciler<Content2>,
    private val reconciler3: Reconciler<Content3>,
    private val onChange: (Content1, Content2, Content3) -> Unit,
) : Reconciliation {
    override fun render(renderPass: RenderPass, next: Any?) {
        // Evaluated eagerly, with no short-circuit.
        val result =
            ReconcilerResult.combine(
                reconciler1.update(next),
                reconciler2.update(next),
                reconciler3.update(next),
            )
        if (result.didChange) {
            onChange(
                reconciler1.content,
                reconciler2.content,
                reconciler3.content,
            )
        }
    }

    /**
     * Resets all three first, so the single onChange never mixes reset and old contents.
     */
    override fun recycle() {
        reconciler1.reset()
        reconciler2.reset()
        reconciler3.reset()
        onChange(reconciler1.content, reconciler2.content, reconciler3.content)
    }
}
