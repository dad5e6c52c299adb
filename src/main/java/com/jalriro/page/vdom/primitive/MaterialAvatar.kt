/*
 * Renders a clickable avatar whose picture, square minimum size, corner radii and click callback
 * come from keys of the node's JSON. A composite reconciliation drives four parts. Three
 * imperative parts set the background drawable, the minimum size and the radii config on an
 * AvatarView, and an OnClickReconciliation is bound to the same view. AvatarView draws through a
 * border-radii artist whose bounds track the view's size. Destroy recycles the composite.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat

import com.jalriro.page.vdom.PrimitiveStyleBorderRadiiArtist
import com.jalriro.page.vdom.PrimitiveStyleBorderRadiiConfig
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CallbackHandle
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.OnClickReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PixelSizeJsonDecoder
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.ui.MinimalSizeView

import org.json.JSONObject

class MaterialAvatar(orchestrator: Orchestrator) : Primitive()
{
    /**
     * Constant names are the strings accepted under "picture". The decoder looks them up with
     * valueOf, so a non-string value throws ClassCastException and an unknown name throws
     * IllegalArgumentException.
     */
    private enum class AvatarPicture(val resourceId: Int)
    {
        drywall(com.jalriro.R.drawable.vdom_avatar_drywall),
        carpet(com.jalriro.R.drawable.vdom_avatar_carpet),
        concrete(com.jalriro.R.drawable.vdom_avatar_concrete),
        wood_sill_plate(com.jalriro.R.drawable.vdom_avatar_wood_sill_plate),
        ceramic_tile(com.jalriro.R.drawable.vdom_avatar_ceramic_tile),
        hardwood(com.jalriro.R.drawable.vdom_avatar_hardwood),
        laminate(com.jalriro.R.drawable.vdom_avatar_laminate),
        plywood(com.jalriro.R.drawable.vdom_avatar_plywood),
        vinyl(com.jalriro.R.drawable.vdom_avatar_vinyl),
        plaster(com.jalriro.R.drawable.vdom_avatar_plaster),
        paneling(com.jalriro.R.drawable.vdom_avatar_paneling),
        subfloor(com.jalriro.R.drawable.vdom_avatar_subfloor),
        framing(com.jalriro.R.drawable.vdom_avatar_framing),
        particle_board(com.jalriro.R.drawable.vdom_avatar_particle_board),
        /**
         * gypcrete and osb reuse the concrete and particle board drawables instead of having their
         * own.
         */
        gypcrete(com.jalriro.R.drawable.vdom_avatar_concrete),
        osb(com.jalriro.R.drawable.vdom_avatar_particle_board);

        companion object
        {
            val decoder = object : JsonDecoder<AvatarPicture>
            {
                override fun decode(json: Any?) = valueOf(json as String)
            }
        }
    }

    class AvatarView(context: Context) : MinimalSizeView(context)
    {
        var radiiArtist = PrimitiveStyleBorderRadiiArtist(PrimitiveStyleBorderRadiiConfig.NONE)

        init
        {
            // Clears the will-not-draw flag so the draw override below runs and the radii artist
            // is applied.
            setWillNotDraw(false)
        }

        override fun draw(canvas: Canvas)
        {
            // The artist draws before super.draw inside save and restore. Any canvas state it sets
            // therefore covers the background and content, and restore stops that state from
            // reaching later drawing.
            canvas.save()
            radiiArtist.draw(canvas)
            super.draw(canvas)
            canvas.restore()
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int)
        {
            super.onSizeChanged(w, h, oldw, oldh)
            // Keeps the artist's bounds equal to the whole view; for example, a 48 by 48 pixel
            // view gives Rect(0, 0, 48, 48).
            radiiArtist.setBounds(Rect(0, 0, w, h))
        }
    }

    private val root = AvatarView(orchestrator.context)

    override val rootView: View = root

    private var onClick: CallbackHandle? = null

    init
    {
        root.setOnClickListener { onClick?.call() }
    }

    private val reconciliation = CompositeReconciliation(
        ImperativeReconciliation(
            AtKeyReconciler(
                "picture",
                ValueReconciler(
                    NullableJsonDecoder(AvatarPicture.decoder),
                    null))
        ) { picture ->
            root.background = picture?.let {
                // This is reached only for a non-null picture; a null picture from the decoder or
                // the initial value leaves the background null.
                ContextCompat.getDrawable(orchestrator.context, it.resourceId)
            }
        },
        ImperativeReconciliation(
            AtKeyReconciler(
                "size",
                ValueReconciler(
                    PixelSizeJsonDecoder(orchestrator.context),
                    0))
        ) { size ->
            root.minimumHeight = size
            root.minimumWidth = size
            // Minimum size is read while measuring, so a new layout pass is requested. The same
            // value sets both minimums, so the avatar is at least a size-by-size square, and 0
            // sets no minimum.
            root.requestLayout()
        },
        ImperativeReconciliation(
            AtKeyReconciler(
                "borderRadius",
                ValueReconciler(
                    DefaultJsonDecoder(
                        PrimitiveStyleBorderRadiiConfig
                            .decoder(orchestrator.context.resources.displayMetrics),
                        PrimitiveStyleBorderRadiiConfig.NONE),
                    PrimitiveStyleBorderRadiiConfig.NONE))
        ) { radii ->
            root.radiiArtist.updateConfig(radii)
            // The new radii config is used at the next draw, so the view is invalidated. NONE is
            // both the decoder's default and the reconciler's initial value.
            root.invalidate()
        },
        OnClickReconciliation("onClick", root))

    /**
     * Only next is passed on; prev is not consulted, and all four parts receive the same new JSON.
     */
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject)
    {
        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject)
    {
        reconciliation.recycle()
    }
}
