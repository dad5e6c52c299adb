package com.jalriro.adapter.contentPickerAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jalriro.R
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.internal.BasePage
import org.json.JSONObject

/**
 * Implementation of the [ContentPickerSection] class with handling for the content picker.
 *
 * @param data The [JSONObject] to parse data from.
 * @param sectionId The ID of this section in the overall content picker list.
 * @param adapter The general notes screen adapter.
 */
internal class GeneralNoteSection(data: JSONObject, sectionId: Int, adapter: ContentPickerAdapter) : ContentPickerSection(JsEnv.nonNullString(data, "title"), sectionId) {
    /**
     * valueOf throws IllegalArgumentException if "render_type" is not a RowType constant name.
     * Every row of this section reports this one type.
     */
    private val rowTypeUnsafe: ContentPickerAdapter.RowType = ContentPickerAdapter.RowType.valueOf(JsEnv.nonNullString(data, "render_type"))
    private val innerAdapter = GeneralNoteSectionAdapter(this, adapter)

    /**
     * Must stay above the `empty` initializer. Kotlin runs initializers in declaration order, so
     * moving it later would make `empty` always see an item count of 0.
     */
    init {
        innerAdapter.setData(data)
    }

    /*  We can safely cache this as the number of general notes doesn't change (unlike equipment) */
    private val empty = innerAdapter.itemCount == 0

    override fun getRowType(row: Int): ContentPickerAdapter.RowType {
        return rowTypeUnsafe
    }

    /**
     * The whole note list is one outer row: a nested RecyclerView, or the placeholder when there
     * are no notes.
     */
    override fun createRow(parent: ViewGroup, aspect: Float, padding: Int, row: Int): View {
        // Check whether there are any notes to render.
        // For the general notes screen, when the screen is empty, we render a simple placeholder
        if (empty) {
            return LayoutInflater.from(parent.context).inflate(R.layout.content_picker_general_note_placeholder, parent, false)
        }
        val rowView: View

        // Construct the RecyclerView
        val recyclerView = RecyclerView(parent.context)

        // Construct the ItemTouchHelper associated with this recycler view
        val constructor: ItemTouchHelper.Callback = GeneralNoteRowCallback(innerAdapter)
        val itemTouchHelper = ItemTouchHelper(constructor)

        rowView = recyclerView

        // Set the appropriate adapter, layout manager, and attach the item touch helper to the recycler view
        recyclerView.adapter = innerAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.isNestedScrollingEnabled = false
        itemTouchHelper.attachToRecyclerView(recyclerView)

        // Disable change animations on the recycler view
        val simpleItemAnimator = recyclerView.itemAnimator as SimpleItemAnimator
        // Change animations are off, so the notifyItemChanged calls made during drags and taps
        // rebind rows without a cross-fade.
        simpleItemAnimator.supportsChangeAnimations = false

        return rowView
    }

    override fun notifyInnerAdapter() {
        innerAdapter.notifyDataSetChanged()
    }

    override fun getHeaderStyle(): ContentPickerSection.Companion.HeaderStyle =
        ContentPickerSection.Companion.HeaderStyle.Large

    /**
     * The view from createRow is reused unchanged, since it already holds the nested list.
     */
    override fun convertRow(row: Int, convert: View, parent: ViewGroup, rowSection: ContentPickerSection, adapter: ContentPickerAdapter, page: BasePage): View {
        return convert
    }

    /**
     * Always exactly one row, even when empty, because the placeholder takes the row's place.
     */
    override fun rowCount(): Int {
        return 1
    }
}
