/*
 * A horizontal RecyclerView that snaps one page at a time and centres its first and last pages.
 * setSize fixes the measured height and the page width used for the end margins, spacing sets the
 * gap between neighbours, and index scrolls smoothly to a page. When scrolling settles, the
 * listener reports the first fully visible position.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class MultiViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private var pageHeight: Int = 0
    private var pageWidth: Int = 0
    var index: Int = 0
        set(value) {
            field = value
            // Setting index always scrolls, even to the same value; user scrolling does not write
            // back into this field.
            smoothScrollToPosition(field)
        }
    var spacing: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    init {
        layoutManager = LinearLayoutManager(context).apply { orientation = HORIZONTAL }
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reports only when idle, after the snap helper finishes, and skips NO_POSITION,
                // which occurs when no page is fully visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val index =
                            (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    if (index != RecyclerView.NO_POSITION) {
                        onIndexChangeListener?.invoke(index)
                    }
                }
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width follows the parent spec and height is pageHeight, which is zero until setSize
        // runs.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), pageHeight)
    }

    fun setSize(pageWidth: Int, pageHeight: Int) {
        this.pageWidth = pageWidth
        this.pageHeight = pageHeight
        requestLayout()
    }

    private var onIndexChangeListener: ((Int) -> Unit)? = null

    fun setOnIndexChangeListener(listener: ((Int) -> Unit)?) {
        onIndexChangeListener = listener
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            // The decoration is swapped inside post because RecyclerView throws if item
            // decorations change during layout; removing index 0 assumes that slot holds the
            // decoration added here.
            post {
                if (itemDecorationCount > 0) {
                    removeItemDecorationAt(0)
                }
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                        val position = parent.getChildAdapterPosition(view)
                        val isFirst = position == 0
                        val isLast = position + 1 == parent.adapter?.itemCount
                        // For a width of 1080 and a pageWidth of 800, the margin is 140, so the
                        // end pages sit centred. Inner sides get spacing / 2 each, so neighbouring
                        // pages end up spacing apart.
                        val margin = (r - l - pageWidth) / 2
                        outRect.left = if (isFirst) margin else spacing / 2
                        outRect.right = if (isLast) margin else spacing / 2
                    }
                })
            }
        }
    }
}
