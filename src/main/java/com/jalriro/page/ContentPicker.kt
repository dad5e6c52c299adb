/*
 * Shows a sticky-header list of JSON items with positive and negative buttons, and reports the
 * user's choice through trigger events on the page. The page creates its fragment and passes
 * itself in, so onCreateView can build the ContentPickerAdapter from the page and its selection
 * mode. setListData stores the array on the page and feeds it to the list holder. The positive
 * button merges the adapter's state into that same array and sends it with "export", while the
 * negative button sends "cancel". The adapter reads the selection mode only when the view is
 * created, so setMultipleSelection must be called before that.
 */
package com.jalriro.page

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalriro.R
import com.jalriro.adapter.contentPickerAdapter.ContentPickerAdapter
import com.jalriro.jsenv.EventLoop
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.internal.BaseFragment
import com.jalriro.page.internal.BasePage
import com.jalriro.ui.EnButton2
import com.jalriro.util.JalriroError
import com.jalriro.util.viewholder.StickyListViewHolder
import com.jalriro.util.viewholder.ViewHolder

import org.json.JSONArray
import org.json.JSONObject

import se.emilsjolander.stickylistheaders.StickyListHeadersListView

class ContentPicker : BasePage() {

    private val fragment = ContentPickerFragment()

    /**
     * The array from the last setListData call, written on the UI thread; the positive button
     * requires it to be set.
     */
    private var jsonData: JSONArray? = null

    /**
     * Holds the inverse of the setMultipleSelection flag; it is false until set, so multiple
     * selection applies by default.
     */
    private var singleSelection: Boolean = false

    init {
        // Links the fragment to its page before any view exists; without this link onCreateView
        // attaches no adapter or handlers.
        this.fragment.setParent(this)
    }

    override fun getFragment(): BaseFragment {
        return fragment
    }

    override fun getBottomInsetColor(): Int? {
        return Color.WHITE
    }

    fun setListData(list_json: JSONArray) {
        EventLoop.runOnUiThread {
            jsonData = list_json
            // The stored array and the list contents change together in one UI-thread task.
            fragment.list.setData(list_json)
        }
    }

    fun setMultipleSelection(enabled: Boolean) {
        singleSelection = !enabled
    }

    /**
     * Both labels are set in one UI-thread task, and buttons is passed to JsEnv.nonNullString as
     * given, null included.
     */
    fun setButtons(buttons: JSONObject?) {
        EventLoop.runOnUiThread {
            fragment.positive.withView {
                it.text = JsEnv.nonNullString(buttons, "positive")
            }
            fragment.negative.withView {
                it.text = JsEnv.nonNullString(buttons, "negative")
            }
        }
    }

    class ContentPickerFragment : BaseFragment() {

        private var parent: ContentPicker? = null

        val list = StickyListViewHolder<ContentPickerAdapter, JSONArray>()
        val positive = ViewHolder<EnButton2>()
        val negative = ViewHolder<EnButton2>()

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            state: Bundle?
        ): View {
            val root = inflater.inflate(R.layout.page_content_picker, container, false)

            val contentPickerList = root.findViewById<StickyListHeadersListView>(R.id.page_content_picker_listview)
            val loading = root.findViewById<View>(R.id.page_content_picker_loading)

            // Copying the field to a local lets the non-null smart cast hold inside the click
            // lambdas.
            val parent = parent
            if (parent != null) {
                // The skipMedium size in pixels goes to the adapter with the page and the
                // selection mode as it is at this moment.
                val adapter = ContentPickerAdapter(
                    root.resources.getDimensionPixelSize(R.dimen.skipMedium),
                    parent,
                    parent.singleSelection
                )
                positive.setView(root.findViewById(R.id.page_content_picker_button_positive))
                        .setOnClickListener {
                            // The adapter writes its selection into the stored array in place, and
                            // that same object is then exported.
                            adapter.mergeIntoJSON(parent.jsonData!!)
                            parent.trigger("export", parent.jsonData)
                        }
                negative.setView(root.findViewById(R.id.page_content_picker_button_negative))
                        .setOnClickListener {
                            parent.trigger("cancel")
                        }
                list
                        .setProgress(loading)
                        .setList(contentPickerList, adapter)
            } else {
                // Reports a nonfatal error, but the inflated root is still returned with an empty
                // list and buttons that do nothing.
                JalriroError.nonfatal(
                    "ContentPickerFragment",
                    "Parent is not set before onCreateView",
                    Exception("ContentPickerFragment: Parent is not set before onCreateView")
                )
            }

            return root
        }

        override fun onDestroyView() {
            super.onDestroyView()
            list.destroy()
            positive.destroy()
            negative.destroy()
        }

        fun setParent(parent: ContentPicker) {
            this.parent = parent
        }

        /**
         * Forwards the event to the page; throws if setParent was never called.
         */
        fun trigger(event: String) {
            parent!!.trigger(event)
        }
    }

}
