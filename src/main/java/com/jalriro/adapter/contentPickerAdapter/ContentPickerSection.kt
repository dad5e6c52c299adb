package com.jalriro.adapter.contentPickerAdapter

import android.view.View
import android.view.ViewGroup
import com.jalriro.page.internal.BasePage

/**
 * Base for one content picker section: a header and rowCount() rows, which the subclass creates
 * and binds.
 */
internal abstract class ContentPickerSection(val headerName: String, val sectionId: Int) {

    /**
     * Used to tell the ContentPicker Section realization to update cached data in response to new datasets.
     *
     * Because notifyDataSetChanged is called on ContentPickerAdapter, inner adapters may
     * need to be notified.
     */
    open fun notifyInnerAdapter() = Unit

    /**
     * Row indexes passed to the methods below run from 0 to rowCount() - 1.
     */
    abstract fun rowCount(): Int

    abstract fun getRowType(row: Int): ContentPickerAdapter.RowType

    abstract fun getHeaderStyle(): HeaderStyle

    abstract fun createRow(parent: ViewGroup, aspect: Float, padding: Int, row: Int): View

    abstract fun convertRow(row: Int, convert: View, parent: ViewGroup, rowSection: ContentPickerSection, adapter: ContentPickerAdapter, page: BasePage): View

    companion object {
        /**
         * Header height and font size for each style; control header sections use Large.
         */
        enum class HeaderStyle {
            Small{
                override fun headerHeight(): Float = 56.0f
                override fun fontSize(): Float = 22.0f
            }, Large {
                override fun headerHeight(): Float = 83.0f
                override fun fontSize(): Float = 25.0f
            };

            abstract fun headerHeight(): Float
            abstract fun fontSize(): Float
        }

    }
}
