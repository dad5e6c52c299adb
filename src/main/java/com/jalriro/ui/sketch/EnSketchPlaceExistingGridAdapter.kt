/*
 * A RecyclerView adapter for a grid of header rows and unlinked placement cells. Assigning items
 * replaces the whole list and rebinds every row. Clicking a placement cell creates one sticker at
 * the screen centre and connects it through toolbar.history. A header's place-all action runs
 * placeAll, which stacks a sticker for every unlinked placement in one vertical column centred on
 * the screen, connects them in a single call, and then returns the toolbar to its primary state.
 */
package com.jalriro.ui.sketch

import android.graphics.PointF
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalriro.R
import com.jalriro.model.sketch.SketchDeviceConfig
import com.jalriro.model.sketch.shape.MutableSketchSticker
import com.jalriro.ui.sketch.sticker.SketchStickerData

class EnSketchPlaceExistingGridAdapter(
        val toolbar: EnSketchEditToolbar,
        val renderer: EnSketchPlaceExistingMenuRenderer) : RecyclerView.Adapter<EnSketchPlaceExistingGridViewHolder>() {

    init {
        // Stable ids come from each item's itemId, so those ids must be unique within items.
        setHasStableIds(true)
    }

    var items = listOf<GridItem>()
        set(value) {
            field = value
            // The whole list is rebound on every assignment; no diff is computed.
            notifyDataSetChanged()
        }

    /**
     * Works in two passes. The first pass builds stickers at (0, 0) only to sum their heights,
     * skipping headers. The second pass stacks them from the top down around the screen centre.
     * With center.y of 500 and heights of 40 and 60, the total is 100 and the column starts at
     * 450: the first sticker is centred at 470 and the second at 520. With no placements,
     * connectAll still runs with an empty list.
     */
    fun placeAll() {
        var totalHeight = 0f

        val props = mutableListOf<ConnectStickerProp>()
        val config = SketchDeviceConfig(toolbar.context)
        items.forEach {
            if (it is GridItem.UnlinkedPlacement) {
                val sticker =
                        MutableSketchSticker(config, 0f, 0f, it.iconType, "", SketchStickerData.StickerStatus.none)
                sticker.scaleFactor = toolbar.history.lastStickerScaleFactor
                props.add(ConnectStickerProp(sticker, it.data))
                totalHeight += sticker.bounds.height()
            }
        }

        val center = toolbar.sketch.drawable.screenCenter()
        var currentHeight = center.y - (totalHeight / 2f)

        props.forEach {
            it.sticker.run {
                val myHeight = bounds.height()
                location = PointF(center.x, currentHeight + myHeight / 2f)
                currentHeight += myHeight
            }
        }

        toolbar.history.connectAll(props, renderer.getCurrentConnectAllType())
        toolbar.animateBackToPrimary()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnSketchPlaceExistingGridViewHolder {
        val context = parent.context
        // The view type is the ordinal written by getItemViewType, mapped back to an ItemType.
        return when (GridItem.ItemType.fromOrdinal(viewType)) {
            GridItem.ItemType.Header -> {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.sketch_toolbar_moisture_map_place_existing_grid_header, parent, false)
                return EnSketchPlaceExistingGridHeaderViewHolder(view)
            }

            GridItem.ItemType.UnlinkedPlacement -> {
                val placementView = LayoutInflater.from(context).inflate(R.layout.sketch_toolbar_moisture_map_place_existing_grid_placement, parent, false)
                return EnSketchPlaceExistingGridPlacementViewHolder(placementView)
            }
        }
    }

    override fun onBindViewHolder(holder: EnSketchPlaceExistingGridViewHolder, position: Int) {
        // The casts depend on getItemViewType having produced the holder type that matches the
        // item at this position.
        when (holder.itemType) {
            GridItem.ItemType.Header -> {
                holder as EnSketchPlaceExistingGridHeaderViewHolder
                val headerItem = items[position] as GridItem.Header
                holder.bindItem(headerItem, this::placeAll)
            }

            GridItem.ItemType.UnlinkedPlacement -> {
                holder as EnSketchPlaceExistingGridPlacementViewHolder
                val placementItem = items[position] as GridItem.UnlinkedPlacement
                // A single placement goes straight to the screen centre and is connected on its
                // own. Unlike placeAll, this path does not call animateBackToPrimary.
                holder.bindItem(placementItem) {
                    val worldCenter = toolbar.sketch.drawable.screenCenter()
                    val config = SketchDeviceConfig(toolbar.context)
                    val sticker = MutableSketchSticker(config, worldCenter.x, worldCenter.y, placementItem.iconType, "", SketchStickerData.StickerStatus.none)
                    sticker.scaleFactor = toolbar.history.lastStickerScaleFactor
                    toolbar.history.connectSticker(ConnectStickerProp(sticker, placementItem.data))
                }
            }
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].itemType.ordinal
    }

    override fun getItemId(position: Int): Long {
        return items[position].itemId
    }
}
