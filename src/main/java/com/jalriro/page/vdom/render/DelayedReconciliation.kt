/*
 * Pushes each rendered JSON object into a subject that replays the latest one to subscribers. The
 * subject starts with an empty object, and recycle restores it.
 */
package com.jalriro.page.vdom.render

import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject

internal class DelayedReconciliation : Reconciliation {
    val vdomSubject: BehaviorSubject<JSONObject> = BehaviorSubject.createDefault(JSONObject())
    override fun render(renderPass: RenderPass, next: Any?) {
        vdomSubject.onNext(next as JSONObject)
    }

    override fun recycle() {
        vdomSubject.onNext(JSONObject())
    }
}
