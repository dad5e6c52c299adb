/*
 * Builds the title bar's vertical three-color gradient, which ShapeDrawable asks for again on each
 * resize so it spans the current height.
 */
package com.jalriro.ui.sketch

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

import androidx.core.content.ContextCompat

import com.jalriro.R

class TitleBarShaderFactory(
    private val context: Context,
    private val container: EnMoistureMapContainer
) : ShapeDrawable.ShaderFactory() {
    /**
     * Stops run from top to bottom at 0, the container's middle fraction and 1, and CLAMP holds
     * the end colors beyond them; for example, a height of 80 and a middle of 0.3 put the middle
     * color at y 24.
     */
    override fun resize(width: Int, height: Int): Shader {
        return LinearGradient(
            0f, 0f,
            0f, height.toFloat(),
            intArrayOf(
                ContextCompat.getColor(context, R.color.sketchMoistureMapTopDarkestWhite),
                ContextCompat.getColor(context, R.color.sketchMoistureMapTopMiddleWhite),
                ContextCompat.getColor(context, R.color.sketchMoistureMapTopLightestWhite)
            ),
            floatArrayOf(
                0f, container.titleBarMiddlePosition, 1f
            ),
            Shader.TileMode.CLAMP
        )
    }
}
