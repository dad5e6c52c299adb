/*
 * Declares what a button implementation must expose: its context, resources, pressed state and
 * padding adjustment.
 */
package com.jalriro.ui

import android.content.Context
import android.content.res.Resources

interface EnButtonInterface {
  fun getContext(): Context
  fun getResources(): Resources

  fun isDepressed(): Boolean

  fun setPaddingAdjust(left: Int, top: Int, right: Int, bottom: Int)
}
