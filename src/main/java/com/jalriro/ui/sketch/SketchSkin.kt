/*
 * Exposes a sketch skin's sketch view, undo and redo views with one shared visibility, full-screen
 * flag, backdrop click and title.
 */
package com.jalriro.ui.sketch

import android.view.View

interface SketchSkin {

    enum class BackdropMode {
        Dark,
        Light,
    }
    val sketch: EnSketchView

    val undo: View
    val redo: View

    var redoUndoVisibility: Int

    var fullScreen: Boolean

    fun setOnBackdropClick(listener: View.OnClickListener?, backdropMode: BackdropMode)

    fun changeTitle(title: String)
}
