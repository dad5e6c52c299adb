package com.jalriro.model.picture.sample

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import org.json.JSONObject

import kotlin.math.max

class FitDimensionSampleSizeComputer(private val reqWidth: Int, private val reqHeight: Int) : SampleSizeComputer() {
  private val reqAspect = reqWidth.toFloat() / reqHeight
  override fun compute(json: JSONObject?, options: BitmapFactory.Options) = run {
    val sX = options.outWidth
    val sY = options.outHeight
    if (sX <= reqWidth && sY <= reqHeight) {
      subsample
    } else {
      // Integer division rounds down, and the factor is at least 1 here. For example, 4000x3000
      // into 1000x1000 gives max(4, 3) = 4 times subsample.
      subsample * max(sX / reqWidth, sY / reqHeight)
    }
  }

  /**
   * The key includes both requested dimensions, so each target size gets a distinct key.
   */
  override fun getKey() = "fit_dimension:$reqWidth:$reqHeight"

  override fun postProcess(json: JSONObject?, unrotatedBitmap: Bitmap, clockwiseBitmapRotation: Int): Bitmap = run {

    // create post matrix to fit in requested dimensions
    val scaleM = Matrix()

    // since this is fitting in dimensions, the original orientation scaling must be done with the final orientation
    // taken into account
    val (bitmapWidth, bitmapHeight) = postRotateDimensions(unrotatedBitmap, clockwiseBitmapRotation)
    val scaleFactor = run {
      val aspect = bitmapWidth.toFloat() / bitmapHeight
      // For example, a 4000x3000 result into 1000x1000 has aspect 1.33 > 1, so the scale is 0.25
      // and the output is 1000x750.
      if (aspect > reqAspect) {
        // leave some room on vertical axis
        // limit by width
        reqWidth / bitmapWidth.toFloat()
      } else {
        // fit in the horizontal axis
        // limit by height
        reqHeight / bitmapHeight.toFloat()
      }
    }
    scaleM.setScale(scaleFactor, scaleFactor)
    // The scale is uniform, so rotating after scaling leaves the fitted size unchanged.
    scaleM.postRotate(clockwiseBitmapRotation.toFloat())
    Bitmap.createBitmap(unrotatedBitmap, 0, 0, unrotatedBitmap.width, unrotatedBitmap.height, scaleM, true)
  }

  private fun postRotateDimensions(unrotatedBitmap: Bitmap, bitmapRotation: Int): Pair<Int, Int> {
    val (bitmapWidth, bitmapHeight) = if (isRotationInPortrait(bitmapRotation)) {
      Pair(unrotatedBitmap.width, unrotatedBitmap.height)
    } else {
      Pair(unrotatedBitmap.height, unrotatedBitmap.width)
    }
    return Pair(bitmapWidth, bitmapHeight)
  }

  /**
   * A negative quarter turn gives -90 % 180 = -90, so it is still treated as swapping width and
   * height.
   */
  private fun isRotationInPortrait(rotation: Int) = rotation % 180 == 0
}
