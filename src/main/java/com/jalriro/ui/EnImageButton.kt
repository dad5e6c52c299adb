/*
 * Image button whose existing background is wrapped in a FilterableStateListDrawable that tints it
 * per state. A ButtonColor, taken from the first XML attribute or passed to the secondary
 * constructor, supplies the normal, disabled and highlight colors, which Brand.getFilter turns
 * into filters. setup registers the same drawable for every state with one of those three filters.
 */
package com.jalriro.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.jalriro.R
import com.jalriro.ui.brand.Brand
import com.jalriro.ui.brand.FilterableStateListDrawable

/**
 * Image button whose background is tinted per state with brand colors.
 */
class EnImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = R.attr.imageButtonStyle)
  : AppCompatImageButton(context, attrs, defStyle) {

  init {
    if (attrs != null) {
      val a = context.obtainStyledAttributes(attrs, R.styleable.EnImageButton)
      val buttonColor = ButtonColor.VALUES[a.getInt(0, 0)]
      a.recycle()

      // Captures the background set by XML or the theme so it can become the drawable inside the
      // state list that replaces it.
      val background = background

      setup(background, buttonColor)
    }
  }

  /**
   * Passes null attrs so init does nothing, then wraps the given drawable instead.
   */
  constructor(context: Context, background: Drawable, buttonColor: ButtonColor) : this(context, null) {
    setup(background, buttonColor)
  }

  private fun setup(background: Drawable, buttonColor: ButtonColor) {
    val res = resources

    val filter = Brand.getFilter(buttonColor.getColor(res))
    val disabledFilter = Brand.getFilter(buttonColor.getDisabledColor(res))
    val highlightFilter = Brand.getFilter(buttonColor.getHighlightColor(res))

    val states = FilterableStateListDrawable()

    // Focused, selected or pressed get the highlight filter, and enabled gets the base filter. The
    // empty set, which matches any state, comes last and catches the disabled case.
    states.addState(ENABLED_FOCUSED_STATE_SET, background, highlightFilter)
    states.addState(ENABLED_SELECTED_STATE_SET, background, highlightFilter)
    states.addState(PRESSED_ENABLED_STATE_SET, background, highlightFilter)
    states.addState(ENABLED_STATE_SET, background, filter)
    states.addState(EMPTY_STATE_SET, background, disabledFilter)

    ViewCompat.setBackground(this, states)
  }

  /**
   * Constant order matters: the XML attribute value indexes VALUES, with 0 giving black.
   */
  enum class ButtonColor {
    black {
      override fun getColor(res: Resources): Int {
        return ResourcesCompat.getColor(res, R.color.enBlack, null)
      }

      override fun getDisabledColor(res: Resources): Int {
        return ResourcesCompat.getColor(res, R.color.enLightGray, null)
      }

      override fun getHighlightColor(res: Resources): Int {
        return Brand.getHighlight()
      }
    },
    primary {
      override fun getColor(res: Resources): Int {
        return Brand.getPrimary()
      }

      override fun getDisabledColor(res: Resources): Int {
        return ResourcesCompat.getColor(res, R.color.enLightGray, null)
      }

      override fun getHighlightColor(res: Resources): Int {
        return Brand.getHighlight()
      }
    },
    /**
     * The transparent colors keep the default disabled and highlight colors. For example,
     * transparent_primary yields a faded primary normally, faded light gray when disabled and
     * faded brand highlight when highlighted.
     */
    transparent_primary {
      override fun getColor(res: Resources): Int {
        return EnButton.fade(Brand.getPrimary())
      }
    },
    transparent_black {
      override fun getColor(res: Resources): Int {
        return EnButton.fade(ResourcesCompat.getColor(res, R.color.enTransparentBlack, null))
      }
    };

    abstract fun getColor(res: Resources): Int

    open fun getDisabledColor(res: Resources): Int {
      return EnButton.fade(ResourcesCompat.getColor(res, R.color.enLightGray, null))
    }

    open fun getHighlightColor(res: Resources): Int {
      return EnButton.fade(Brand.getHighlight())
    }

    companion object {
      val VALUES = ButtonColor.values()
    }
  }
}
