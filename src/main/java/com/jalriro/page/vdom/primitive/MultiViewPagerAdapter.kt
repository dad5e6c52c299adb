/*
 * Adapts a JSON array of child nodes to pager pages. Each child's key gives a stable id, its node
 * type picks the view type and the primitive to create, and binding renders the node at the stored
 * page size. setChildren diffs the old and new arrays before swapping them in, and recycled
 * holders are destroyed.
 */
package com.jalriro.page.vdom.primitive

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.slot.KeyedChild

import org.json.JSONArray

internal class MultiViewPagerAdapter(private val orchestrator: Orchestrator) : RecyclerView.Adapter<MultiViewPagerViewHolder>() {

    private var children: JSONArray = JSONArray()
    private val stableIdGenerator = KeyedChild.StableIdGenerator()
    private var pageHeight: Int = 0
    private var pageWidth: Int = 0

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return children.length()
    }

    override fun getItemId(position: Int): Long {
        val itemNode = children.optJSONObject(position)
        val uuid = KeyedChild.getKey(itemNode)
        return stableIdGenerator.getItemId(uuid)
    }

    override fun getItemViewType(position: Int): Int {
        val itemNode = children.optJSONObject(position)
        // valueOf throws IllegalArgumentException for an unknown node type; the ordinal maps back
        // through VALUES in onCreateViewHolder.
        return Primitive.NodeType.valueOf(KeyedChild.getNodeType(itemNode)).ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiViewPagerViewHolder {
        val child = Primitive.NodeType.VALUES[viewType].create(orchestrator)
        return MultiViewPagerViewHolder(child)
    }

    override fun onBindViewHolder(holder: MultiViewPagerViewHolder, position: Int) {
        val child = children.optJSONObject(position)
        holder.render(orchestrator, child, pageHeight, pageWidth)
    }

    override fun onViewRecycled(holder: MultiViewPagerViewHolder) {
        holder.destroy()
    }

    fun setChildren(children: JSONArray) {
        stableIdGenerator.updateChildKeys(children)
        // The diff runs before this.children is replaced because it needs both arrays;
        // notifyDataSetChanged then rebinds every item as well.
        val diffUtilResult = DiffUtil.calculateDiff(KeyedChild.DiffUtilCallback(this.children, children))
        this.children = children
        diffUtilResult.dispatchUpdatesTo(this)
        notifyDataSetChanged()
    }

    /**
     * New sizes take effect only on the next bind, since no notify is issued.
     */
    fun setSize(pageWidth: Int, pageHeight: Int) {
        this.pageWidth = pageWidth
        this.pageHeight = pageHeight
    }
}
