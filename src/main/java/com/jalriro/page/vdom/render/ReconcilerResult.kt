/*
 * Models whether a reconcile step changed anything. combine yields Changed when any argument is
 * Changed, and onChange runs its callback only in that case.
 */
package com.jalriro.page.vdom.render

sealed class ReconcilerResult {

  abstract val didChange: Boolean

  fun onChange(fn: () -> Unit) {
    if (didChange) {
      fn()
    }
  }

  companion object {
    fun combine(vararg results: ReconcilerResult) =
      if (results.any { it is Changed }) Changed
      else Unchanged
  }

  object Unchanged : ReconcilerResult() {
    override val didChange: Boolean = false
  }

  object Changed : ReconcilerResult() {
    override val didChange: Boolean = true
  }
}
