/*
 * Contract for a picker row that creates its view and binds data into it; CELLS_PER_ROW fixes two
 * cells per row.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.view.View
import android.view.ViewGroup
import com.jalriro.page.internal.BasePage

internal interface ContentPickerSectionRow {
    fun createRow(parent: ViewGroup, aspect: Float, padding: Int): View

    fun convertRow(convert: View, parent: ViewGroup, rowSection: ContentPickerSection, adapter: ContentPickerAdapter, page: BasePage): View

    companion object {
        const val CELLS_PER_ROW = 2
    }

}
