/*
 * Shows a scrolling palette of fixed colors with one item per entry, each painted in its color and
 * labelled with that color's hex value. Tapping an item's button shows a short snackbar message.
 * The page creates its fragment lazily on first request. The fragment inflates the layout, stores
 * the RecyclerView, and attaches the adapter once the view exists. The adapter takes both its item
 * count and each bound color from the shared companion list.
 */
package com.jalriro.page

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalriro.R
import com.jalriro.page.internal.BaseFragment
import com.jalriro.page.internal.BasePage
import com.google.android.material.snackbar.Snackbar

class MagnifierPlaygroundPage : BasePage() {

    class MagnifierFragment : BaseFragment() {
        /**
         * Assigned in onCreateView and read in onViewCreated and by the click handlers, so it must
         * not be accessed before the view is created.
         */
        private lateinit var recyclerView : RecyclerView

        companion object {
            /**
             * Each entry is a packed ARGB int. The adapter's item count and positions come
             * straight from this list.
             */
            private val COLORS = listOf(
                -1739917,
                -1023342,
                -4560696,
                -6982195,
                -8812853,
                -10177034,
                -11549705,
                -11677471,
                -11684180,
                -8271996,
                -5319295,
                -30107,
                -2825897,
                -10929,
                -18611,
                -6190977,
                -7297874
            )
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view = inflater.inflate(R.layout.page_magnifier_playground, container, false)
            recyclerView = view.findViewById(R.id.recycler)
            return view
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // recyclerView is already set at this point, because onViewCreated runs only after
            // onCreateView has returned.
            recyclerView.adapter = PaletteAdapter()
        }

        inner class PaletteAdapter : RecyclerView.Adapter<PaletteAdapter.ViewHolder>() {

            inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
                val buttonView: Button = v.findViewById<Button>(R.id.button)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val itemLayout =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.page_magnifier_playground_item,
                        parent,
                        false
                    )
                return ViewHolder(itemLayout)
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                // position always stays below COLORS.size because getItemCount returns that size.
                val color = COLORS[position]
                holder.itemView.background = ColorDrawable(color)
                // Negative ints print as eight hex digits in two's complement; for example, -1
                // would read as "#FFFFFFFF".
                holder.buttonView.text = "#" + Integer.toHexString(color).uppercase()

                // Set on every bind because a recycled holder still carries the listener from its
                // previous position.
                holder.buttonView.setOnClickListener {
                    val snackbar =
                        Snackbar.make(
                            recyclerView,
                            R.string.magnifier_playground_cheers,
                            Snackbar.LENGTH_SHORT
                        )
                    // The ?. lookup tolerates a snackbar layout without that text view, and in
                    // that case the text color is left unchanged.
                    snackbar.view.findViewById<TextView>(R.id.snackbar_text)?.setTextColor(
                        android.graphics.Color.WHITE
                    )
                    snackbar.show()
                }
            }

            override fun getItemCount(): Int = COLORS.size
        }
    }

    /**
     * Built on the first getFragment call and reused after that.
     */
    private val fragment: MagnifierFragment by lazy { MagnifierFragment() }

    override fun getFragment(): BaseFragment {
        return fragment
    }
}
