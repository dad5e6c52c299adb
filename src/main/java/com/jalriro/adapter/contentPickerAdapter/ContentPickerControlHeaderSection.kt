/*
 * Represents a section that carries only a title under the large header style. It reports one row
 * of the empty type and renders that row as a bare View, so the header is its only visible
 * content.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.view.View
import android.view.ViewGroup
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.internal.BasePage
import org.json.JSONObject

internal class ContentPickerControlHeaderSection(data: JSONObject, sectionId: Int) : ContentPickerSection(JsEnv.nonNullString(data, "title"), sectionId) {
    override fun rowCount(): Int = 1

    override fun getRowType(row: Int): ContentPickerAdapter.RowType = ContentPickerAdapter.RowType.emptyRow

    override fun getHeaderStyle(): ContentPickerSection.Companion.HeaderStyle = ContentPickerSection.Companion.HeaderStyle.Large

    override fun createRow(parent: ViewGroup, aspect: Float, padding: Int, row: Int): View {
        return View(parent.context)
    }

    /**
     * The row has nothing to bind, so the given view is returned unchanged.
     */
    override fun convertRow(row: Int, convert: View, parent: ViewGroup, rowSection: ContentPickerSection, adapter: ContentPickerAdapter, page: BasePage): View {
        return convert
    }
}
