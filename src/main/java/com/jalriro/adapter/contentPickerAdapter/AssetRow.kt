/*
 * Binds one asset cell in a picker row. After the base ItemRow binding, it chooses a thumbnail
 * placeholder and picture from the cell's JSON, then styles the label by whether a picture was
 * found. The layout, backdrop and overlay IDs returned here tie the shared ItemRow logic to the
 * asset cell layout.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalriro.R
import com.jalriro.jsenv.JsEnv
import com.jalriro.model.picture.Picture
import com.jalriro.page.internal.BasePage
import com.jalriro.ui.EnThumbnail
import org.json.JSONObject

internal class AssetRow(cells: List<JSONObject>, isLast: Boolean, rowId: Int) : ItemRow(cells, isLast, rowId) {

    override fun cellLayoutId(): Int = R.layout.asset_row_cell
    override fun cellBackdropId(): Int = R.id.asset_row_cell_backdrop
    override fun cellOverlayId(): Int = R.id.asset_row_cell_overlay

    override fun convertCell(cell: View, json: JSONObject, selected: Boolean, page: BasePage) {
        super.convertCell(cell, json, selected, page)

        cell.findViewById<EnThumbnail>(R.id.asset_row_cell_thumbnail).run {
            // The placeholder is set only when the key holds a non-null value.
            if (! json.isNull("placeholder")) {
                val placeholder = ContentPickerAdapter.SubordinatePlaceholder.from(json)
                setPlaceholder(placeholder.resourceId)
            }
        }


        // The source order is frame, then video, then picture, so a cell with both frame and video
        // shows the frame. Only the video branch builds the Picture through its constructor, with
        // the true flag. The result can be null, and the label styling below checks for that.
        val maybe_picture = if (! json.isNull("frame")) { Picture.fromJSON(json.optJSONObject("frame")) } else if(! json.isNull("video")) { Picture(json.optJSONObject("video"), true) } else { Picture.fromJSON(json.optJSONObject("picture"))}
        cell.findViewById<EnThumbnail>(R.id.asset_row_cell_thumbnail).picture = maybe_picture

        cell.findViewById<TextView>(R.id.asset_row_cell_label).run {
            text = JsEnv.nonNullString(json, "name")

            // With no picture, the backdrop is hidden and the label turns gray. Both branches set
            // visibility and color, so a reused cell never keeps the other state.
            if (maybe_picture == null) {
                cell.findViewById<View>(R.id.asset_row_cell_backdrop).visibility = View.GONE
                setTextColor(ContextCompat.getColor(cell.context, R.color.enGray1))
            } else {
                cell.findViewById<View>(R.id.asset_row_cell_backdrop).visibility = View.VISIBLE
                setTextColor(ContextCompat.getColor(cell.context, R.color.enWhite))
            }
        }


    }
}
