// Stand-in for io.fotoapparat (not served): the view the camera preview is shown in.
@file:Suppress("DEPRECATION")

package io.fotoapparat.view

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceView
import android.widget.FrameLayout

class CameraView(context: Context) : FrameLayout(context) {
    private val surfaceView = SurfaceView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    internal fun attach(camera: Camera) {
        camera.setPreviewDisplay(surfaceView.holder)
    }
}
