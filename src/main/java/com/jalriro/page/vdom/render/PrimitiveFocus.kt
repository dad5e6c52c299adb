/*
 * Holds focus settings decoded from a JSON object. They are a required focus reference and colour,
 * an optional focuser with a label and neighbouring references, and an optional keyboard action
 * mapped to an IME action constant. Each nested type carries its own decoder, and the outer
 * decoder builds on them.
 */
package com.jalriro.page.vdom.render

import android.view.inputmethod.EditorInfo
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.vdom.ui.Interaction
import org.json.JSONObject

data class PrimitiveFocus(
  val focusRef: String,
  val focusColor: Interaction.Color,
  val focuser: Focuser?,
  val keyboardAction: KeyboardAction?
) {
  data class Focuser(
    val label: String,
    val nextFocusRef: String?,
    val prevFocusRef: String?
  ) {
    companion object {
      private val nullableStringDecoder = NullableJsonDecoder(stringJsonCodec)

      val decoder: JsonDecoder<PrimitiveFocus.Focuser> = object: JsonDecoder<PrimitiveFocus.Focuser> {
        override fun decode(json: Any?): PrimitiveFocus.Focuser {
          json as JSONObject

          // The label is required because getString throws when it is missing. Both neighbour
          // references go through JsEnv.nullString and a nullable decoder, so they may decode to
          // null.
          return PrimitiveFocus.Focuser(
            label = stringJsonCodec.decode(json.getString("label")),
            nextFocusRef = nullableStringDecoder.decode(JsEnv.nullString(json, "nextFocusRef")),
            prevFocusRef = nullableStringDecoder.decode(JsEnv.nullString(json, "prevFocusRef"))
          )
        }
      }
    }
  }

  companion object {
    /**
     * The constant names are the exact strings the JSON must carry, since valueOf throws on any
     * other string.
     */
    enum class KeyboardAction(val actionInt: Int) {
      done(actionInt = EditorInfo.IME_ACTION_DONE),
      search(actionInt = EditorInfo.IME_ACTION_SEARCH),
      continueOrNext(actionInt = EditorInfo.IME_ACTION_NEXT),
      /**
       * newLine maps to IME_ACTION_NONE, so it asks the editor for no specific action.
       */
      newLine(actionInt = EditorInfo.IME_ACTION_NONE);

      companion object {
        val decoder: JsonDecoder<KeyboardAction> = object: JsonDecoder<KeyboardAction> {
          override fun decode(json: Any?) = KeyboardAction.valueOf(json as String)
        }
      }
    }

    private val nullableFocuserDecoder = NullableJsonDecoder(PrimitiveFocus.Focuser.decoder)

    val decoder: JsonDecoder<PrimitiveFocus> = object: JsonDecoder<PrimitiveFocus> {
      override fun decode(json: Any?): PrimitiveFocus {
        json as JSONObject

        // focuser uses optJSONObject, so a missing or non-object value is passed on as null.
        // keyboardAction uses get, which throws when the key is absent, so the key must be present
        // even when no action is wanted.
        return PrimitiveFocus(
          focusRef = stringJsonCodec.decode(json.getString("focusRef")),
          focusColor = Interaction.Color.decoder.decode(json.getString("focusColor")),
          focuser = nullableFocuserDecoder.decode(json.optJSONObject("focuser")),
          keyboardAction = NullableJsonDecoder(KeyboardAction.decoder).decode(json.get("keyboardAction"))
        )
      }
    }
  }
}
