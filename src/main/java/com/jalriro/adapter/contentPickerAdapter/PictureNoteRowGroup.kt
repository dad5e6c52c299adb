/*
 * Turns one picture note's JSON into a flat run of rows: a header, the pictures packed two per
 * row, and a footer. The section asks for rows by local index. getRow and getRowType map each
 * index in the same way, so the view type always matches the row that is bound.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.view.View
import android.view.ViewGroup
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.internal.BasePage
import com.jalriro.util.JSONArrayIterable
import org.json.JSONObject

internal class PictureNoteRowGroup(data: JSONObject, noteId: Int) {

    val header: PictureNoteHeader
    val footer: PictureNoteFooter
    val contentRows: List<PictureNoteRow>

    init {
        val name = JsEnv.nonNullString(data, "title")
        header = PictureNoteHeader(name, noteId)
        footer = PictureNoteFooter()

        val rows = ArrayList<PictureNoteRow>()

        var rowId = 0
        val array = data.optJSONArray("pictures")
        val iterator = JSONArrayIterable.JSONArrayIterator(array)
        var columnData = ArrayList<JSONObject>()
        while (iterator.hasNext()) {
            val datum = iterator.next()
            columnData.add(datum)
            // Each full pair becomes a row, and isLast is true when that pair used up the last
            // picture. Example: five pictures give rows [0,1], [2,3] and a leftover [4].
            if (columnData.size >= 2) {
                rows.add(PictureNoteRow(columnData, !iterator.hasNext(), noteId, rowId++))
                columnData = ArrayList<JSONObject>()
            }
        }

        // A leftover single picture forms its own row. The iterator is exhausted at this point, so
        // this row is always marked as last.
        if (columnData.size > 0) {
            rows.add(PictureNoteRow(columnData, !iterator.hasNext(), noteId, rowId++))
        }

        contentRows = rows
    }

    fun createRow(parent: ViewGroup, aspect: Float, padding: Int, row: Int): View =
            getRow(row).createRow(parent, aspect, padding)

    fun convertView(row: Int, convert: View, parent: ViewGroup, rowSection: ContentPickerSection, adapter: ContentPickerAdapter, page: BasePage): View =
        getRow(row).convertRow(convert, parent, rowSection, adapter, page)

    /**
     * Local index 0 is the header, contentRows.size+1 is the footer, and any index between them is
     * a content row. With three pictures there are two content rows, rowCount() is 4, and index 3
     * is the footer.
     */
    fun getRow(index: Int): ContentPickerSectionRow =
        when {
            index == 0 -> header
            index == contentRows.size+1 -> footer
            else -> contentRows[index-1]
        }

    fun getRowType(index: Int): ContentPickerAdapter.RowType =
        when {
            index == 0 -> ContentPickerAdapter.RowType.picturenoteheader
            index == contentRows.size+1 -> ContentPickerAdapter.RowType.picturenotefooter
            else -> ContentPickerAdapter.RowType.picturenotecontent
        }

    fun rowCount(): Int = contentRows.size+2
}
