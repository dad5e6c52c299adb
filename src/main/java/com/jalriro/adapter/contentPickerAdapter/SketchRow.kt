/*
 * Gives ItemRow the sketch cell layout and its backdrop and overlay ids. After ItemRow's shared
 * binding, it fills each cell with a sketch thumbnail built from the cell's overlay and background
 * picture, plus a title label.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.view.View
import android.widget.TextView
import com.jalriro.R
import com.jalriro.jsenv.JsEnv
import com.jalriro.model.picture.Picture
import com.jalriro.page.internal.BasePage
import com.jalriro.ui.sketch.EnSketchView
import org.json.JSONObject

internal class SketchRow(cells: List<JSONObject>, isLast: Boolean, rowId: Int) : ItemRow(cells, isLast, rowId) {

  override fun cellLayoutId(): Int {
    return R.layout.grid_adapter_cell_sketch
  }

  override fun cellBackdropId(): Int {
    return R.id.grid_adapter_cell_sketch_backdrop
  }

  override fun cellOverlayId(): Int {
    return R.id.grid_adapter_cell_sketch_overlay
  }

  override fun convertCell(cell: View, json: JSONObject, selected: Boolean, page: BasePage) {
    // The base binding runs first, and the sketch-specific views are then filled on top of it.
    super.convertCell(cell, json, selected, page)

    // getJSONObject throws JSONException if a cell has no "sketch" object. The background and
    // overlay are read with opt calls and may be absent.
    val sketch = json.getJSONObject("sketch")
    val background = Picture.fromJSON(json.optJSONObject("background"))

    val view = cell.findViewById<EnSketchView>(R.id.grid_adapter_cell_sketch_thumbnail)
    view.setParent(page, false, null, null)
    view.setOverlay(sketch.optJSONObject("overlay"))
    view.setBackgroundPicture(background)
    view.centre()

    val label = cell.findViewById<TextView>(R.id.grid_adapter_cell_sketch_label)
    label.text = JsEnv.nonNullString(json, "title")
  }
}
