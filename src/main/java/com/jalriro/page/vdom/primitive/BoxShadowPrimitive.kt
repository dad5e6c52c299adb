/*
 * Hosts one child view inside a FrameLayout whose background is a BoxShadowDrawable, and keeps
 * both in step with a JSON vdom node. Each render hands the next node to a composite
 * reconciliation. It reads the padding, innerView, opacity, blur, borderRadius and shadowOffset
 * keys and pushes each decoded value onto the layout or the drawable. Padding goes to both, so the
 * child and the painted shadow share one inset. destroy recycles the reconciliation, and rootView
 * gives the caller the layout.
 */
package com.jalriro.page.vdom.primitive

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.jalriro.page.vdom.PrimitiveStyleBorderRadiiConfig
import com.jalriro.page.vdom.PrimitiveStylePaddingConfig
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PixelDecoder
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.floatJsonCodec
import com.jalriro.util.EnDrawUtil

import org.json.JSONObject

class BoxShadowPrimitive(val orchestrator: Orchestrator) : Primitive() {
    /**
     * Used as the background of root and by every style callback below, so it is created before
     * root.
     */
    private val shadowDrawable = BoxShadowDrawable()

    private val root = FrameLayout(orchestrator.context).apply {
        background = shadowDrawable
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }
    /**
     * The child now attached to root, kept so the next slot update can detach it; null while no
     * child is set.
     */
    private var contentView: View? = null

    private val paddingRecon = ImperativeReconciliation<PrimitiveStylePaddingConfig>(
        AtKeyReconciler(
            "padding",
            ValueReconciler(
                DefaultJsonDecoder(
                    PrimitiveStylePaddingConfig.decoder(orchestrator.context.resources.displayMetrics),
                    PrimitiveStylePaddingConfig.NONE
                ),
                PrimitiveStylePaddingConfig.NONE
            )
        )
    ) {
        // Insets the child by the padding, converting each side from float to whole pixels through
        // EnDrawUtil.
        root.setPadding(
            EnDrawUtil.floatToIntSize(it.left),
            EnDrawUtil.floatToIntSize(it.top),
            EnDrawUtil.floatToIntSize(it.right),
            EnDrawUtil.floatToIntSize(it.bottom)
        )
        // The drawable gets the unconverted float config, the same one that set the layout padding
        // above.
        shadowDrawable.paddingConfig = it
    }

    private val reconciliation = CompositeReconciliation(
        paddingRecon,
        SlotReconciliation("innerView") { view ->
            root.removeView(contentView)
            // The old child was removed just above, so root holds at most this one child, and a
            // null view leaves root empty.
            contentView = view
            if (view != null) {
                root.addView(
                    view,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                )
            }
        },
        ImperativeReconciliation(
            AtKeyReconciler(
                "opacity",
                ValueReconciler(
                    floatJsonCodec,
                    1f
                )
            )
        ) {
            // Maps opacity in the 0..1 range to a 0..255 alpha: 0.5 gives 127.5 before conversion,
            // and the default 1 gives 255.
            shadowDrawable.alpha = EnDrawUtil.floatToIntOffset(it * 255)
        },
        ImperativeReconciliation(
            AtKeyReconciler(
                "blur",
                ValueReconciler(
                    PixelDecoder(orchestrator.context.resources.displayMetrics),
                    1f
                )
            )
        ) {
            // Blur is decoded as a pixel size through the display metrics, with 1 as the default
            // value.
            shadowDrawable.blur = it
        },
        ImperativeReconciliation(
            AtKeyReconciler(
                "borderRadius",
                ValueReconciler(
                    PrimitiveStyleBorderRadiiConfig.decoder(orchestrator.context.resources.displayMetrics),
                    PrimitiveStyleBorderRadiiConfig.NONE
                )
            )
        ) {
            shadowDrawable.borderRadius = it
        },
        ImperativeReconciliation(
            AtKeyReconciler(
                "shadowOffset",
                ValueReconciler(
                    ShadowOffset.decoder(orchestrator.context.resources.displayMetrics),
                    ShadowOffset.NONE
                )
            )
        ) {
            shadowDrawable.shadowOffset = it
        }
    )

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        // prev is not passed on, so only the next node reaches the reconciliation.
        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }

    override val rootView: FrameLayout get() = root
}
