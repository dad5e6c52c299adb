/*
 * Shows a list of keyed JSON children as horizontally scrolling pages in a RecyclerView, one child
 * primitive per page. Each render passes the vdom through a composite of styling, a reconciliation
 * that hands the "children" array to the adapter, and a "position" reconciliation. That last one
 * scrolls the view to a requested index and, once scrolling goes idle, reports the settled index
 * back through updateFromNative. Touches go to a scale detector first, and to a gesture detector
 * only while no scale is in progress. Flings change the page; taps, scrolls and scales are
 * forwarded to the current page's child primitive.
 */
package com.jalriro.page.vdom.primitive

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalriro.jsenv.JsEnv
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.render.intJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.Reconciliation
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.slot.KeyedChild
import com.jalriro.ui.EnGestureListener
import com.jalriro.ui.EnRecyclerView

import org.json.JSONArray
import org.json.JSONObject

import kotlin.math.abs

internal class PagerPrimitive(orchestrator: Orchestrator) : Primitive() {
  private val adapter = Adapter(orchestrator)
  private val root = EnRecyclerView(orchestrator.context).apply {
    // Blocks focus from reaching page contents, so focus changes inside a page cannot pull the
    // pager along.
    descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
  }
  private val scaleGestureListener = ScaleGestureListener(root)
  private val scaleGestureDetector = ScaleGestureDetector(orchestrator.context, scaleGestureListener)
  private val gestureListener = GestureListener(root, scaleGestureDetector)
  private val gestureDetector = GestureDetector(orchestrator.context, gestureListener)
  private val reconciliation: CompositeReconciliation
  override val rootView: View = root

  init {
    val layoutManager = LinearLayoutManager(orchestrator.context).apply {
      orientation = LinearLayoutManager.HORIZONTAL
    }
    // The initial value has index -1, which no real page has. The callback posts to the view's
    // queue, so the scroll runs after the current render returns. For example,
    // {"index":3,"transition":"animate"} smooth-scrolls to page 3 and then marks it current.
    val reconciliation = OnValueChangeReconciliation(
      "position",
      "onPositionChange",
      Position.codec,
      Position(-1, Position.Transition.jump),
    ) { position ->
      root.post {
        when (position.transition) {
          Position.Transition.jump -> root.scrollToPosition(position.index)
          Position.Transition.animate -> root.smoothScrollToPosition(position.index)
        }
        root.setCurrentItem(position.index)
      }
    }

    root.layoutManager = layoutManager

    root.adapter = adapter

    // Scale gestures take precedence; other gestures only while no scale is in progress
    root.setOnTouchListener { view, motionEvent ->
      if (null != view && null != motionEvent) {
        // This runs for every event that reaches the listener, moves included. Returning true
        // stops the RecyclerView's own onTouchEvent from seeing those events.
        view.performClick()
        scaleGestureDetector.onTouchEvent(motionEvent)
        if (!scaleGestureDetector.isInProgress) gestureDetector.onTouchEvent(motionEvent)
        true
      } else false
    }

    root.addOnScrollListener(object: RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
          RecyclerView.SCROLL_STATE_IDLE -> {
            // This is NO_POSITION when no page is fully visible, for example midway between two
            // pages, and then nothing is reported. A settled page is always reported as a jump.
            val position = layoutManager.findFirstCompletelyVisibleItemPosition()
            if (position != RecyclerView.NO_POSITION) {
              reconciliation.updateFromNative(Position(position, Position.Transition.jump))
            }
          }
        }
      }
    })

    this.reconciliation = CompositeReconciliation(
      StyledReconciliation(root),
      object: Reconciliation {
        override fun render(renderPass: RenderPass, next: Any?) {
          // The cast and getJSONArray throw if the vdom is not an object or has no "children"
          // array.
          next as JSONObject
          adapter.setChildren(next.getJSONArray("children"))
        }

        override fun recycle() {
          // Recycling empties the adapter, so every holder is recycled and its child destroyed.
          adapter.setChildren(JSONArray())
        }
      },
      reconciliation,
    )
  }

  override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
    reconciliation.render(renderPass, next)
  }

  override fun destroy(vdom: JSONObject) {
    reconciliation.recycle()
  }

  private class Adapter(
    private val orchestrator: Orchestrator,
  ): RecyclerView.Adapter<ViewHolder>() {
    /**
     * Ids come from child keys, so a page keeps its holder when the list is reordered.
     */
    private val stableIdGenerator = KeyedChild.StableIdGenerator()
    private var children = JSONArray()

    init {
      setHasStableIds(true)
    }

    override fun getItemCount() = children.length()

    override fun getItemId(position: Int): Long {
      val next = children.optJSONObject(position)
      return stableIdGenerator.getItemId(KeyedChild.getKey(next))
    }

    override fun getItemViewType(position: Int): Int {
      val next = children.optJSONObject(position)
      // The view type is the ordinal of the named NodeType; valueOf throws on an unknown name.
      // onCreateViewHolder maps the ordinal back through NodeType.VALUES.
      return Primitive.NodeType.valueOf(KeyedChild.getNodeType(next)).ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, typeOrdinal: Int) =
      ViewHolder(Primitive.NodeType.VALUES[typeOrdinal].create(orchestrator))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      val parent = orchestrator
      // Throws if the entry at this position is not a JSON object.
      val child = children.optJSONObject(position)!!
      holder.render(parent, child)
    }

    override fun onViewRecycled(holder: ViewHolder) {
      holder.destroy()
    }

    fun setChildren(children: JSONArray) {
      // Keys are registered before the diff so that getItemId can resolve every key in the new
      // list.
      stableIdGenerator.updateChildKeys(children)

      val diff = DiffUtil.calculateDiff(KeyedChild.DiffUtilCallback(this.children, children))
      // The diff is computed against the old list before it is replaced. The new list must be in
      // place before dispatch, because the notifications query getItemCount and getItemId.
      this.children = children
      diff.dispatchUpdatesTo(this)
      // This also rebinds every item after the fine-grained updates, so unchanged pages re-render
      // too.
      notifyDataSetChanged()
    }
  }

  private class GestureListener(
    val pager: EnRecyclerView,
    val scaleDetector: ScaleGestureDetector,
  ) : EnGestureListener() {

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
      val viewHolder = pager.currentItemViewHolder as ViewHolder?
      viewHolder?.child?.handleSingleTapConfirmedEvent(e)
      // Returns false, so the tap is not reported as consumed.
      return false
    }

    override fun onFling(
      e1: MotionEvent?,
      e2: MotionEvent,
      velocityX: Float,
      velocityY: Float
    ): Boolean {
      if (scaleDetector.isInProgress) return false
      // Only a single-pointer horizontal fling of at least 500 px/s changes the page
      fun shouldFling() =
        null != e1 && e1.pointerCount == 1 && e2.pointerCount == 1 &&
        500f <= abs(velocityX)

      // Only a single-pointer fling of at least 500 px/s turns a page. A negative velocityX moves
      // forward: -800 calls moveForward, 800 calls moveBack, and 300 turns nothing and returns
      // false.
      return shouldFling().also {
        if (it) {
          if (velocityX < 0) pager.moveForward()
          else pager.moveBack()
        }
      }
    }

    override fun onScroll(
      e1: MotionEvent?,
      e2: MotionEvent,
      distanceX: Float,
      distanceY: Float
    ): Boolean {
      if (scaleDetector.isInProgress) return false
      if (null == e1 || e1.pointerCount != 1 || e2.pointerCount != 1) return false

      // shouldScroll decides whether the scroll is forwarded to the current page's child, and the
      // result is also this method's return value.
      return shouldScroll(distanceX, distanceY).also {
        if (it) {
          val viewHolder = pager.currentItemViewHolder as ViewHolder?
          viewHolder?.child?.handleScrollEvent(e1, e2, distanceX, distanceY)
        }
      }
    }
  }

  class Position(val index: Int, val transition: Transition) {

    enum class Transition {
      animate,
      jump,
      ;

      companion object {
        val codec = object: JsonCodec<Transition> {
          override fun decode(json: Any?) = Transition.valueOf(stringJsonCodec.decode(json))
          override fun encode(content: Transition) = content.toString()
        }
      }
    }

    /**
     * Equality and hashCode use only index, so Position(2, animate) equals Position(2, jump).
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Position) return false

      if (index != other.index) return false

      return true
    }

    override fun hashCode(): Int {
      return index.hashCode()
    }

    companion object {
      val codec = object: JsonCodec<Position> {
        override fun decode(json: Any?): Position {
          json as JSONObject
          val targetIndexJson = json.opt("index")
          // The transition string must match an enum name exactly, "animate" or "jump", or valueOf
          // throws. encode writes the same names back.
          val transitionJson = JsEnv.nullString(json, "transition")
          return Position(
            intJsonCodec.decode(targetIndexJson),
            Transition.codec.decode(transitionJson),
          )
        }

        override fun encode(content: Position): Any {
          val json = JSONObject()
          json.put("index", intJsonCodec.encode(content.index))
          json.put("transition", Transition.codec.encode(content.transition))
          return json
        }
      }
    }
  }

  private class ScaleGestureListener(val pager: EnRecyclerView)
    : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
      (pager.currentItemViewHolder as ViewHolder?)?.child?.apply { handleScaleEvent(detector) }
      // Returning true tells the detector the event was handled, so the next scale factor is
      // measured from this event.
      return true
    }
  }

  private class ViewHolder(val child: Primitive): RecyclerView.ViewHolder(child.rootView) {
    private var pagerChildJson: JSONObject? = null
    init {
      // Each page fills the pager's width, and its height wraps its content.
      child.rootView.layoutParams = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    /**
     * prev is whatever this holder last rendered. After rebinding, that may be another key's
     * child, so the child primitive diffs against it.
     */
    fun render(orchestrator: Orchestrator, next: JSONObject) {
      val prev = pagerChildJson?.optJSONObject("child")
      child.render(
        orchestrator.ephemeralRenderPass,
        prev,
        next.getJSONObject("child")
      )
      pagerChildJson = next
    }

    fun destroy() {
      // The child is destroyed with its last rendered JSON. Clearing it afterwards makes a second
      // destroy a no-op, and the next render starts with prev as null.
      pagerChildJson?.let { child.destroy(it.getJSONObject("child")) }
      pagerChildJson = null
    }
  }
}
