/*
 * Renders a thumbnail node as a FrameLayout that wraps an EnThumbnail, uses a checkmark drawable
 * as its foreground and draws its corners with a border-radii artist. Each render passes the whole
 * next node to one composite reconciliation. That reconciliation reads the keys placeholder,
 * thumbnail with scale, selected, selectedColor and borderRadius, and pushes each decoded value
 * into the view through its onChange callback. The thumbnail key is decoded into a private
 * Thumbnailable, which builds the Picture later from either a base64 string or a picture or video
 * JSON object. destroy recycles the reconciliation.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jalriro.model.picture.Picture
import com.jalriro.page.vdom.PrimitiveStyleBorderRadiiArtist
import com.jalriro.page.vdom.PrimitiveStyleBorderRadiiConfig
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation2
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec
import com.jalriro.page.vdom.ui.Placeholder
import com.jalriro.ui.EnThumbnail
import org.json.JSONObject

internal class ThumbnailPrimitive(orchestrator: Orchestrator) : Primitive() {

    /**
     * The view's radii artist takes its config from the borderRadius callback and its bounds from
     * onSizeChanged.
     */
    class ThumbnailView(context: Context) : FrameLayout(context) {
        /**
         * Set as the thumbnail's foreground below and starts unselected; the selected and
         * selectedColor callbacks change it later.
         */
        val selectedDrawable = ForegroundCheckmarkDrawable(context).also { it.isSelected = false }
        val thumbnail = EnThumbnail(context).apply {
            foreground = selectedDrawable
            setShowNoNetworkPlaceholder(false)
        }
        var radiiArtist = PrimitiveStyleBorderRadiiArtist(PrimitiveStyleBorderRadiiConfig.NONE)

        init {
            addView(thumbnail, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A ViewGroup with no background can skip draw() and go straight to dispatchDraw;
            // turning this flag off makes the draw override below run.
            setWillNotDraw(false)
        }

        /**
         * The artist draws first, before the background and the child, and the save/restore pair
         * undoes any canvas state it changes.
         */
        override fun draw(canvas: Canvas) {
            canvas.save()
            radiiArtist.draw(canvas)
            super.draw(canvas)
            canvas.restore()
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // Keeps the artist's bounds equal to the whole view, from the origin to the new width
            // and height.
            radiiArtist.setBounds(Rect(0, 0, w, h))
        }
    }

    private val selectedDrawable = ForegroundCheckmarkDrawable(orchestrator.context).also { it.isSelected = false }
    private val root = ThumbnailView(orchestrator.context)
    override val rootView: View = root

    /**
     * Holds the decoded "thumbnail" value, either a picture or video JSON object or a base64
     * string, and builds the Picture only when the callback runs.
     */
    private data class Thumbnailable(
        val isVideo: Boolean,
        val jsonObject: JSONObject?,
        val base64String: String? = null,
    ) {
        fun getPicture(): Picture {
            return when {
                // A base64 string takes precedence; otherwise the picture is built from the JSON
                // object and the video flag.
                base64String != null -> Picture.fromBase64(base64String)!!
                else -> Picture(jsonObject, isVideo)
            }
        }

        companion object {

            class Decoder : JsonDecoder<Thumbnailable> {
                /**
                 * Reads "type": "video" takes the "video" object and sets the video flag, "base64"
                 * reads "picture" as a string, and any other type reads "picture" as an object. A
                 * missing "type" makes getString throw, and a non-object value fails the cast.
                 */
                override fun decode(json: Any?): Thumbnailable {
                    json as JSONObject
                    val type = json.getString("type")
                    val thumbnailable = when {
                        type == "video" ->Thumbnailable(true, json.optJSONObject("video"))
                        type == "base64" -> Thumbnailable(false, null, json.optString("picture"))
                        else -> Thumbnailable(false, json.optJSONObject("picture"))
                    }
                    return thumbnailable
                }
            }
        }
    }

    /**
     * Each of the five parts reads its own key of the node. The thumbnail and scale pair shares
     * one two-value reconciliation, so whenever its callback fires setPicture gets both current
     * values. Scale defaults to "cover" and goes through the enum valueOf, which throws on an
     * unknown name. Placeholder and thumbnail may be null. The borderRadius callback invalidates
     * the view so draw runs again with the new radii.
     */
    private val reconciliation = CompositeReconciliation(
        ImperativeReconciliation(
            reconciler = AtKeyReconciler(
                key = "placeholder",
                reconciler = ValueReconciler(
                    decoder = NullableJsonDecoder(Placeholder.decoder),
                    initialContent = null,
                )
            ),
            onChange = { placeholder -> root.thumbnail.setPlaceholder(placeholder?.getDrawable(orchestrator.context)) },
        ),
        ImperativeReconciliation2(
            reconciler1 = AtKeyReconciler("thumbnail", ValueReconciler(NullableJsonDecoder(Thumbnailable.Companion.Decoder()), null)),
            reconciler2 = AtKeyReconciler("scale", ValueReconciler(stringJsonCodec, "cover")),
            onChange = { thumbnailable, scale -> root.thumbnail.setPicture(
                thumbnailable?.getPicture(),
                EnThumbnail.ThumbnailScale.valueOf(scale)
            ) },
        ),
        ImperativeReconciliation(
            reconciler = AtKeyReconciler(
                key = "selected",
                reconciler = ValueReconciler(
                    decoder = booleanJsonCodec,
                    initialContent = false,
                )
            ),
            onChange = { selected -> root.selectedDrawable.isSelected = selected },
        ),
        ImperativeReconciliation(
            reconciler = AtKeyReconciler(
                key = "selectedColor",
                reconciler = ValueReconciler(
                    decoder = DefaultJsonDecoder(
                        defaultValue = Color.rgb(64, 125, 254),
                        inner = rgbaColorJsonCodec,
                    ),
                    initialContent = Color.rgb(64, 125, 254),
                )
            ),
            onChange = { color -> root.selectedDrawable.selectedColor = color },
        ),
        ImperativeReconciliation(
            reconciler = AtKeyReconciler(
                key = "borderRadius",
                reconciler = ValueReconciler(
                    decoder = DefaultJsonDecoder(
                        defaultValue = PrimitiveStyleBorderRadiiConfig.NONE,
                        inner = PrimitiveStyleBorderRadiiConfig.decoder(
                            metrics = orchestrator.context.resources.displayMetrics,
                        ),
                    ),
                    initialContent = PrimitiveStyleBorderRadiiConfig.NONE,
                )
            ),
            onChange = { config ->
                root.radiiArtist.updateConfig(config)
                root.invalidate()
            },
        )
    )

    /**
     * prev is not passed on; every render hands the full next node to the reconciliation.
     */
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    /**
     * Releases the reconciliation; the vdom argument is not read.
     */
    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }
}
