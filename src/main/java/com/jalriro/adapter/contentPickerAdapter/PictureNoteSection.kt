/*
 * Lays out a whole picture-notes section as one continuous row range built from several note
 * groups. The constructor walks the "content" array, gives each group a note id by its position
 * and records the row where that group starts. createRow, convertRow and getRowType then translate
 * a section row into a group and a local row within it.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.view.View
import android.view.ViewGroup
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.internal.BasePage
import com.jalriro.util.JSONArrayIterable
import java.util.TreeMap
import org.json.JSONObject

internal class PictureNoteSection(
    data: JSONObject, sectionId: Int
) : ContentPickerSection(JsEnv.nonNullString(data, "title"), sectionId) {

    /**
     * The keys are each group's first row in ascending order, so floorKey finds the group that a
     * row falls in.
     */
    private val groups = TreeMap<Int, PictureNoteRowGroup>()
    private val totalRows: Int

    init {
        var start = 0
        var id = 0
        val array = data.optJSONArray("content")
        JSONArrayIterable(array).forEach {
            val groupRowStart = start
            val group = PictureNoteRowGroup(it, id++)
            groups[groupRowStart] = group
            start += group.rowCount()
        }
        // This is the sum of all group row counts, which is the start a further group would get.
        totalRows = start
    }

    override fun createRow(parent: ViewGroup, aspect: Float, padding: Int, row: Int): View {
        // Example: groups of 4 and 3 rows are keyed 0 and 4. For row 5, floorKey gives 4, so the
        // second group is asked for local row 1, its first content row. With no groups, every
        // lookup throws.
        val rowStart = groups.floorKey(row) ?: throw RuntimeException("$row does not exist in ${groups.keys}")
        val group = groups[rowStart]!!
        return group.createRow(parent, aspect, padding, row-rowStart)
    }

    override fun convertRow(row: Int, convert: View, parent: ViewGroup, rowSection: ContentPickerSection, adapter: ContentPickerAdapter, page: BasePage): View {
        val rowStart = groups.floorKey(row) ?: throw RuntimeException("$row does not exist in ${groups.keys}")
        val group = groups[rowStart]!!
        return group.convertView(row-rowStart, convert, parent, rowSection, adapter, page)
    }

    override fun getRowType(row: Int): ContentPickerAdapter.RowType {
        val rowStart = groups.floorKey(row) ?: throw RuntimeException("$row does not exist in ${groups.keys}")
        val group = groups[rowStart]!!
        return group.getRowType(row-rowStart)
    }

    override fun rowCount(): Int = totalRows

    override fun getHeaderStyle(): ContentPickerSection.Companion.HeaderStyle = ContentPickerSection.Companion.HeaderStyle.Small
}
