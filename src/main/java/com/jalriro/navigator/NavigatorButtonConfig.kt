package com.jalriro.navigator

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jalriro.R
import com.jalriro.en8.Thunk
import com.jalriro.jsenv.EventLoop
import com.jalriro.util.addFeatureId

data class NavigatorButtonConfig (
    val iconName: String?,
    val text: String?,
    val customIconView: View?,
    val color: Int,
    val onClick: Thunk?,
    val featureID: String?
) {
    /**
     * Each call inflates a new view. iconName takes precedence over customIconView, and color
     * tints both the icon and the text.
     */
    fun inflateView(context: Context, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        // Passing false means the caller adds the returned view; parent only supplies layout
        // params.
        val view = inflater.inflate(R.layout.navigator_button_item, parent, false)
        val iconContainerView = view.findViewById<FrameLayout>(R.id.navigator_footer_item_icon)
        val textView = view.findViewById<TextView>(R.id.navigator_footer_item_text)
        // One set of params is used for whichever icon is added: full height and centered.
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )
        // If an icon name is set, show the corresponding icon
        if (iconName != null) {
            // Create a new ImageView.
            val imageView = ImageView(context)
            // Based on the icon name, find the corresponding NavigatorImageView and set its resource.
            val iconId = NavigatorImageView.valueOf(iconName).resourceId
            // iconName must name an entry of NavigatorImageView; it is looked up before anything
            // is added.
            imageView.setImageResource(iconId)
            // Set the scale type of the ImageView to center.
            imageView.scaleType = ImageView.ScaleType.CENTER
            // Set the color filter of the ImageView to the desired color.
            imageView.setColorFilter(color)
            // Add the ImageView to the icon container layout.
            iconContainerView.addView(imageView, lp)
            // If a custom icon view is set, add it to the icon container layout.
        } else if (customIconView != null) {
            // Detach the custom icon from any previous parent before adding it here.
            customIconView.parent?.let {
                // A view can have only one parent, and addView throws if it is still attached.
                // Reusing the same customIconView across calls depends on detaching it first.
                if (it is ViewGroup) {
                    it.removeView(customIconView)
                }
            }
            iconContainerView.addView(customIconView, lp)
        } else {
            // If neither an icon name nor a custom icon view is set, hide the icon container layout.
            iconContainerView.visibility = View.GONE
        }
        // If a text is set, show it in the text view.
        textView.apply {
            // An empty text hides the view just as null does. The size check below relies on the
            // icon branch having already set the container's visibility: small text beside an
            // icon, base size without one.
            visibility = if (this@NavigatorButtonConfig.text.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // Set the text of the text view.
            setText(this@NavigatorButtonConfig.text)
            // Set the text color of the text view.
            setTextColor(color)
            // Set the text size of the text view, in pixels.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                if (iconContainerView.visibility == View.VISIBLE)
                    context.getResources().getDimension(R.dimen.textSuperSmall)
                else
                    context.getResources().getDimension(R.dimen.textBase)
            )
        }
        // If an onClick event is set, add it to the view.
        if (onClick != null) {
            // Save the Thunk to the tag of the view
            view.tag = Navigator.NavigatorButtonTag(onClick)
            // Set an OnClickListener on the view.
            view.setOnClickListener {
                // Run the Thunk in exclusive mode.
                EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, onClick)

            }
        }
        // Add a feature ID to the view.
        view.addFeatureId(featureID)
        // Return the inflated view.
        return view
    }
}
