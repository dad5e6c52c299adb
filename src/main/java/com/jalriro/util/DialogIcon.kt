/*
 * Lists the dialog illustrations, each mapped to a drawable resource, with a JSON codec that
 * round-trips each constant by its name.
 */
package com.jalriro.util

import com.jalriro.R
import com.jalriro.page.vdom.render.JsonCodec

enum class DialogIcon
{
    inventory
    {
        override fun getDrawableRes() = R.drawable.vdom__illustration__inventory
    },
    quickAdd
    {
        override fun getDrawableRes() = R.drawable.vdom__illustration__quick_add
    }
    ;

    abstract fun getDrawableRes(): Int

    companion object
    {
        @JvmStatic val codec = object: JsonCodec<DialogIcon>
        {
            override fun encode(content: DialogIcon) =
                content.toString()

            // Fails with an exception when json is not a String or names no constant.
            override fun decode(json: Any?) =
                valueOf(json as String)
        }
    }
}
