/*
 * Shows an indeterminate spinner whose tint follows the "tintColor" key of the node's JSON. Each
 * render hands only the new JSON to one imperative reconciliation. That reconciliation decodes an
 * RGBA color and applies it to the ProgressBar's indeterminate tint. The previous JSON is not
 * consulted, and destroy has nothing to release.
 */
package com.jalriro.page.vdom.primitive

import android.content.res.ColorStateList
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import com.jalriro.R
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.rgbaColorJsonCodec

import org.json.JSONObject

class LoadingIndicatorPrimitive(val orchestrator: Orchestrator) : Primitive()
{
    override val rootView = ProgressBar(orchestrator.context).apply()
    {
        isIndeterminate = true
    }

    private val tintReconciliation = ImperativeReconciliation(
        AtKeyReconciler(
            "tintColor",
            ValueReconciler(
                rgbaColorJsonCodec,
                ContextCompat.getColor(orchestrator.context, R.color.enOrange)))
    ) { color ->
        rootView.indeterminateTintList = ColorStateList.valueOf(color)
    }

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject)
    {
        tintReconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {}
}
