/*
 * Base view holder for the place-existing grid, where each subclass reports the grid item type it
 * renders.
 */
package com.jalriro.ui.sketch

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class EnSketchPlaceExistingGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val itemType: GridItem.ItemType
}
