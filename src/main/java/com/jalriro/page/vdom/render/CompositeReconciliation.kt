/*
 * Hands every render and recycle to each held reconciliation, in the order they were given.
 */
package com.jalriro.page.vdom.render

internal class CompositeReconciliation(private vararg val reconciliations: Reconciliation) :
    Reconciliation {
    override fun render(renderPass: RenderPass, next: Any?) =
        reconciliations.forEach { it.render(renderPass, next) }

    override fun recycle() = reconciliations.forEach { it.recycle() }
}
