/*
 * Models canvas shapes as a sealed hierarchy of rectangles, circles and text, each carrying shared
 * CanvasShapeProps plus its own sizes, and decodes them from JSON objects. The top-level Decoder
 * reads the "type" key and hands the same object to the matching nested decoder. That decoder
 * reads the common props from the object, then its own keys through the pixel, font-size, enum and
 * string decoders it was given. Each decoder casts its input to JSONObject, so any other value
 * throws ClassCastException. Keys are read with JSONObject.get, which throws JSONException when a
 * key is absent.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.RectF

import com.jalriro.page.vdom.render.FontSizeJsonDecoder
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.PixelJsonDecoder
import com.jalriro.page.vdom.render.enumJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec

import org.json.JSONObject

sealed class CanvasShape {
    abstract val commonProps: CanvasShapeProps

    /**
     * Delegates to the common props and passes the current focus ref, which may be null, straight
     * through.
     */
    fun getColor(currentFocusRef: String?): Int = commonProps.getColor(currentFocusRef)

    data class Rectangle(
        override val commonProps: CanvasShapeProps,
        val width: Float,
        val height: Float,
    ) : CanvasShape() {
        // The bounds are recomputed on every read from x, y, width and height as left, top, right
        // and bottom. For example, x=10, y=20, width=30 and height=40 yield RectF(10, 20, 40, 60).
        val bounds: RectF
            get() = RectF(
                commonProps.x,
                commonProps.y,
                commonProps.x + width,
                commonProps.y + height
            )

        companion object {
            class Decoder(private val pixelDecoder: PixelJsonDecoder) :
                JsonDecoder<CanvasShape> {
                override fun decode(json: Any?): CanvasShape {
                    val obj = json as JSONObject
                    // Common props are decoded from this same JSON object, so the shared keys and
                    // the shape-specific keys sit side by side in it.
                    return Rectangle(
                        commonProps = CanvasShapeProps.Companion.Decoder(pixelDecoder).decode(json),
                        width = pixelDecoder.decode(obj["width"]),
                        height = pixelDecoder.decode(obj["height"]),
                    )
                }
            }
        }
    }

    data class Circle(
        override val commonProps: CanvasShapeProps,
        val diameter: Float,
    ) : CanvasShape() {

        companion object {
            class Decoder(private val pixelDecoder: PixelJsonDecoder) :
                JsonDecoder<CanvasShape> {
                override fun decode(json: Any?): CanvasShape {
                    val obj = json as JSONObject
                    return Circle(
                        commonProps = CanvasShapeProps.Companion.Decoder(pixelDecoder).decode(json),
                        diameter = pixelDecoder.decode(obj["diameter"]),
                    )
                }
            }
        }
    }

    data class Text(
        override val commonProps: CanvasShapeProps,
        val fontSize: Float,
        val anchorPoint: AnchorPoint,
        val text: String,
    ) : CanvasShape() {

        companion object {
            class Decoder(
                private val pixelDecoder: PixelJsonDecoder,
                private val fontSizeJsonDecoder: FontSizeJsonDecoder,
            ) : JsonDecoder<CanvasShape> {
                override fun decode(json: Any?): CanvasShape {
                    val obj = json as JSONObject
                    return Text(
                        commonProps = CanvasShapeProps.Companion.Decoder(pixelDecoder).decode(json),
                        fontSize = fontSizeJsonDecoder.decode(obj["fontSize"]),
                        anchorPoint = AnchorPoint.decoder.decode(obj["anchorPoint"]),
                        text = stringJsonCodec.decode(obj["text"]),
                    )
                }
            }
        }
    }

    companion object {
        class Decoder(
            private val pixelDecoder: PixelJsonDecoder,
            private val fontSizeJsonDecoder: FontSizeJsonDecoder,
        ) : JsonDecoder<CanvasShape> {
            // Dispatches to the shape-specific decoder selected by the "type" key.
            override fun decode(json: Any?): CanvasShape {
                val obj = json as JSONObject
                // The when below is an expression over this enum, so adding a CanvasShapeType
                // constant stops compilation until a branch for it exists.
                val type: CanvasShapeType = enumJsonCodec<CanvasShapeType>().decode(obj["type"])
                return when (type) {
                    // Each call builds a new nested decoder, which holds only the decoders passed
                    // in here.
                    CanvasShapeType.rectangle -> Rectangle.Companion.Decoder(pixelDecoder).decode(json)
                    CanvasShapeType.circle -> Circle.Companion.Decoder(pixelDecoder).decode(json)
                    CanvasShapeType.text -> Text.Companion.Decoder(pixelDecoder, fontSizeJsonDecoder).decode(json)
                }
            }
        }
    }
}
