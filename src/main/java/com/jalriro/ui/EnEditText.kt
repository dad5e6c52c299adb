/*
 * Edit text with a large default text size, a per-state background built by an EditStyle, optional
 * web-link detection and optional back-key handling. The style comes from the first XML attribute
 * or from a constructor argument. Enabling links installs a TextWatcher that linkifies URLs after
 * each edit and switches between link and arrow-key movement. hideKeyboardOnBack stores a callback
 * that onKeyPreIme runs when the back key is released.
 */
package com.jalriro.ui

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.method.ArrowKeyMovementMethod
import android.text.util.Linkify
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.jalriro.R
import com.jalriro.page.form.part.EnLinkMovementMethod
import com.jalriro.ui.brand.Brand
import com.jalriro.ui.brand.FilterableStateListDrawable

open class EnEditText @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null)
  : AppCompatEditText(context, attrs) {
  /**
   * Non-null exactly while links are enabled; setCorrectMovementMethod also reads it to decide
   * whether link navigation applies.
   */
  private var linksTextWatcher: TextWatcher? = null
  private var overrideBack = false
  private var hideKeyboard: () -> Unit = { }

  init {
    // default text size
    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.textLarge))

    if (attrs != null) {
      val a = context.obtainStyledAttributes(attrs, R.styleable.EnEditText)
      // The first attribute's int indexes EditStyle.VALUES and defaults to 0 (normal); 1 gives
      // group and 2 gives twoLine.
      val style = EditStyle.VALUES[a.getInt(0, 0)]
      a.recycle()

      style.setupBackground(this)
    }
  }

  /**
   * Delegates with null attrs so init skips the XML style, then applies the given style directly.
   */
  constructor(context: Context, style: EnEditText.EditStyle) : this(context) {
    style.setupBackground(this)
  }

  /**
   * Link navigation is used only when links are enabled and the text is non-empty; an empty field
   * with links enabled still gets arrow-key movement.
   */
  private fun setCorrectMovementMethod() {
    movementMethod = if (linksTextWatcher != null && (text?.length ?: 0) > 0) {
      EnLinkMovementMethod.getInstance()
    } else {
      ArrowKeyMovementMethod.getInstance()
    }
  }

  fun setLinksEnabled(enabled: Boolean) {
    if (enabled) {
      if (linksTextWatcher == null) {
        linksTextWatcher = object : TextWatcher {
          override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

          }

          override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

          }

          // Runs after every edit: adds link spans for web URLs, then rechecks the movement method
          // because the text may have become empty or non-empty.
          override fun afterTextChanged(s: Editable) {
            Linkify.addLinks(s as Spannable, Linkify.WEB_URLS)
            setCorrectMovementMethod()
          }
        }
      }

      // Removing first keeps repeated setLinksEnabled(true) calls from registering the same
      // watcher twice.
      removeTextChangedListener(linksTextWatcher)
      addTextChangedListener(linksTextWatcher)
    } else if (linksTextWatcher != null) {
      removeTextChangedListener(linksTextWatcher)
      linksTextWatcher = null
    }

    // Runs in both branches so movement matches the new link state without waiting for an edit.
    setCorrectMovementMethod()
  }

  /** Let the keyboard be hidden properly when it is showing **/
  fun hideKeyboardOnBack(hideKeyboardCallback: () -> Unit) {
    this.overrideBack = true
    this.hideKeyboard = hideKeyboardCallback
  }

  override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
    when (keyCode) {
      KeyEvent.KEYCODE_BACK -> {
        // Only the release of the back key is intercepted; the down event goes to the default
        // handling.
        if (event!!.action == KeyEvent.ACTION_UP) {
          if (overrideBack) {
            try {
              hideKeyboard()
              return true
            } catch (ignored: Exception) {
              // a failing callback falls through to the default handling
            }

          }
        }
      }
    }

    return super.onKeyPreIme(keyCode, event)
  }

  /**
   * Constant order matters, because the XML attribute value is used as an index into VALUES.
   */
  enum class EditStyle {

    /** Regular edittext with all the states **/
    normal {
      override fun setupBackground(view: TextView) {
        val res = view.resources
        view.setTextColor(ResourcesCompat.getColor(res, R.color.enBlack, null))

        val normal = ResourcesCompat.getDrawable(res, R.drawable.edittext_normal, null)
        val disabled = ResourcesCompat.getDrawable(res, R.drawable.edittext_disabled, null)
        val highlight = ResourcesCompat.getDrawable(res, R.drawable.edittext_highlight, null)

        val primaryFilter = Brand.getFilter(Brand.getPrimary())

        val background = FilterableStateListDrawable()

        // Focused or pressed shows the highlight drawable tinted primary, and enabled shows the
        // untinted normal drawable. The empty set, which matches any state, supplies the disabled
        // drawable.
        background.addState(ENABLED_FOCUSED_STATE_SET, highlight, primaryFilter)
        background.addState(PRESSED_ENABLED_STATE_SET, highlight, primaryFilter)
        background.addState(ENABLED_STATE_SET, normal)
        background.addState(EMPTY_STATE_SET, disabled)

        ViewCompat.setBackground(view, background)
      }
    },

    /** A group field, tinted with the brand colors **/
    group {
      override fun setupBackground(view: TextView) {
        val res = view.resources
        view.setTextColor(ResourcesCompat.getColor(res, R.color.enBlack, null))

        val normal = ResourcesCompat.getDrawable(res, R.drawable.edittext_group, null)

        val primaryFilter = Brand.getFilter(Brand.getPrimary())
        val highlightFilter = Brand.getFilter(Brand.getHighlight())

        val background = FilterableStateListDrawable()

        // Every enabled state uses the same drawable, tinted with the highlight color only while
        // pressed; no disabled entry is added.
        background.addState(ENABLED_FOCUSED_STATE_SET, normal, primaryFilter)
        background.addState(PRESSED_ENABLED_STATE_SET, normal, highlightFilter)
        background.addState(ENABLED_STATE_SET, normal, primaryFilter)

        ViewCompat.setBackground(view, background)
      }
    },

    /** Two line border drawable **/
    twoLine {
      override fun setupBackground(view: TextView) {
        val res = view.resources
        view.setTextColor(ResourcesCompat.getColor(res, R.color.enBlack, null))

        val normal = ResourcesCompat.getDrawable(res, R.drawable.two_line_field_drawable, null)

        val background = FilterableStateListDrawable().apply {
          addState(ENABLED_FOCUSED_STATE_SET, normal)
          addState(PRESSED_ENABLED_STATE_SET, normal)
          addState(ENABLED_STATE_SET, normal)
        }

        ViewCompat.setBackground(view, background)
      }
    };

    abstract fun setupBackground(view: TextView)

    companion object {
      val VALUES = EditStyle.values()
    }
  }
}
