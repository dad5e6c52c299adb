/*
 * Models shapes drawn on a canvas as a sealed hierarchy and decodes them from JSON. The top-level
 * Decoder reads the "type" field and passes the same JSONObject to the matching subtype's Decoder.
 * Each subtype Decoder first decodes the shared CanvasShapeProps from that object, then reads its
 * own keys. Pixel-sized values go through the injected PixelJsonDecoder. Required keys are read
 * with JSONObject.get, which throws JSONException when a key is absent.
 */
package com.jalriro.page.vdom.primitive.canvas

import com.jalriro.page.vdom.render.FontSizeJsonDecoder
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.ListJsonDecoder
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.PixelJsonDecoder
import com.jalriro.page.vdom.render.enumJsonCodec
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec

import org.json.JSONObject

sealed class CanvasShape {
    abstract val commonProps: CanvasShapeProps

    /**
     * The colour can vary with the focused ref, so callers pass the current focus ref (possibly
     * null). The result is whatever commonProps.getColor computes for that ref.
     */
    fun getColor(currentFocusRef: String?): Int = this.commonProps.getColor(currentFocusRef)

    data class Rectangle(
        override val commonProps: CanvasShapeProps,
        val width: Float,
        val height: Float
    ) : CanvasShape() {
        companion object {
            class Decoder(private val pixelDecoder: PixelJsonDecoder) :
                    JsonDecoder<CanvasShape> {
                override fun decode(json: Any?): CanvasShape {
                    // The cast throws for null or non-object input, so a malformed shape fails
                    // here before any field is read.
                    val obj = json as JSONObject
                    // Shared props and the rectangle's own keys sit side by side in one JSON
                    // object, so the whole object is handed to the props decoder.
                    return Rectangle(
                            CanvasShapeProps.Companion.Decoder(pixelDecoder).decode(json),
                            pixelDecoder.decode(obj.get("width")),
                            pixelDecoder.decode(obj.get("height"))
                    )
                }
            }
        }
    }

    data class Circle(override val commonProps: CanvasShapeProps, val diameter: Float) :
            CanvasShape() {
        companion object {
            class Decoder(private val pixelDecoder: PixelJsonDecoder) :
                    JsonDecoder<CanvasShape> {
                override fun decode(json: Any?): CanvasShape {
                    val obj = json as JSONObject
                    return Circle(
                            CanvasShapeProps.Companion.Decoder(pixelDecoder).decode(json),
                            pixelDecoder.decode(obj.get("diameter"))
                    )
                }
            }
        }
    }

    /**
     * A text shape carries its size as a font size, so it needs the separate FontSizeJsonDecoder
     * as well as the pixel decoder used for the shared props.
     */
    data class Text(
        override val commonProps: CanvasShapeProps,
        val fontSize: Float,
        val anchorPoint: CanvasAnchorPoint,
        val text: String
    ) : CanvasShape() {
        companion object {
            class Decoder(
                    private val pixelDecoder: PixelJsonDecoder,
                    private val fontSizeJsonDecoder: FontSizeJsonDecoder
            ) : JsonDecoder<CanvasShape> {
                override fun decode(json: Any?): CanvasShape {
                    val obj = json as JSONObject
                    return Text(
                            CanvasShapeProps.Companion.Decoder(pixelDecoder).decode(json),
                            fontSizeJsonDecoder.decode(obj.get("fontSize")),
                            CanvasAnchorPoint.Companion.decoder.decode(obj.get("anchorPoint")),
                            stringJsonCodec.decode(obj.get("text"))
                    )
                }
            }
        }
    }

    /**
     * A path is a list of Line steps, plus a stroke width in pixels and an optional fill colour.
     */
    data class Path(
        override val commonProps: CanvasShapeProps,
        val lines: List<Line>,
        val autoClose: Boolean,
        val strokeWidth: Float,
        val fillColor: Int?
    ) : CanvasShape() {
        companion object {
            class Decoder(private val pixelDecoder: PixelJsonDecoder) : JsonDecoder<CanvasShape> {
                override fun decode(json: Any?): CanvasShape {
                    val obj = json as JSONObject
                    return Path(
                            CanvasShapeProps.Companion.Decoder(pixelDecoder).decode(json),
                            ListJsonDecoder(Line.Companion.Decoder(pixelDecoder))
                                    .decode(obj.get("lines")),
                            obj.getBoolean("autoClose"),
                            pixelDecoder.decode(obj.get("strokeWidth")),
                            NullableJsonDecoder(rgbaColorJsonCodec).decode(obj.opt("fillColor"))
                    )
                }
            }
        }

        /**
         * Holds one dx/dy pair, with both components decoded through the pixel decoder.
         */
        data class Line(val dx: Float, val dy: Float) {
            companion object {
                class Decoder(private val pixelDecoder: PixelJsonDecoder) :
                        JsonDecoder<Line> {
                    override fun decode(json: Any?): Line {
                        val obj = json as JSONObject
                        return Line(
                                pixelDecoder.decode(obj.get("dx")),
                                pixelDecoder.decode(obj.get("dy"))
                        )
                    }
                }
            }
        }
    }

    companion object {
        class Decoder(
            private val pixelDecoder: PixelJsonDecoder,
            private val fontSizeJsonDecoder: FontSizeJsonDecoder
        ) : JsonDecoder<CanvasShape> {
            /**
             * The when is used as an expression over CanvasShapeType, so it must be exhaustive.
             * Adding an enum constant will not compile until a branch is added here. Subtype
             * decoders are built fresh on each call and share the injected decoders.
             */
            override fun decode(json: Any?): CanvasShape {
                val obj = json as JSONObject
                // Dispatch to the shape-specific decoder by the "type" field
                return when (enumJsonCodec<CanvasShapeType>().decode(obj.get("type"))) {
                    CanvasShapeType.rectangle ->
                            Rectangle.Companion.Decoder(pixelDecoder).decode(json)
                    CanvasShapeType.circle ->
                            Circle.Companion.Decoder(pixelDecoder).decode(json)
                    CanvasShapeType.text ->
                            Text.Companion.Decoder(pixelDecoder, fontSizeJsonDecoder)
                                    .decode(json)
                    CanvasShapeType.path ->
                            Path.Companion.Decoder(pixelDecoder).decode(json)
                }
            }
        }
    }
}
