/*
 * Contract for a holder of decoded content that updates it from new JSON input and can reset it.
 */
package com.jalriro.page.vdom.render

interface Reconciler<Content> {
	val content: Content
	fun update(next: Any?): ReconcilerResult
	fun reset()
}
