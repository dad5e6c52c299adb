/*
 * Maps the three scale names used in the JSON to Android ImageView scale types, and converts
 * between those names and enum values.
 */
package com.jalriro.page.vdom.primitive

import android.widget.ImageView
import com.jalriro.page.vdom.render.JsonCodec

enum class ScaleType {
  fitCenter,
  fillCenter,
  fillTop;

  val scaleType: ImageView.ScaleType
    get() = when (this) {
      fitCenter -> ImageView.ScaleType.CENTER_INSIDE
      fillCenter -> ImageView.ScaleType.CENTER_CROP
      fillTop -> ImageView.ScaleType.MATRIX
    }

  companion object {
    val codec = object : JsonCodec<ScaleType> {
      override fun encode(content: ScaleType): Any = content.toString()
      // valueOf needs the exact constant name, so an unknown name throws IllegalArgumentException
      // and a non-string value fails the cast.
      override fun decode(json: Any?) = valueOf(json as String)
    }
  }
}
