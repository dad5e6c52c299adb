/*
 * Keeps content in sync in both directions using a key and a ratchet counter. Native edits bump
 * the ratchet and emit a protocol JSON. Incoming updates are accepted only on a key change or when
 * their ratchet is at least the local one.
 */
package com.jalriro.page.vdom.render

import org.json.JSONObject

class UpdateProtocolReconciler<Content>(
  private val codec: JsonCodec<Content>,
  private val initialContent: Content
) : Reconciler<Content> {

  override var content: Content = initialContent
    private set

  private var key: String? = null
  private var ratchet: Int = 0

  sealed class NativeUpdate {
    class Changed(val updateProtocolJson: JSONObject) : NativeUpdate()
    object Unchanged : NativeUpdate()
  }

  fun updateFromNative(content: Content): NativeUpdate {
    if (content == this.content) return NativeUpdate.Unchanged

    // Bumped before encoding, so the emitted ratchet exceeds any value already accepted.
    ratchet++
    this.content = content

    return NativeUpdate.Changed(JSONObject().apply {
      put("key", key)
      put("ratchet", ratchet)
      put("content", codec.encode(content))
    })
  }

  override fun update(next: Any?): ReconcilerResult {
    if (next !is JSONObject) {
      throw ClassCastException("Expected `UpdateProtocol` not `$next`")
    }

    val nextKey = next.getString("key")
    // Records the new key while comparing; a null initial key makes the first update count as a
    // remount.
    val isRemount = key != nextKey.also { key = it }
    val nextRatchet = next.getInt("ratchet")

    // If we've remounted we allow the ratchet to be reset, otherwise make
    // sure that the ratchet has incremented
    val didUpdate = isRemount || nextRatchet >= ratchet
    // E.g. local ratchet 3 and same key: an incoming 2 is dropped, while an incoming 3 is
    // accepted.
    if (didUpdate) ratchet = nextRatchet

    if (didUpdate) {
      val nextContent = codec.decode(next["content"])

      if (content != nextContent) {
        content = nextContent

        return ReconcilerResult.Changed
      }
    }

    return ReconcilerResult.Unchanged
  }

  override fun reset() {
    content = initialContent
  }
}
