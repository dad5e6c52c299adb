/*
 * A view holder for one unlinked placement cell. Each bind sets the label, the icon, an optional
 * status icon, an optional number and the click callback.
 */
package com.jalriro.ui.sketch

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalriro.R

class EnSketchPlaceExistingGridPlacementViewHolder(val placementView: View)
    : EnSketchPlaceExistingGridViewHolder(placementView) {

    override val itemType = GridItem.ItemType.UnlinkedPlacement

    val label: TextView =
            placementView.findViewById(R.id.sketch_toolbar_moisture_map_place_existing_grid_placement_label)

    val image: ImageView =
            placementView.findViewById(R.id.sketch_toolbar_moisture_map_place_existing_grid_placement_image)

    val status: ImageView =
            placementView.findViewById(R.id.sketch_toolbar_moisture_map_place_existing_grid_placement_status)

    val placementNumber: TextView =
            placementView.findViewById(R.id.sketch_toolbar_moisture_map_place_existing_grid_placement_number)

    fun bindItem(item: GridItem.UnlinkedPlacement, onClick: () -> Unit) {
        label.setText(item.label)

        image.setImageResource(item.iconType.iconId)
        val statusIconId = item.status.iconId
        // The visibility is set on both branches because a recycled holder may still be hidden or
        // showing from its previous item.
        if (statusIconId != null) {
            status.visibility = View.VISIBLE
            status.setImageResource(statusIconId)
        } else {
            status.visibility = View.GONE
        }

        // A null number clears the text, so a recycled cell never shows the number of an earlier
        // item.
        if (item.number != null) {
            placementNumber.setText(item.number.toString())
        } else {
            placementNumber.setText("")
        }

        // The click listener is replaced on every bind, so it always calls the callback for the
        // item currently bound.
        placementView.setOnClickListener { onClick() }
    }
}
