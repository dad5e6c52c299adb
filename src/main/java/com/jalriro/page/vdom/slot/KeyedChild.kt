/*
 * Helpers for keyed child lists in JSON: reading key and nodeType, mapping padding onto layout
 * margins, a DiffUtil callback, and stable numeric ids per key. Identity in a diff is the pair of
 * key and nodeType. Contents are always treated as equal, so a diff yields only inserts, removes
 * and moves.
 */
package com.jalriro.page.vdom.slot

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.jalriro.page.vdom.diff.FloatDiff
import com.jalriro.util.EnDrawUtil
import org.json.JSONArray
import org.json.JSONObject

class KeyedChild {
  companion object {
    /**
     * Extracts the "key" field from a [JSONObject] of a keyed child
     */
    fun getKey(child: JSONObject) = child.optString("key")!!

    /**
     * Extracts the child's nodeType from a [JSONObject] of a keyed child
     */
    fun getNodeType(child: JSONObject) = child.getJSONObject("child").optString("nodeType")

    /**
     * Extracts the child's nodeType from a [JSONObject] of a keyed child, or null if the child
     * or its nodeType is missing
     */
    fun getNullableNodeType(child: JSONObject) = if (child.isNull("child")) null else child.optJSONObject("child")?.let {
      if (it.isNull("nodeType")) null else it.optString("nodeType")
    }

    /**
     * Writes the four padding fields, passed through EnDrawUtil.dpToPxOffset, into the view's
     * margins. All four are rewritten on first render or when any one changed, and missing values
     * become 0. The view's layoutParams must be MarginLayoutParams, or the cast throws.
     */
    fun renderPaddingAsMargins(child: View, prev: JSONObject?, next: JSONObject) {
      val leftDiff = FloatDiff(prev, next, "paddingLeft")
      val topDiff = FloatDiff(prev, next, "paddingTop")
      val rightDiff = FloatDiff(prev, next, "paddingRight")
      val bottomDiff = FloatDiff(prev, next, "paddingBottom")

      if (prev == null || leftDiff.hasChanged || topDiff.hasChanged || rightDiff.hasChanged || bottomDiff.hasChanged) {
        val metrics = child.resources.displayMetrics
        val lp = child.layoutParams as ViewGroup.MarginLayoutParams
        lp.leftMargin = EnDrawUtil.dpToPxOffset(metrics, leftDiff.next ?: 0f)
        lp.topMargin = EnDrawUtil.dpToPxOffset(metrics, topDiff.next ?: 0f)
        lp.rightMargin = EnDrawUtil.dpToPxOffset(metrics, rightDiff.next ?: 0f)
        lp.bottomMargin = EnDrawUtil.dpToPxOffset(metrics, bottomDiff.next ?: 0f)

        child.requestLayout()
      }
    }
  }

  class DiffUtilCallback(val prev: JSONArray?, val next: JSONArray) : DiffUtil.Callback() {
    override fun getOldListSize() = prev?.length() ?: 0

    override fun getNewListSize() = next.length()

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      // With no previous list nothing matches, so every item is reported as an insert.
      if (prev == null) return false

      val old = prev.optJSONObject(oldItemPosition)!!
      val new = next.optJSONObject(newItemPosition)!!
      return getKey(old) == getKey(new) && getNullableNodeType(old) == getNullableNodeType(new)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = true
  }

  /**
   * Gives each key a Long id from an increasing counter and keeps it while the key stays present.
   * The counter is never reset, so a removed and re-added key gets a new id.
   */
  class StableIdGenerator {
    private var idCounter = 0L
    private val keyIdCache = HashMap<String, Long>()

    fun getItemId(jsKey: String) =
      keyIdCache[jsKey] ?: -1L

    fun updateChildKeys(keyedChildren: JSONArray) {
      if (keyedChildren.length() == 0) keyIdCache.clear()
      else {
        // Starts with every known key and removes those seen again, leaving the keys to evict.
        // E.g. cache {a,b} with list [b,c]: c gets a new id, and a is evicted.
        val pastKeys = HashSet<String>(keyIdCache.keys)

        (0 until keyedChildren.length()).forEach {
          val child = keyedChildren.optJSONObject(it) ?: return@forEach
          val key = child.getString("key")

          if (keyIdCache[key] == null) keyIdCache[key] = idCounter++
          else pastKeys.remove(key)
        }

        pastKeys.forEach { keyIdCache.remove(it) }
      }
    }
  }
}
