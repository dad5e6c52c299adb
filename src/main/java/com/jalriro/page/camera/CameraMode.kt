/*
 * Applies per-mode settings to Camera.Parameters. Each override first calls the base method, which
 * sets JPEG output at quality 80, and then adds its own focus or other options.
 */
package com.jalriro.page.camera

import android.graphics.ImageFormat
import android.hardware.Camera
import android.os.Build

enum class CameraMode {
    picture {
        override fun setParameters(params: Camera.Parameters) {
            super.setParameters(params)
            // The Nexus 4 model gets only auto focus; every other model gets continuous picture
            // and then auto as candidates.
            val focusModes = if (Build.MODEL == "Nexus 4") {
                arrayOf(Camera.Parameters.FOCUS_MODE_AUTO)
            } else {
                arrayOf(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_AUTO)
            }
            CameraHandle.setFocusModeParameter(params, *focusModes)
        }
    },

    picture_zsl {
        override fun setParameters(params: Camera.Parameters) {
            super.setParameters(params)
            // Reuses the picture settings, so the base JPEG step runs twice here, and then adds
            // the zsl hidden parameter on top.
            CameraMode.picture.setParameters(params)
            CameraHandle.setHiddenParameter(params, "zsl-values", "zsl", "on")
        }
    },

    video {
        override fun setParameters(params: Camera.Parameters) {
            super.setParameters(params)
            CameraHandle.setFocusModeParameter(params, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_AUTO)
            // Stabilization is switched on only where the parameters report support for it.
            if (params.isVideoStabilizationSupported) {
                params.videoStabilization = true
            }
        }
    },

    threeSixty {
        override fun setParameters(params: Camera.Parameters) {
            // Keeps only the base JPEG format and quality, with no focus mode set.
            super.setParameters(params)
        }
    };

    open fun setParameters(params: Camera.Parameters) {
        this.setPictureParameters(params)
    }

    private fun setPictureParameters(params: Camera.Parameters) {
        params.pictureFormat = ImageFormat.JPEG
        params.jpegQuality = 80
    }

}
