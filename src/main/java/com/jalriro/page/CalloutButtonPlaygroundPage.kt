/*
 * Turns a JSON array of callout button descriptions into a vertical stack of CalloutButtonView
 * rows inside a fragment. setCalloutButtons decodes each entry on the calling thread and then
 * posts the finished list to the UI thread. The fragment keeps its container in a ViewHolder that
 * is filled in onCreateView and destroyed in onDestroyView. setButtons reaches the container only
 * through that holder's withView.
 */
package com.jalriro.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.jalriro.R
import com.jalriro.jsenv.EventLoop
import com.jalriro.page.internal.BaseFragment
import com.jalriro.page.internal.BasePage
import com.jalriro.ui.calloutbutton.CalloutButtonProps
import com.jalriro.ui.calloutbutton.CalloutButtonView
import com.jalriro.util.viewholder.ViewHolder

import kotlin.math.roundToInt

import org.json.JSONArray

class CalloutButtonPlaygroundPage : BasePage() {

    private val fragment = CalloutButtonFragment()

    override fun getFragment(): BaseFragment = fragment

    fun setCalloutButtons(data: JSONArray) {
        val states = ArrayList<CalloutButtonProps>()
        for (i in 0 until data.length()) {
            val state = CalloutButtonProps.decode(data.getJSONObject(i))
            // Entries that decode to null are dropped, so fewer rows than data.length() can
            // appear.
            if (state != null) states.add(state)
        }
        // Only the view update is posted; decoding has already finished on the caller's thread.
        EventLoop.runOnUiThread {
            fragment.setButtons(states)
        }
    }

    class CalloutButtonFragment : BaseFragment() {

        private val containerViewHolder = ViewHolder<LinearLayout>()

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val root = inflater.inflate(R.layout.page_callout_playground, container, false)
            containerViewHolder.setView(root.findViewById(R.id.callout_playground_container))
            return root
        }

        override fun onDestroyView() {
            containerViewHolder.destroy()
            super.onDestroyView()
        }

        fun setButtons(states: List<CalloutButtonProps>) {
            // The container is cleared on each call, so a second call replaces the rows instead of
            // appending to them.
            containerViewHolder.withView { container ->
                container.removeAllViews()
                // The skipSmall dimension is rounded to whole pixels and used as every row's
                // bottom margin, the last row's included.
                val margin = resources.getDimension(R.dimen.skipSmall).roundToInt()
                states.forEach { state ->
                    val view = CalloutButtonView(container.context)
                    val lp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.bottomMargin = margin
                    view.layoutParams = lp
                    view.state = state
                    container.addView(view)
                }
            }
        }
    }
}
