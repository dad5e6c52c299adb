/*
 * Passes the display rotation and the surface size to an ARCore session, but only after something
 * changed. onSurfaceChanged and display change callbacks just raise viewportChanged, and
 * updateSessionIfNeeded sends the geometry once and clears the flag. onResume and onPause register
 * and unregister the display listener as a pair.
 */
package cubi.casa.cubicapture

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.WindowManager
import com.google.ar.core.Session

/**
 * Tells the session the display's rotation and the surface size whenever either changed.
 */
class DisplayRotationHelper(context: Context) : DisplayManager.DisplayListener {
    private val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    @Suppress("DEPRECATION")
    private val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    private var viewportChanged = false
    /**
     * Both sizes stay 0 until the first onSurfaceChanged.
     */
    private var viewportWidth = 0
    private var viewportHeight = 0

    fun onResume() {
        // A null handler delivers the callbacks on the calling thread's looper.
        displayManager.registerDisplayListener(this, null)
    }

    fun onPause() {
        displayManager.unregisterDisplayListener(this)
    }

    fun onSurfaceChanged(width: Int, height: Int) {
        viewportWidth = width
        viewportHeight = height
        viewportChanged = true
    }

    fun updateSessionIfNeeded(session: Session) {
        if (viewportChanged) {
            session.setDisplayGeometry(display.rotation, viewportWidth, viewportHeight)
            viewportChanged = false
        }
    }

    override fun onDisplayAdded(displayId: Int) {}

    override fun onDisplayRemoved(displayId: Int) {}

    override fun onDisplayChanged(displayId: Int) {
        // A display change keeps the last surface size and only asks for the rotation to be sent
        // again.
        viewportChanged = true
    }
}
