/*
 * Routes the surface view's volume-button presses to a callback read from each render's JSON
 * object. A render without the callback, or a recycle, removes the listener.
 */
package com.jalriro.page.vdom.render

import android.view.KeyEvent
import com.jalriro.jsenv.EventLoop
import com.jalriro.ui.EnSurfaceView
import com.jalriro.util.VolumeButtonPressListener
import org.json.JSONObject

class OnVolumeReconciliation(
  private val onVolumeKey: String,
  private val surfaceView: EnSurfaceView
): Reconciliation {
  init {
    recycle()
  }
  override fun render(renderPass: RenderPass, next: Any?) {
    val handle = CallbackHandle.from(
      renderPass,
      next as JSONObject,
      onVolumeKey,
      EventLoop.ThunkMode.EXCLUSIVE
    )
    // The new listener captures this render's handle, so only a later render can change which
    // callback runs.
    if (handle != null) {
      // Only the volume up and volume down key codes trigger the call.
      surfaceView.volumeButtonListener = VolumeButtonPressListener { keyCode ->
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) handle.call()
      }
    } else {
      surfaceView.volumeButtonListener = null
    }
  }
  override fun recycle() {
    surfaceView.volumeButtonListener = null
  }
}
