/*
 * Builds the toolbar menu for placing a room's existing unlinked items: it inflates the layout,
 * wires two tabs, and fills a three-column grid through EnSketchPlaceExistingGridAdapter.
 * Selecting either tab is the path that changes state. It flips both tab backgrounds and
 * typefaces, rebuilds the adapter's items from the toolbar's unlinkedPlacementConfig for equipment
 * or moisture points, and toggles the grid against the empty placeholder. The equipment tab
 * background's selected flag doubles as the stored tab state that getCurrentConnectAllType reads
 * back, and Cancel returns the toolbar to its primary state.
 */
package com.jalriro.ui.sketch

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalriro.R
import com.jalriro.ui.EnButton2

class EnSketchPlaceExistingMenuRenderer(inflater: LayoutInflater, toolbar: EnSketchEditToolbar) {

    val menu: View
    /**
     * Captured once at construction, so both tab handlers rebuild their item lists from this same
     * config.
     */
    private val config = toolbar.unlinkedPlacementConfig

    private val equipmentTab: TextView
    private val equipmentTabBackground: TabBackgroundDrawable
    private val moisturePointsTabBackground: TabBackgroundDrawable
    private val moisturePointsTab: TextView
    private val roomNameHeader: TextView
    private val emptyPlaceholder: TextView
    private val gridAdapter: EnSketchPlaceExistingGridAdapter
    private val grid: RecyclerView

    /**
     * Assignment order matters here: gridAdapter and grid must exist before selectEquipmentTab
     * runs at the end, since it sets adapter items and grid visibility.
     */
    init {
        // Inflate the menu
        menu = inflater.inflate(R.layout.sketch_toolbar_moisture_map_place_existing, toolbar as ViewGroup, false)

        // Grab the connect tabs
        equipmentTabBackground = TabBackgroundDrawable(inflater.context)
        moisturePointsTabBackground = TabBackgroundDrawable(inflater.context)

        equipmentTab = menu.findViewById(R.id.sketch_toolbar_place_existing_equipment_tab)
        equipmentTab.background = equipmentTabBackground
        equipmentTab.setOnClickListener { selectEquipmentTab() }

        moisturePointsTab = menu.findViewById(R.id.sketch_toolbar_place_existing_moisture_point_tab)
        moisturePointsTab.background = moisturePointsTabBackground
        moisturePointsTab.setOnClickListener { selectMoisturePointsTab() }

        // Set the name of the room we're completing the placements for
        roomNameHeader = menu.findViewById(R.id.sketch_toolbar_place_existing_room_name)
        roomNameHeader.text = toolbar.unlinkedPlacementConfig.roomName

        // Empty placeholder
        emptyPlaceholder = menu.findViewById(R.id.sketch_toolbar_place_existing_empty_placeholder)

        // Create adapter
        gridAdapter = EnSketchPlaceExistingGridAdapter(toolbar, this)

        // Grab grid and prepare it
        grid = menu.findViewById(R.id.sketch_toolbar_place_existing_grid)
        grid.adapter = gridAdapter
        // Three columns, and each item's itemType.spanSize says how many of them it covers; the
        // lookup reads adapter items by position, so it always follows whichever list the current
        // tab installed.
        grid.layoutManager = GridLayoutManager(inflater.context, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val item = gridAdapter.items[position]
                    return item.itemType.spanSize
                }
            }
        }

        // Default selected tab: Equipment
        selectEquipmentTab()

        // Cancel
        menu.findViewById<EnButton2>(R.id.sketch_toolbar_place_existing_cancel_button).setOnClickListener { toolbar.animateBackToPrimary() }
    }

    private fun selectEquipmentTab() {
        equipmentTabBackground.selected = true
        emptyPlaceholder.text = menu.context.getText(R.string.all_existing_equipment_have_been_placed)
        equipmentTab.setTypeface(null, Typeface.BOLD)

        moisturePointsTabBackground.selected = false
        moisturePointsTab.setTypeface(null, Typeface.NORMAL)

        // Replaces the items with a fresh list compiled for equipment, and placeholder visibility
        // is recomputed afterward because it reads this list.
        gridAdapter.items = GridItem.compileUnlinkedPlacementConfig(config, forEquipment = true)
        invalidatePlaceholderVisibility()
    }

    private fun selectMoisturePointsTab() {
        moisturePointsTabBackground.selected = true
        moisturePointsTab.setTypeface(null, Typeface.BOLD)
        emptyPlaceholder.text = menu.context.getText(R.string.all_existing_moisture_points_have_been_placed)

        equipmentTabBackground.selected = false
        equipmentTab.setTypeface(null, Typeface.NORMAL)

        gridAdapter.items = GridItem.compileUnlinkedPlacementConfig(config, forEquipment = false)
        invalidatePlaceholderVisibility()
    }

    private fun invalidatePlaceholderVisibility() {
        // An empty list shows only the placeholder text set by the tab handler, and any items show
        // only the grid.
        val visible = gridAdapter.items.isNotEmpty()
        emptyPlaceholder.visibility = if (visible) View.GONE else View.VISIBLE
        grid.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Gets the connect-all type matching the currently selected tab
     */
    fun getCurrentConnectAllType(): ConnectType {
        // Any state other than the equipment tab being selected maps to moisture points.
        return if (equipmentTabBackground.selected) {
            ConnectType.ConnectAllEquipment
        } else {
            ConnectType.ConnectAllMoisturePoint
        }
    }
}
