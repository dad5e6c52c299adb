/*
 * Names nine anchor positions on a box. Each one carries the fractions of the box's width and
 * height by which a drawn item is shifted back, so that this point, rather than the item's
 * top-left corner, lands on the given coordinates. The companion codec turns anchors to and from
 * their JSON string names.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.JsonCodec

enum class AnchorPoint {
    topLeft {
        override val additionalTranslationX: Float
            get() = 0f
        override val additionalTranslationY: Float
            get() = 0f
    },
    topRight {
        override val additionalTranslationX: Float
            get() = 1f
        override val additionalTranslationY: Float
            get() = 0f
    },
    bottomLeft {
        override val additionalTranslationX: Float
            get() = 0f
        override val additionalTranslationY: Float
            get() = 1f
    },
    bottomRight {
        override val additionalTranslationX: Float
            get() = 1f
        override val additionalTranslationY: Float
            get() = 1f
    },
    center {
        override val additionalTranslationX: Float
            get() = 0.5f
        override val additionalTranslationY: Float
            get() = 0.5f
    },
    topMiddle {
        override val additionalTranslationX: Float
            get() = 0.5f
        override val additionalTranslationY: Float
            get() = 0f
    },
    rightMiddle {
        override val additionalTranslationX: Float
            get() = 1f
        override val additionalTranslationY: Float
            get() = 0.5f
    },
    bottomMiddle {
        override val additionalTranslationX: Float
            get() = 0.5f
        override val additionalTranslationY: Float
            get() = 1f
    },
    leftMiddle {
        override val additionalTranslationX: Float
            get() = 0f
        override val additionalTranslationY: Float
            get() = 0.5f
    };

    /**
     * Both values run from 0 to 1. CanvasDrawable subtracts X times the text width and Y times the
     * text height from the position, so topRight on a 100-wide layout moves the text 100 to the
     * left.
     */
    abstract val additionalTranslationX: Float
    abstract val additionalTranslationY: Float

    companion object {
        val decoder: JsonCodec<AnchorPoint> = object : JsonCodec<AnchorPoint> {
            override fun encode(content: AnchorPoint): Any {
                // Writes the enum name, which decode reads back.
                return content.toString()
            }

            override fun decode(json: Any?): AnchorPoint {
                // The name must match exactly, case included: an unknown name makes valueOf throw,
                // and a non-string value fails the cast.
                return AnchorPoint.valueOf(json as String)
            }

        }
    }
}
