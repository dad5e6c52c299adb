/*
 * Builds two-cell grid rows for the content picker. createRow makes an empty aspect-ratio
 * container, and convertRow fills it through populateRow and createCell, binds each JSON cell with
 * convertCell and hides slots that have no data. Selection state is not kept here: it lives in
 * ContentPickerAdapter, keyed by section id and a cell id derived from rowId. Subclasses supply
 * the cell layout and the ids of its backdrop and overlay views. A click toggles selection in the
 * adapter, updates that cell's overlay at once and then asks the adapter to refresh.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.jalriro.R
import com.jalriro.drawable.FloorFadeDrawable
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.internal.BasePage
import com.jalriro.ui.EnAspectLinearLayout
import com.jalriro.ui.brand.Brand
import org.json.JSONObject

/**
 * cells are matched by position to the row's child views, rowId is this row's index within its
 * section, and isLast decides whether the row gets bottom padding.
 */
internal abstract class ItemRow(private val cells: List<JSONObject>, private val isLast: Boolean, protected val rowId: Int) : ContentPickerSectionRow {
    protected abstract
    /**
     * createCell and convertCell look up cellBackdropId and cellOverlayId inside this layout, so
     * it must contain both views.
     */
    @LayoutRes fun cellLayoutId(): Int

    @IdRes
    protected abstract fun cellBackdropId(): Int

    @IdRes
    protected abstract fun cellOverlayId(): Int

    /**
     * Open so subclasses can route selection elsewhere; by default it delegates straight to the
     * adapter.
     */
    open fun toggleSelection(sectionId: Int, cellId: Int, adapter: ContentPickerAdapter) {
        adapter.toggleSelection(sectionId, cellId)
    }

    open fun isSelected(sectionId: Int, cellId: Int, adapter: ContentPickerAdapter): Boolean {
        return adapter.isSelected(sectionId, cellId)
    }

    // Intentionally leaving sub classes the ability to override this, in case they need to mess with spacing stuff
    override fun createRow(parent: ViewGroup, aspectRatio: Float, padding: Int): View {
        // Only top and right padding are set here, because each cell's left margin in populateRow
        // supplies the left gutters and convertRow sets the bottom padding.
        val row = EnAspectLinearLayout(parent.context, aspectRatio)
        row.setPadding(0, padding, padding, 0)
        return row
    }

    private fun createCell(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(parent.context)
        val cell = inflater.inflate(cellLayoutId(), parent, false)
        val resources = parent.resources
        val borderSize = resources.getDimensionPixelSize(R.dimen.singlePixel)
        // The cell backdrop gets a FloorFadeDrawable built from a single-pixel gray border and the
        // brand primary color.
        val borderColor = resources.getColor(R.color.enBorderGray)
        val backgroundColor = Brand.getPrimary()
        val backgroundDrawable = FloorFadeDrawable(borderSize.toFloat(), borderColor, backgroundColor)
        cell.findViewById<View>(cellBackdropId()).background = backgroundDrawable
        return cell
    }

    /**
     * Width 0 with weight 1 against weightSum 2 splits the row evenly between the cells. The loop
     * adds only the missing children, so a recycled row keeps its existing cells.
     */
    private fun populateRow(rowView: EnAspectLinearLayout, padding: Int) {
        with(rowView) {
            weightSum = 2F
            while (childCount < 2) {
                val child = createCell(this)
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1F)
                params.setMargins(padding, 0, 0, 0)
                addView(child, params)
            }
        }
    }

    override fun convertRow(convert: View, parent: ViewGroup, rowSection: ContentPickerSection, adapter: ContentPickerAdapter, page: BasePage): View {
        val row = convert as EnAspectLinearLayout

        populateRow(row, adapter.padding)

        // cellId numbers cells across the whole section; for example, the second cell (cellIdx 1)
        // of the row with rowId 3 gets 3 * 2 + 1 = 7.
        var cellIdx = 0
        for (cellData in cells) {
            val sectionRow = rowId
            val sectionId = rowSection.sectionId
            // Each row holds two cells
            val cellId = sectionRow * 2 + cellIdx

            val cell = row.getChildAt(cellIdx)
            val isSelected = isSelected(sectionId, cellId, adapter)
            // A recycled row may have had this slot hidden by the loop below, so it is made
            // visible again.
            cell.visibility = View.VISIBLE
            convertCell(cell, cellData, isSelected, page)
            // Setting the listener on every bind replaces any listener left from an earlier
            // binding of a recycled view.
            cell.setOnClickListener {
                toggleSelection(sectionId, cellId, adapter)
                val isNowSelected = isSelected(sectionId, cellId, adapter)
                val overlayImage = cell.findViewById<ImageView>(cellOverlayId())
                // The overlay is updated directly so the change shows before the adapter rebinds.
                overlayImage.visibility = if (isNowSelected) View.VISIBLE else View.INVISIBLE
                adapter.notifyDataSetChanged()
            }

            ++cellIdx
        }

        // With one cell of data, the second slot becomes INVISIBLE rather than GONE, so the
        // remaining cell still takes half the width.
        while (cellIdx < 2) {
            row.getChildAt(cellIdx).visibility = View.INVISIBLE
            ++cellIdx
        }

        // Only the section's final row gets bottom padding, so the gap below it matches the gaps
        // between rows.
        val bottomPadding = if (isLast) adapter.padding else 0
        row.setPadding(0, adapter.padding, adapter.padding, bottomPadding)

        return row
    }

    open fun convertCell(cell: View, json: JSONObject, isSelected: Boolean, page: BasePage) {
        // The overlay always shows the checked checkbox image, and only its visibility shows the
        // selection state.
        val overlay = cell.findViewById<ImageView>(cellOverlayId())
        overlay.run {
            setImageResource(R.drawable.checkbox_square_checked)
            visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        }

        // ?.let skips layouts that have no center image.
        cell.findViewById<ImageView>(R.id.asset_row_cell_center_image)?.let { centerImage ->
            val projectionType = JsEnv.nonNullString(json, "projectionType")
            // Any non-empty projectionType shows the 360 photo icon, tinted white when selected
            // and in the checkbox background color otherwise.
            if (projectionType.isNotEmpty()) {
                centerImage.run {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.vdom_camera_360_photo_inverse)
                    if (isSelected) {
                        setColorFilter(ContextCompat.getColor(cell.context, R.color.enWhite))
                    } else {
                        setColorFilter(ContextCompat.getColor(cell.context, R.color.noteCheckboxBackground))
                    }
                }
            } else {
                centerImage.visibility = View.INVISIBLE
            }
        }
    }
}
