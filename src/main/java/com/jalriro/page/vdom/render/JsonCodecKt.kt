/*
 * Shared codecs between raw org.json values and typed content. Decoders cast or convert their
 * input and throw on a wrong type, so callers must catch or validate. Encoders return values that
 * JSONObject and JSONArray accept. Several codecs build on others, such as float on double and
 * color on string.
 */
@file:JvmName("JsonCodecKt")

package com.jalriro.page.vdom.render

import com.jalriro.model.Video
import com.jalriro.model.picture.Picture
import com.jalriro.util.EnDrawUtil
import org.json.JSONObject

val booleanJsonCodec: JsonCodec<Boolean> =
    object : JsonCodec<Boolean> {
        // A null or any non-Boolean input throws instead of falling back to a default.
        override fun decode(json: Any?): Boolean = json as Boolean
        override fun encode(content: Boolean): Any = content
    }

val stringJsonCodec: JsonCodec<String> =
    object : JsonCodec<String> {
        override fun decode(json: Any?): String = json as String
        override fun encode(content: String): Any = content
    }

val numberJsonCodec: JsonCodec<Number> =
    object : JsonCodec<Number> {
        override fun decode(json: Any?): Number = json as Number
        override fun encode(content: Number): Any = content
    }


val intJsonCodec: JsonCodec<Int> =
    object : JsonCodec<Int> {
        // Any Number is accepted and converted with toInt, so 2.7 decodes to 2.
        override fun decode(json: Any?): Int = (json as Number).toInt()
        override fun encode(content: Int): Any = content
    }

val doubleJsonCodec: JsonCodec<Double> =
    object : JsonCodec<Double> {
        override fun decode(json: Any?): Double = (json as Number).toDouble()
        override fun encode(content: Double): Any = content
    }

val floatJsonCodec: JsonCodec<Float> =
    object : JsonCodec<Float> {
        // The value is stored as a Double, so encoding 1.5f writes 1.5 and decoding narrows it
        // back to Float.
        override fun decode(json: Any?): Float = doubleJsonCodec.decode(json).toFloat()
        override fun encode(content: Float): Any = doubleJsonCodec.encode(content.toDouble())
    }

val rgbaColorJsonCodec: JsonCodec<Int> =
    object : JsonCodec<Int> {
        override fun decode(json: Any?): Int {
            val rgba = stringJsonCodec.decode(json)
            // An unparseable string is turned into a ClassCastException, matching the failure for
            // a wrong input type.
            return EnDrawUtil.parseRgba(rgba) ?: throw ClassCastException("Expected RGBA color, got `$rgba`")
        }

        override fun encode(content: Int): Any = EnDrawUtil.intToRgba(content)
    }

val pictureJsonCodec: JsonCodec<Picture> =
    object : JsonCodec<Picture> {
        override fun decode(json: Any?): Picture = Picture(json as JSONObject)
        override fun encode(content: Picture): Any = content.toJSON()
    }

/**
 * Decode-only, so it cannot be used where a JsonCodec is required.
 */
val videoJsonDecoder: JsonDecoder<Video> =
    object : JsonDecoder<Video> {
        override fun decode(json: Any?): Video = Video(json as JSONObject)
    }

val jsonCodec: JsonCodec<JSONObject> =
    object : JsonCodec<JSONObject> {
        override fun decode(json: Any?): JSONObject = json as JSONObject
        override fun encode(content: JSONObject): Any = content
    }

/**
 * Reified so that enumValueOf can resolve the type. Decode needs the exact constant name and
 * throws IllegalArgumentException otherwise, while encode writes toString().
 */
inline fun <reified Content : Enum<Content>> enumJsonCodec(): JsonCodec<Content> =
    object : JsonCodec<Content> {
        override fun decode(json: Any?): Content = enumValueOf<Content>(json as String)
        override fun encode(content: Content): Any = content.toString()
    }
