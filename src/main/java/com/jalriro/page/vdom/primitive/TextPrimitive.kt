/*
 * Binds a TextPrimitiveView to a JSON vdom node. On each render pass, one composite reconciliation
 * reads the style, font, spans, alignment, size, line-limit, ellipsize and click keys from the
 * next node and applies them to the view. Truncation runs both ways: the view reports whether its
 * text is truncated, and that value feeds a separate value-change reconciliation. That
 * reconciliation renders only when the node supplies both the value and its change handler.
 * destroy recycles the composite.
 */
package com.jalriro.page.vdom.primitive

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import com.jalriro.page.vdom.PrimitiveLayersConfig
import com.jalriro.page.vdom.diff.FeatureDiff
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.DefaultJsonDecoder
import com.jalriro.page.vdom.render.FontSizeJsonDecoder
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation2
import com.jalriro.page.vdom.render.ImperativeReconciliation3
import com.jalriro.page.vdom.render.ListJsonDecoder
import com.jalriro.page.vdom.render.OnClickReconciliation
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PixelSizeJsonDecoder
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.atKey
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.render.intJsonCodec
import com.jalriro.page.vdom.render.nullable
import com.jalriro.page.vdom.ui.FontFace
import com.jalriro.page.vdom.ui.HorizontalAlign
import com.jalriro.page.vdom.ui.VerticalAlign
import com.jalriro.util.Span
import com.jalriro.util.addFeatureId
import org.json.JSONObject

internal class TextPrimitive(orchestrator: Orchestrator) :
    Primitive() {
    private val root = TextPrimitiveView(orchestrator.context)
    /**
     * Tracks isTruncated together with its onIsTruncatedChange handler and starts at false. Its
     * own callback is empty because native changes arrive through updateFromNative, called from
     * the view callback set in init.
     */
    private val isTruncatedRecon = OnValueChangeReconciliation(
        valueKey = "isTruncated",
        onValueChangeKey = "onIsTruncatedChange",
        codec = booleanJsonCodec,
        initialContent = false,
    ) { /* no-op */ }
    override val rootView: View = root

    init {
        // This runs after root and isTruncatedRecon are built, so each Boolean the view reports is
        // forwarded straight into the truncation reconciliation.
        root.onValueChange = { isTruncated ->
            isTruncatedRecon.updateFromNative(isTruncated)
        }
    }

    /**
     * Each child reads its keys through atKey and passes the decoded values to onChange. Typeface
     * and pixel text size are set before Span.build runs with root.paint, so spans are built
     * against the current font. The two alignments are OR-ed into a single gravity value. A null
     * width or height is passed through to the view. minLines, maxLines and ellipsizeEnd default
     * to 0, Int.MAX_VALUE and false, which mean no minimum, no line cap and no end ellipsis.
     */
    private val reconciliation = CompositeReconciliation(
        ImperativeReconciliation(
            reconciler = ValueReconciler(
                decoder = PrimitiveLayersConfig.decoder(orchestrator.context.resources.displayMetrics),
                initialContent = PrimitiveLayersConfig.BLANK,
            ).atKey("primitiveStyle"),
            onChange = { root.updateBackground(it) }
        ),

        ImperativeReconciliation3(
            reconciler1 = ValueReconciler(
                decoder = FontFace.codec,
                initialContent = FontFace.regular,
            ).atKey("fontFace"),
            reconciler2 = ValueReconciler(
                decoder = FontSizeJsonDecoder(orchestrator.context),
                initialContent = 0f,
            ).atKey("fontSize"),
            reconciler3 = ValueReconciler(
                decoder = ListJsonDecoder(Span.decoder),
                initialContent = emptyList(),
            ).atKey("spans"),
            onChange = { fontFace, fontSize, spans ->
                root.typeface = fontFace.typeface
                root.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                root.text = Span.build(
                    context = orchestrator.context,
                    paint = root.paint,
                    spans = spans,
                )
            }
        ),

        ImperativeReconciliation2(
            reconciler1 = ValueReconciler(
                decoder = HorizontalAlign.decoder,
                initialContent = HorizontalAlign.left,
            ).atKey("horizontalAlign"),
            reconciler2 = ValueReconciler(
                decoder = VerticalAlign.decoder,
                initialContent = VerticalAlign.top,
            ).atKey("verticalAlign"),
            onChange = { horizontalAlign, verticalAlign ->
                root.gravity = horizontalAlign.gravity or verticalAlign.gravity
            }
        ),

        ImperativeReconciliation(
            reconciler = ValueReconciler(
                decoder = PixelSizeJsonDecoder(orchestrator.context).nullable(),
                initialContent = null,
            ).atKey("width"),
            onChange = { width: Int? ->
                root.width = width
            }
        ),

        ImperativeReconciliation(
            reconciler = ValueReconciler(
                decoder = PixelSizeJsonDecoder(orchestrator.context).nullable(),
                initialContent = null,
            ).atKey("height"),
            onChange = { height: Int? ->
                root.height = height
            }
        ),

        OnClickReconciliation(
            onClickKey = "onClick",
            view = root,
        ),

        ImperativeReconciliation(
            reconciler = ValueReconciler(
                decoder = DefaultJsonDecoder(
                    inner = intJsonCodec,
                    defaultValue = 0,
                ),
                initialContent = 0,
            ).atKey("minLines"),

            onChange = { minLines: Int ->
                root.minLines = minLines
            }
        ),

        ImperativeReconciliation(
            reconciler = ValueReconciler(
                decoder = DefaultJsonDecoder(
                    inner = intJsonCodec,
                    defaultValue = Int.MAX_VALUE,
                ),
                initialContent = Int.MAX_VALUE,
            ).atKey("maxLines"),

            onChange = { maxLines: Int ->
                root.maxLines = maxLines
            }
        ),

        ImperativeReconciliation(
            reconciler = ValueReconciler(
                decoder = DefaultJsonDecoder(
                    inner = booleanJsonCodec,
                    defaultValue = false,
                ),
                initialContent = false,
            ).atKey("ellipsizeEnd"),

            onChange = { ellipsizeEnd: Boolean ->
                root.ellipsize = if (ellipsizeEnd) TextUtils.TruncateAt.END else null
            }
        ),
    )

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        // The composite children see only the next node; prev is used only by the feature diff
        // below.
        reconciliation.render(renderPass, next)
        // Truncation is reconciled only when both keys are present, so a node without a change
        // handler never has its isTruncated state rendered.
        if(next.has("isTruncated") && next.has("onIsTruncatedChange")) {
            isTruncatedRecon.render(renderPass, next)
        }

        // Compares prev with next, and only when a change is reported does it pass diff.next to
        // addFeatureId on the view.
        val diff = FeatureDiff(prev, next)
        if (diff.hasChanged) {
            root.addFeatureId(diff.next)
        }
    }

    override fun destroy(vdom: JSONObject) {
        // Only the composite is recycled, and the vdom argument is not read.
        reconciliation.recycle()
    }
}
