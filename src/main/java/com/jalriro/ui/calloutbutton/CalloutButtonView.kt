/*
 * Renders a callout button from CalloutButtonProps. setup decodes JSON on the UI thread, assigns
 * the result to state, and wires the click event and feature ID. Each assignment to state runs
 * updateActionButtonView, which picks one of three outcomes. A null value hides the view, a
 * loading flag or absent content shows a shimmer placeholder, and otherwise it fills in the
 * stripe, left icon, title, subtitle, right-side icon or badge, and progress bar. The child views
 * are looked up once in init, so each update only changes the visibility and contents of those
 * cached views.
 */
package com.jalriro.ui.calloutbutton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.util.Consumer
import com.jalriro.R
import com.jalriro.jsenv.EventLoop
import com.jalriro.util.Span
import com.jalriro.util.addFeatureId
import com.jalriro.util.viewholder.ViewHolder
import com.facebook.shimmer.ShimmerFrameLayout
import kotlin.math.roundToInt
import org.json.JSONObject

class CalloutButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val contentView: View
    private val shimmerView: ShimmerFrameLayout
    private val stripeView: View
    private val leftImageView: ImageView
    private val topTextView: TextView
    private val bottomTextView: TextView
    private val bottomTextShimmer: ShimmerFrameLayout
    private val countTextView: TextView
    private val rightImageView: ImageView
    private val progressBar: ProgressBar

    /**
     * Every assignment re-renders at once, including null and a value equal to the current one.
     */
    var state: CalloutButtonProps? = null
        set(value) {
            field = value
            updateActionButtonView(value)
        }

    companion object {
        /**
         * This is the range set on the progress bar in init. updateProgress scales by a literal
         * 100, which matches progressMax.
         */
        const val progressMax = 100
        const val progressMin = 0

        @JvmStatic
        fun setup(
            data: JSONObject,
            holder: ViewHolder<CalloutButtonView>,
            trigger: Consumer<String>
        ) {
            // The view is changed only inside this UI-thread block, because Android views must be
            // updated on the UI thread.
            EventLoop.runOnUiThread {
                holder.withView { view ->
                    if (data.length() == 0) {
                        view.visibility = View.GONE
                        return@withView
                    }

                    val props = CalloutButtonProps.decode(data)
                    view.state = props

                    // The listener is set only when an event name is present, and cleared
                    // otherwise. A click passes that name back through trigger.
                    props.onClickEvent?.let { eventName ->
                        view.setOnClickListener {
                            trigger.accept(eventName)
                        }
                    } ?: view.setOnClickListener(null)

                    view.addFeatureId(props.featureID)
                }
            }
        }
    }

    init {
        // The lookups below rely on these IDs existing in the callout_button layout, since the
        // fields are non-null.
        inflate(context, R.layout.callout_button, this)
        contentView = findViewById(R.id.content)
        shimmerView = findViewById(R.id.shimmer)
        stripeView = findViewById(R.id.callout_button_stripe)
        leftImageView = findViewById(R.id.callout_button_leftImage)
        topTextView = findViewById(R.id.callout_button_text_top)
        bottomTextView = findViewById(R.id.callout_button_text_bottom)
        bottomTextShimmer = findViewById(R.id.bottom_text_shimmer)
        countTextView = findViewById(R.id.callout_button_processing_text_count)
        rightImageView = findViewById(R.id.callout_button_right_image)
        // The range is fixed here once, so updateProgress only has to set the value.
        progressBar = findViewById<ProgressBar>(R.id.callout_button_progress).apply {
            min = progressMin
            max = progressMax
        }
    }

    private fun updateActionButtonView(props: CalloutButtonProps?) {
        if (props == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        val content = props.content
        // The loading flag wins over content. While isLoading is true, the shimmer shows even when
        // content is present, and the content views keep whatever they last displayed.
        if (props.isLoading || content == null) {
            showAsLoading()
        } else {
            showLoadingComplete()
            updateContent(content)
            updateSubtitle(content.subtitle)
            updateRightContent(content.rightContent)
            updateProgress(content)
        }
    }

    /**
     * The shimmer is started only while it is visible, and showLoadingComplete stops it again when
     * it hides the placeholder.
     */
    private fun showAsLoading() {
        contentView.visibility = View.GONE
        shimmerView.visibility = View.VISIBLE
        shimmerView.startShimmer()
    }

    private fun showLoadingComplete() {
        contentView.visibility = View.VISIBLE
        shimmerView.visibility = View.GONE
        shimmerView.stopShimmer()
    }

    private fun updateContent(content: CalloutButtonContent) {
        // The stripe appears only when a color is given, and its background is set only in that
        // case.
        stripeView.visibility = if (content.stripeColor == null) View.GONE else View.VISIBLE
        content.stripeColor?.let { color -> stripeView.setBackgroundColor(color) }

        leftImageView.setImageResource(content.leftIcon.resourceId)

        // Span.build turns the title spans into displayable text, measured with topTextView's
        // paint.
        val text = Span.build(context, topTextView.paint, content.title)
        topTextView.text = text
    }

    private fun updateSubtitle(subtitle: CalloutButtonSubtitle) {
        // Each branch sets both the subtitle text and its shimmer, and it stops the shimmer
        // whenever the shimmer is hidden.
        when (subtitle) {
            is CalloutButtonSubtitle.NoSubtitle -> {
                bottomTextView.visibility = View.GONE
                bottomTextShimmer.visibility = View.GONE
                bottomTextShimmer.stopShimmer()
            }
            is CalloutButtonSubtitle.Loading -> {
                bottomTextView.visibility = View.GONE
                bottomTextShimmer.visibility = View.VISIBLE
                bottomTextShimmer.startShimmer()
            }
            is CalloutButtonSubtitle.Loaded -> {
                bottomTextView.visibility = View.VISIBLE
                // The subtitle spans are built with topTextView's paint, not bottomTextView's.
                val text = Span.build(context, topTextView.paint, subtitle.spans)
                bottomTextView.text = text
                bottomTextShimmer.visibility = View.GONE
                bottomTextShimmer.stopShimmer()
            }
        }
    }

    private fun updateRightContent(contents: CalloutButtonRightContent?) {
        // Icon and Badge each show one of the two right-side views, and null hides both. For
        // example, a Badge with number 3 shows "3" in countTextView.
        when (contents) {
            is CalloutButtonRightContent.Icon -> {
                rightImageView.visibility = View.VISIBLE
                countTextView.visibility = View.GONE
                rightImageView.setImageResource(contents.icon.resourceId)
            }
            is CalloutButtonRightContent.Badge -> {
                rightImageView.visibility = View.GONE
                countTextView.visibility = View.VISIBLE
                countTextView.text = contents.number.toString()
            }
            else -> {
                rightImageView.visibility = View.GONE
                countTextView.visibility = View.GONE
            }
        }
    }

    private fun updateProgress(content: CalloutButtonContent) {
        val progress = content.progress
        if (progress != null) {
            // Progress is treated as a fraction and rounded onto 0–100, so 0.456 becomes 45.6 and
            // then 46. ProgressBar clamps values outside its range, so 1.5 shows as 100.
            progressBar.progress = (progress.times(100)).roundToInt()
            progressBar.visibility = View.VISIBLE
        } else {
            // A null progress hides the bar entirely rather than showing it at zero.
            progressBar.visibility = View.GONE
        }
    }
}
