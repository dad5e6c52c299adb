/*
 * Shows one note section of the content picker as a single outer row. That row is a placeholder
 * when the JSON "content" holds no notes, and otherwise a nested RecyclerView driven by
 * NoteSectionAdapter. The adapter is filled once in init, so whether the section is empty is fixed
 * for its lifetime. notifyInnerAdapter lets the outer adapter refresh the nested list, and every
 * row reports render_type as its row type.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jalriro.R
import com.jalriro.adapter.contentPickerAdapter.ContentPickerAdapter.RowType
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.internal.BasePage
import org.json.JSONObject

internal class NoteSection(data: JSONObject, sectionId: Int, adapter: ContentPickerAdapter) :
        ContentPickerSection(JsEnv.nonNullString(data, "title"), sectionId) {

    /**
     * valueOf throws IllegalArgumentException unless render_type exactly names a RowType constant.
     */
    private val rowType = RowType.valueOf(JsEnv.nonNullString(data, "render_type"))
    private val empty: Boolean
    private val sectionAdapter = NoteSectionAdapter(this, adapter)

    init {
        sectionAdapter.setData(data)
        // This must come after setData, since itemCount is 0 until the rows are loaded.
        empty = sectionAdapter.itemCount == 0
    }

    override fun getHeaderStyle(): ContentPickerSection.Companion.HeaderStyle {
        return ContentPickerSection.Companion.HeaderStyle.Large
    }

    override fun rowCount(): Int {
        // The whole note list sits in one outer row, and the nested list does its own layout.
        return 1
    }

    override fun notifyInnerAdapter() {
        sectionAdapter.notifyDataSetChanged()
    }

    override fun createRow(parent: ViewGroup, aspectRatio: Float, padding: Int, row: Int): View {
        if (empty) {
            val inflater = LayoutInflater.from(parent.context)
            return inflater.inflate(R.layout.content_picker_general_note_placeholder, parent, false)
        } else {
            val layout = RecyclerView(parent.context)
            // Row dragging behaves differently for the general note section
            val callback = NoteRowCallback(sectionAdapter, rowType == RowType.generalNote)
            val touchHelper = ItemTouchHelper(callback)
            layout.layoutManager = LinearLayoutManager(layout.context)
            // With nested scrolling off, the inner list scrolls along with the outer one.
            layout.isNestedScrollingEnabled = false
            touchHelper.attachToRecyclerView(layout)
            (layout.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            return layout
        }
    }

    override fun convertRow(row: Int, convert: View, parent: ViewGroup, rowSection: ContentPickerSection, adapter: ContentPickerAdapter, page: BasePage): View {
        // The placeholder is not a RecyclerView, so as? leaves it unchanged.
        val layout = convert as? RecyclerView
        layout?.adapter = sectionAdapter
        return convert
    }

    override fun getRowType(row: Int): RowType {
        return rowType
    }
}
