/*
 * LinearLayout that passes itself and its XML attributes to EnButton.setupFromAttributes when
 * inflated; built in code without attributes, it is left unconfigured.
 */
package com.jalriro.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class EnClaimHeaderButton @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null)
  : LinearLayout(context, attrs) {
  init {
    if (attrs != null) {
      EnButton.setupFromAttributes(this, context, attrs)
    }
  }
}
