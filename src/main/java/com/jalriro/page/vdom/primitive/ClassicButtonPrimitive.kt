/*
 * Wraps an EnButton2 as a vdom primitive. Each render hands the next JSON node to one composite
 * reconciliation, which maps the "text", "onClick", "color" and "font" keys and the styling onto
 * the button. The previous node is not consulted here, and destroy recycles that same
 * reconciliation.
 */
package com.jalriro.page.vdom.primitive

import android.view.View
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.OnClickReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.stringJsonCodec
import com.jalriro.ui.EnButton2
import org.json.JSONObject

internal class ClassicButtonPrimitive(
    orchestrator: Orchestrator
) : Primitive() {

    /**
     * Assigned in the init block, which runs after root is initialised because root is declared
     * below this property.
     */
    override val rootView: View

    private val root = EnButton2(orchestrator.context)
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    /**
     * Children are listed in the order shown, and the second argument of each ValueReconciler is
     * its default: empty text, orange colour and base_bold font. The onChange lambdas write
     * decoded values straight onto root.
     */
    private val reconciliation =
        CompositeReconciliation(
            ImperativeReconciliation(
                AtKeyReconciler(
                    "text",
                    ValueReconciler(stringJsonCodec, "")
                ),
                onChange = { root.setText(it) }
            ),
            OnClickReconciliation("onClick", root),
            ImperativeReconciliation(
                AtKeyReconciler(
                    "color",
                    ValueReconciler(object : JsonDecoder<EnButton2.Button2Color> {
                        // The cast means a "color" value that is not a String fails with
                        // ClassCastException before fromString runs; the "font" decoder below
                        // behaves the same way.
                        override fun decode(json: Any?): EnButton2.Button2Color {
                            return EnButton2.Button2Color.fromString(json as String)
                        }
                    }, EnButton2.Button2Color.orange)
                ),
                onChange = { root.setColor(it) }
            ),
            ImperativeReconciliation(
                AtKeyReconciler(
                    "font",
                    ValueReconciler(object : JsonDecoder<EnButton2.Button2Font> {
                        override fun decode(json: Any?): EnButton2.Button2Font {
                            return EnButton2.Button2Font.fromString(json as String)
                        }
                    }, EnButton2.Button2Font.base_bold)
                ),
                onChange = { root.setFont(it) }
            ),
            StyledReconciliation(root)
        )

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }

    init {
        rootView = root
    }
}
