/*
 * A view holder for a grid section header. It shows a per-category title containing the placement
 * count, and shows or hides the place-all action.
 */
package com.jalriro.ui.sketch

import android.view.View
import android.widget.TextView
import com.jalriro.R

class EnSketchPlaceExistingGridHeaderViewHolder(val headerView: View)
    : EnSketchPlaceExistingGridViewHolder(headerView) {

    override val itemType = GridItem.ItemType.Header

    val title: TextView =
            headerView.findViewById(R.id.sketch_toolbar_moisture_map_place_existing_grid_header_title)

    val placeAll: TextView =
            headerView.findViewById(R.id.sketch_toolbar_moisture_map_place_existing_grid_header_place_all)

    fun bindItem(item: GridItem.Header, onPlaceAll: () -> Unit) {
        val context = headerView.context.resources
        // The when covers every HeaderType, so each header category maps to its own title
        // resource.
        val resId = when (item.headerType) {
            GridItem.HeaderType.MoisturePoint -> R.string.moisture_points_title_with_count
            GridItem.HeaderType.Dehumidifier -> R.string.dehumidifiers_title_with_count
            GridItem.HeaderType.AirMover -> R.string.air_movers_title_with_count
            GridItem.HeaderType.AirScrubber -> R.string.air_scrubbers_title_with_count
            GridItem.HeaderType.Dryer -> R.string.dryers_title_with_count
            GridItem.HeaderType.Heater -> R.string.heaters_title_with_count
            GridItem.HeaderType.OtherEquipment -> R.string.other_equipment_title_with_count
        }
        // The string resource serves as a format pattern, and numberOfPlacement is passed in as
        // its argument.
        title.text = String.format(context.getString(resId), item.numberOfPlacement)
        placeAll.visibility = if (item.showPlaceAll) View.VISIBLE else View.GONE

        // The listener is cleared when place-all is hidden, because a recycled holder would
        // otherwise keep the callback from a header it bound earlier.
        if (item.showPlaceAll) {
            placeAll.setOnClickListener { onPlaceAll() }
        } else {
            placeAll.setOnClickListener(null)
        }
    }
}
