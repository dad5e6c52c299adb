/*
 * One picker cell, with an 80 dp image, a flexible spacer and a white 12 sp label stacked
 * vertically and centered horizontally. Setting isCutout swaps the image between the icon's normal
 * and cut-out drawables; EnSketchStickerPicker sets it when a drag starts from this cell. A click
 * only plays a short shrink-and-restore animation.
 */
package com.jalriro.ui.sketch.sticker

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalriro.ui.sketch.sticker.SketchStickerData.StickerIcon
import com.jalriro.util.EnDrawUtil

class StickerContainer(context: Context, val stickerIcon: StickerIcon) : LinearLayout(context) {

    private val image: ImageView
    private val textView: TextView

    private var imageSource: Int
    private var cutoutImageSource: Int

    /**
     * The initializer sets the field without running this setter, so init calls invalidateSource
     * itself once imageSource and cutoutImageSource are assigned.
     */
    var isCutout = false
        set(value) {
            field = value
            invalidateSource()
        }

    init {
        image = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        textView = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 12f
        }
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = VERTICAL

        val displayMetrics = context.resources.displayMetrics
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, EnDrawUtil.dpToPxOffset(displayMetrics, 80f)))
        // A zero height with weight 1 makes the spacer take the leftover height, which pushes the
        // label to the bottom of the cell.
        addView(View(context), LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        textView.text = stickerIcon.getLabel(context)
        imageSource = stickerIcon.iconId
        cutoutImageSource = stickerIcon.cutOutIconId
        invalidateSource()

        setOnClickListener {
            // Has a pretty bounce effect!!!
            image.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).withEndAction {
                image.animate().scaleX(1f).scaleY(1f).setDuration(100)
            }
        }
    }

    private fun invalidateSource() {
        image.setImageResource(
            if (isCutout) {
                cutoutImageSource
            } else {
                imageSource
            }
        )
    }

}
