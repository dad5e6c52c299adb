/*
 * Stacks ordinary children top to bottom and lays a round delete button over the bottom edge of
 * each one. One child array is split at notButtons: ordinary views sit below that index and
 * DeleteButtons follow, so the button at notButtons + k belongs to child k. addView and removeView
 * keep the split, onMeasure reserves room under the stack, and onLayout places each button from
 * the heights of the children above it.
 */
package com.jalriro.ui

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.jalriro.R
import kotlin.math.ceil
import kotlin.math.max

/**
 * Layout that stacks its children vertically, one on top of the other.
 *
 * If needed, this view allows to add the [delete button][DeleteButton].
 */
class TwoLineTableLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Size of the [DeleteButton].
     */
    private val deleteButtonHeight: Int =
        resources.getDimensionPixelSize(R.dimen.twoLineDeleteButton)

    /**
     * Index where the delete buttons start in the view array.
     */
    private var notButtons = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a positive child size, getChildMeasureSpec gives an exact spec of
        // deleteButtonHeight, so every button is measured as a square of that size.
        val buttonsWidthSpec =
            ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, deleteButtonHeight)

        val buttonsHeightSpec =
            ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, deleteButtonHeight)

        var state = 0
        // The extra third of a button below the stack holds the lower part of the last button,
        // which hangs one third below its child.
        var height = if (childCount > 0) ceil(deleteButtonHeight / 3.0).toInt() else 0
        var width = 0

        for (i in 0 until notButtons) {
            getChildAt(i).apply {
                measureChild(this, widthMeasureSpec, heightMeasureSpec)
                width = max(width, measuredWidth)
                height += measuredHeight
                state = combineMeasuredStates(state, measuredState)
            }
        }
        for (i in notButtons until childCount) {
            getChildAt(i).apply {
                measure(buttonsWidthSpec, buttonsHeightSpec)
            }
        }
        setMeasuredDimension(
            resolveSizeAndState(width, widthMeasureSpec, state),
            resolveSizeAndState(height, heightMeasureSpec, state shl MEASURED_HEIGHT_STATE_SHIFT)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var height = 0
        var width = 0
        for (i in 0 until notButtons) {
            getChildAt(i).apply {
                val newHeight = height + measuredHeight
                layout(0, height, measuredWidth, newHeight)
                width = max(width, measuredWidth)
                height = newHeight
            }
        }

        // each button is placed relative to the bottom of its matching child
        height = -deleteButtonHeight * 2 / 3
        // With deleteButtonHeight 30 and child heights 100 and 80, the start is -20, so the
        // buttons span 80 to 110 and 160 to 190, and onMeasure's 10 + 180 = 190 fits the second
        // button exactly.
        for (i in notButtons until childCount) {
            val c = getChildAt(i)
            height += getChildAt(i - notButtons).measuredHeight

            // Buttons are centred on the widest ordinary child, not on this layout's own width.
            c.layout(
                (width - c.measuredWidth) / 2,
                height,
                (c.measuredWidth + width) / 2,
                height + deleteButtonHeight
            )
        }
    }

    override fun addView(child: View?) {
        if (child is DeleteButton) {
            super.addView(child)
        } else {
            // The post-increment inserts the view at the end of the ordinary block, ahead of every
            // button, and then grows the block.
            super.addView(child, notButtons++)
        }
    }

    override fun removeView(view: View?) {
        if (view !is DeleteButton) {
            // The paired button is found before the view is removed, using the old notButtons,
            // which is then reduced by one; removing a DeleteButton leaves notButtons unchanged.
            super.removeViewAt(indexOfChild(view) + notButtons--)
        }
        super.removeView(view)
    }

    override fun removeAllViews() {
        super.removeAllViews()
        notButtons = 0
    }

    /**
     * Adds [DeleteButton] to the layout.
     */
    fun addDeleteButton(listener: View.OnClickListener) {
        // Calling super appends the button after every child, so the child it pairs with depends
        // on how many buttons already exist.
        super.addView(DeleteButton(context).also { it.setOnClickListener(listener) })
    }

    /**
     * Special view to handle `deleteButton`.
     */
    private class DeleteButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : AppCompatImageView(context, attrs, defStyleAttr) {

        init {
            setImageResource(R.drawable.auto_table_row_delete)
            setColorFilter(ContextCompat.getColor(context, R.color.enWhite))

            // The grey oval background behind the white-tinted icon makes the button a filled
            // circle.
            background = ShapeDrawable(OvalShape()).apply {
                paint.color = ContextCompat.getColor(context, R.color.enGray2)
            }
        }

    }

}
