/*
 * Drives the delete target shown while a moisture map sticker is dragged. render takes the current
 * state handler and sets the bin's visibility, tint, scale and inner icon from it. The bin starts
 * hidden and stays hidden for any handler that is not a dragging MoistureMapMoveHandler.
 */
package com.jalriro.ui.sketch

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalriro.R
import com.jalriro.model.sketch.state.MoistureMapMoveHandler
import com.jalriro.model.sketch.state.StateHandler

class MoistureMapTrashBin(inflater: LayoutInflater) {
	val root: View = inflater.inflate(R.layout.sketch_toolbar_moisture_map_delete_root, null, false)
	private val deleteIcon: ImageView = root.findViewById(R.id.sketch_toolbar_moisture_map_delete_icon)
	private val innerIcon: ImageView = root.findViewById(R.id.sketch_toolbar_moisture_map_delete_inner_icon)
	private val text: TextView = root.findViewById(R.id.sketch_toolbar_moisture_map_delete_text)

	init {
		deleteIcon.setColorFilter(Color.BLACK)
		root.visibility = View.GONE
	}

	/**
	 * While dragging, both branches set the scale and the visibility of the text and inner icon,
	 * so the bin's look depends only on the handler passed in.
	 */
	fun render(handler: StateHandler<*>) {
		if (handler is MoistureMapMoveHandler) {
			if (handler.isDragging) {
				root.visibility = View.VISIBLE
				deleteIcon.setColorFilter(
					if (handler.deletable) Color.BLACK else Color.GRAY
				)
				// This enlarges the bin by 1.3 and swaps the label for the dragged sticker's icon.
				// If currentMoving is null, the inner icon keeps its previous image.
				if (handler.isDeleting) {
					// change scale
					text.visibility = View.INVISIBLE
					root.scaleX = 1.3f
					root.scaleY = 1.3f
					innerIcon.visibility = View.VISIBLE
					val currentMovingSticker = handler.currentMoving
					if (currentMovingSticker != null) {
						val resource = currentMovingSticker.iconId
						innerIcon.setImageResource(resource)
					}
				} else {
					root.scaleX = 1f
					root.scaleY = 1f
					innerIcon.visibility = View.INVISIBLE
					text.visibility = View.VISIBLE
				}
			} else {
				root.visibility = View.GONE
			}
		} else {
			root.visibility = View.GONE
		}
	}
}
