package com.jalriro.page.vdom.render

import org.json.JSONObject

internal class AtKeyReconciler<Content>(
    private val key: String,
    private val reconciler: Reconciler<Content>
) : Reconciler<Content> {
    override val content: Content get() = reconciler.content
    override fun update(next: Any?): ReconcilerResult =
        (next as JSONObject).run {
            // A missing key and a JSON null key both reach the inner reconciler as Kotlin null.
            reconciler.update(if (isNull(key)) null else get(key))
        }

    override fun reset() = reconciler.reset()
}

/**
 * This reconciler, reading the value under key of the object it is given.
 */
fun <Content> Reconciler<Content>.atKey(key: String): Reconciler<Content> = AtKeyReconciler(key, this)
