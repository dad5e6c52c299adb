/*
 * Holds one sticker's placement, icon, label and status, and converts it to and from JSON. decode
 * reads each field from a JSONObject, turning dp positions into pixels through the device config.
 * encode writes the same keys back, turning pixels into dp, so the key names and conversions in
 * the two methods must stay in step. The nested enums StickerIcon and StickerStatus are stored by
 * constant name and supply the per-type drawables, colors, offsets and labels that views read.
 * allIcons lists every icon and is the starting set for StickerFilter.showAll.
 */
package com.jalriro.ui.sketch.sticker

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import com.jalriro.JalriroApp
import com.jalriro.R
import com.jalriro.model.sketch.SketchDeviceConfig
import com.jalriro.util.EnDrawUtil
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.roundToInt

private const val TAG = "SketchStickerData"

/**
 * This structure is the payload data stored in each sticker.
 *
 * It has the following fields:
 *
 * data: This is the additional data attached to the sticker, if it has any!
 *
 * x: The x position of the sticker on the sketch canvas!
 * y: The y position of the sticker on the sketch canvas!
 * rotation: The rotation angle of this sticker!
 * scaleFactor: The scale factor for this sticker!
 * iconType: The type of icon for this sticker!
 * label: The overlaid label text for this sticker!
 * status: The status type of this sticker!
 *
 * @usage: This class has a a custom set of encoding / decoding routines supplied it to make
 *         making it easy to save to / load from JSON!
 */
data class SketchStickerData(
    val data: StickerModelId,
    val x: Int,
    val y: Int,
    val rotation: Float,
    val scaleFactor: Float,
    val iconType: StickerIcon,
    val label: String,
    val status: StickerStatus
) {

    /*
        ===============
        == Companion ==
        ===============
     */

    companion object {

        /**
         * Lists all twelve StickerIcon constants in declaration order. A new icon must be added
         * here as well, or StickerFilter.showAll will leave it out.
         */
        val allIcons = arrayOf(
            StickerIcon.Dehumidifier,
            StickerIcon.AirScrubber,
            StickerIcon.AirMover,
            StickerIcon.Dryer,
            StickerIcon.Heater,
            StickerIcon.OtherEquipment,
            StickerIcon.MoisturePoint,
            StickerIcon.Photo,
            StickerIcon.Door,
            StickerIcon.Window,
            StickerIcon.StairsUp,
            StickerIcon.StairsDown
        )

        /**
         * Missing keys or values of the wrong type make the get calls throw JSONException, which
         * is logged and rethrown. An iconType or status name that matches no constant makes
         * valueOf throw IllegalArgumentException instead; the catch below does not handle that
         * exception, so it propagates without being logged.
         */
        @Throws(JSONException::class)
        fun decode(jsonData: JSONObject, config: SketchDeviceConfig): SketchStickerData {
            try {
                // Read in the data!
                val data = jsonData.optJSONObject("data").let {
                    // optJSONObject returns null when "data" is absent and also when it holds JSON
                    // null or a non-object value, so all of these decode as StickerModelId.Null.
                    // encode writes JSONObject.NULL for Null, which reads back the same way.
                    if (it == null) StickerModelId.Null else StickerModelId.Created(it)
                }
                // Positions are stored in JSON in dp units and held in memory in pixels for this
                // device's config. The float is later rounded to the nearest Int (12.7 becomes
                // 13), so a decode then encode keeps a sticker on the same pixel.
                val x = config.px(jsonData.getDouble("x").toFloat())
                val y = config.px(jsonData.getDouble("y").toFloat())
                // Rotation and scale factor are read as plain numbers with no unit conversion,
                // unlike x and y.
                val rotation = jsonData.getDouble("rotation").toFloat()
                val scaleFactor = jsonData.getDouble("scaleFactor").toFloat()
                val iconType = StickerIcon.valueOf(jsonData.getString("iconType"))
                // The label is read from the "overlayText" key, not "label"; this must match the
                // key that encode writes.
                val label = jsonData.getString("overlayText")
                // Enum names are case-sensitive, so a stored status must be exactly "white",
                // "darkBlue", "lightBlue", "yellow" or "none".
                val status = StickerStatus.valueOf(jsonData.getString("status"))

                // Form the data and we are all done!
                return SketchStickerData(data, x.roundToInt(), y.roundToInt(), rotation, scaleFactor, iconType, label, status)
            }
            catch (exception: JSONException) {
                // Log the error!
                JalriroApp.singleton.telemetry.logError(
                    "SketchStickerData",
                    "Error encountered while trying to decode SketchStickerData for $jsonData",
                    exception
                )

                // Rethrow the error!
                throw exception;
            }
        }
    }


    /*
        ==============
        == Encoding ==
        ==============
     */

    fun encode(config: SketchDeviceConfig): JSONObject {

        // Write the sticker data packet out!
        return JSONObject().apply {
            // Write each field!
            put("data", data.let {
                // Created writes its stored JSON object and Null writes JSONObject.NULL, so the
                // "data" key is present in every encoded sticker.
                when (it) {
                    is StickerModelId.Created -> it.data
                    StickerModelId.Null -> JSONObject.NULL
                }
            })
            // Converts the in-memory pixel position back to dp, the inverse of the config.px call
            // in decode.
            put("x", config.dp(x.toFloat()).toDouble())
            put("y", config.dp(y.toFloat()).toDouble())
            put("rotation", rotation.toDouble())
            put("scaleFactor", scaleFactor.toDouble())
            // Both enums are written by constant name, so renaming a StickerIcon or StickerStatus
            // constant makes stickers saved under the old name fail to decode.
            put("iconType", iconType.name)
            put("overlayText", this@SketchStickerData.label)
            put("status", status.name)
        }
    }


    /**
     * none is the only status without a drawable, so its iconId is null; stickers made by the
     * picker start with this status.
     */
    enum class StickerStatus {
        white {
            override val iconId: Int? = R.drawable.sticker_status_ball_white
        },
        darkBlue {
            override val iconId: Int?  = R.drawable.sticker_status_ball_dark_blue
        },
        lightBlue {
            override val iconId: Int?  = R.drawable.sticker_status_ball_light_blue
        },
        yellow {
            override val iconId: Int?  = R.drawable.sticker_status_ball_yellow
        },
        none {
            override val iconId: Int? = null
        };

        /** The icon id for a status ball given this status! **/
        abstract val iconId: Int?
    }


    /**
     * Each constant supplies four drawables (the normal icon, the cut-out icon that
     * StickerContainer shows after a drag starts, and the on and off filter icons) along with a
     * label, a border color and status offsets resolved from resources.
     */
    enum class StickerIcon {

        Dehumidifier {
            override val iconId = R.drawable.sticker_dehu
            // Here the cut-out drawable differs from iconId, so the picker cell visibly changes
            // when this sticker is dragged out.
            override val cutOutIconId = R.drawable.sticker_dehu_grey_cut_out
            override val filterOnIconId = R.drawable.filter_dehu_on
            override val filterOffIconId = R.drawable.filter_dehu_off
            override fun getFilterOnPressBorderColor(context: Context): Int {
                return EnDrawUtil.getColor(context.resources, R.color.stickerFilterDehumidifierBackground)
            }
            // Dehumidifier is the only constant with non-zero status offsets, read from dimension
            // resources as pixel values; every other constant returns (0, 0).
            override fun getStatusOffSets(context: Context): PointF {
                return PointF(
                    context.resources.getDimension(R.dimen.moistureMapDehumidifierStatusGrayRightOffset),
                    context.resources.getDimension(R.dimen.moistureMapDehumidifierStatusGrayTopOffset),
                )
            }
            // Labels are resolved from string resources on each call, so they follow the context's
            // locale; StickerContainer shows them under each picker cell.
            override fun getLabel(context: Context): String {
                return context.getString(R.string.sticker_picker_dehumidifier)
            }
            // isDeletable is true for every constant.
            override val isDeletable: Boolean = true
        },

        AirScrubber {
            override val iconId = R.drawable.sticker_air_scrubber
            override val cutOutIconId = R.drawable.sticker_air_scrubber_grey_cut_out
            override val filterOnIconId = R.drawable.filter_air_scrubber_on
            override val filterOffIconId = R.drawable.filter_air_scrubber_off
            override fun getStatusOffSets(context: Context): PointF {
                return PointF(0f, 0f)
            }
            override fun getFilterOnPressBorderColor(context: Context): Int {
                // AirScrubber, AirMover, Dehumidifier, MoisturePoint and Photo each have their own
                // border color.
                return EnDrawUtil.getColor(context.resources, R.color.stickerFilterAirScrubberBackground)
            }
            override fun getLabel(context: Context): String {
                return context.getString(R.string.sticker_picker_air_scrubber)
            }
            override val isDeletable: Boolean = true
        },

        AirMover {
            override val iconId = R.drawable.sticker_air_mover
            override val cutOutIconId = R.drawable.sticker_air_mover_grey_cut_out
            override val filterOnIconId = R.drawable.filter_air_mover_on
            override val filterOffIconId = R.drawable.filter_air_mover_off
            override fun getStatusOffSets(context: Context): PointF {
                return PointF(0f, 0f)
            }
            override fun getFilterOnPressBorderColor(context: Context): Int {
                return EnDrawUtil.getColor(context.resources, R.color.stickerFilterAirMoverBackground)
            }
            override fun getLabel(context: Context): String {
                return context.getString(R.string.sticker_picker_air_mover)
            }
            override val isDeletable: Boolean = true
        },

        Dryer {
            override val iconId = R.drawable.sticker_dryer
            // Dryer, Heater and OtherEquipment reuse iconId as cutOutIconId, so their picker cell
            // looks the same after a drag starts.
            override val cutOutIconId = R.drawable.sticker_dryer
            override val filterOnIconId = R.drawable.filter_dryer_on
            override val filterOffIconId = R.drawable.filter_dryer_off
            override fun getStatusOffSets(context: Context): PointF {
                return PointF(0f, 0f)
            }
            override fun getFilterOnPressBorderColor(context: Context): Int {
                // Dryer, Heater, OtherEquipment, Door, Window, StairsUp and StairsDown share the
                // stickerFilterOtherBackground border color.
                return EnDrawUtil.getColor(context.resources, R.color.stickerFilterOtherBackground)
            }
            override fun getLabel(context: Context): String {
                return context.getString(R.string.sticker_picker_dryer)
            }
            override val isDeletable: Boolean = true
        },

        Heater {
            override val iconId = R.drawable.sticker_heater
            // Same drawable as iconId, as with Dryer, so the cut-out state shows no change.
            override val cutOutIconId = R.drawable.sticker_heater
            override val filterOnIconId = R.drawable.filter_heater_on
            override val filterOffIconId = R.drawable.filter_heater_off
            override fun getStatusOffSets(context: Context): PointF {
                return PointF(0f, 0f)
            }
            override fun getFilterOnPressBorderColor(context: Context): Int {
                return EnDrawUtil.getColor(context.resources, R.color.stickerFilterOtherBackground)
            }
            override fun getLabel(context: Context): String {
                return context.getString(R.string.sticker_picker_heater)
            }
            override val isDeletable: Boolean = true
        },

        OtherEquipment {
            override val iconId = R.drawable.sticker_other_equip
            // Same drawable as iconId, as with Dryer and Heater.
            override val cutOutIconId = R.drawable.sticker_other_equip
            override val filterOnIconId = R.drawable.filter_other_equip_on
            override val filterOffIconId = R.drawable.filter_other_equip_off
            override fun getStatusOffSets(context: Context): PointF {
                return PointF(0f, 0f)
            }
            override fun getFilterOnPressBorderColor(context: Context): Int {
                return EnDrawUtil.getColor(context.resources, R.color.stickerFilterOtherBackground)
            }
            override fun getLabel(context: Context): String {
                return context.getString(R.string.sticker_picker_other_equip)
            }
            override val isDeletable: Boolean = true
        },

        MoisturePoint {
            override val iconId = R.drawable.sticker_moisture_point
            override val cutOutIconId = R.drawable.sticker_moisture_point_grey_cut_out
            override val filterOnIconId = R.drawable.filter_moisture_point_gray_on
            override val filterOffIconId = R.drawable.filter_moisture_point_gray_off
            override fun getFilterOnPressBorderColor(context: Context): Int {
                return EnDrawUtil.getColor(context.resources, R.color.stickerFilterMoisturePointBackground)
            }
            override fun getStatusOffSets(context: Context): PointF {
                return PointF(0f, 0f)
            }
            override fun getLabel(context: Context): String {
                return context.getString(R.string.sticker_picker_moisture_point)
            }
            override val isDeletable: Boolean = true
        },

        Photo {
            override val iconId = R.drawable.sticker_camera
            override val cutOutIconId = R.drawable.sticker_camera_grey_cut_out
            override val filterOnIconId = R.drawable.filter_camera_gray_on
            override val filterOffIconId = R.drawable.filter_camera_gray_off
            override fun getFilterOnPressBorderColor(context: Context): Int {
                // Photo is the only icon with the camera border color.
                return EnDrawUtil.getColor(context.resources, R.color.stickerFilterCameraBackground)
            }
            override fun getStatusOffSets(context: Context): PointF {
                return PointF(0f, 0f)
            }
            override fun getLabel(context: Context): String {
                return context.getString(R.string.sticker_picker_photo)
            }
            override val isDeletable: Boolean = true
        },

        Door {
            override val iconId = R.drawable.sticker_door
            override val cutOutIconId = R.drawable.sticker_door_grey_cut_out
            override val filterOnIconId = R.drawable.filter_door_gray_on
            override val filterOffIconId = R.drawable.filter_door_gray_off
            override fun getFilterOnPressBorderColor(context: Context): Int {
                return EnDrawUtil.getColor(context.resources, R.color.stickerFilterOtherBackground)
            }
            override fun getStatusOffSets(context: Context): PointF {
                return PointF(0f, 0f)
            }
            override fun getLabel(context: Context): String {
                return context.getString(R.string.sticker_picker_door)
            }
            override val isDeletable: Boolean = true
        },

        Window {
            override val iconId = R.drawable.sticker_window
            override val cutOutIconId = R.drawable.sticker_window_grey_cut_out
            override val filterOnIconId = R.drawable.filter_window_gray_on
            override val filterOffIconId = R.drawable.filter_window_gray_off
            override fun getFilterOnPressBorderColor(context: Context): Int {
                return EnDrawUtil.getColor(context.resources, R.color.stickerFilterOtherBackground)
            }
            override fun getStatusOffSets(context: Context): PointF {
                return PointF(0f, 0f)
            }
            override fun getLabel(context: Context): String {
                return context.getString(R.string.sticker_picker_window)
            }
            override val isDeletable: Boolean = true
        },

        StairsUp {
            override val iconId = R.drawable.sticker_stairs_up
            override val cutOutIconId = R.drawable.sticker_stairs_up_grey_cut_out
            override val filterOnIconId = R.drawable.filter_stairs_up_gray_on
            override val filterOffIconId = R.drawable.filter_stairs_up_gray_off
            override fun getFilterOnPressBorderColor(context: Context): Int {
                return EnDrawUtil.getColor(context.resources, R.color.stickerFilterOtherBackground)
            }
            override fun getStatusOffSets(context: Context): PointF {
                return PointF(0f, 0f)
            }
            override fun getLabel(context: Context): String {
                return context.getString(R.string.sticker_picker_stairs_up)
            }
            override val isDeletable: Boolean = true
        },

        StairsDown {
            override val iconId = R.drawable.sticker_stairs_down
            override val cutOutIconId = R.drawable.sticker_stairs_down_grey_cut_out
            override val filterOnIconId = R.drawable.filter_stairs_down_gray_on
            override val filterOffIconId = R.drawable.filter_stairs_down_gray_off
            override fun getFilterOnPressBorderColor(context: Context): Int {
                return EnDrawUtil.getColor(context.resources, R.color.stickerFilterOtherBackground)
            }
            override fun getStatusOffSets(context: Context): PointF {
                return PointF(0f, 0f)
            }
            override fun getLabel(context: Context): String {
                return context.getString(R.string.sticker_picker_stairs_down)
            }
            override val isDeletable: Boolean = true
        };

        /**
         * Drawable resource ids; every constant overrides all four.
         */
        abstract val iconId: Int
        abstract val cutOutIconId: Int
        abstract val filterOnIconId: Int
        abstract val filterOffIconId: Int
        /**
         * Returns a color int already resolved through the context's resources, not a resource id.
         */
        abstract fun getFilterOnPressBorderColor(context: Context): Int
        abstract val isDeletable: Boolean
        /**
         * Every implementation builds a new PointF on each call, so a caller may modify the result
         * without affecting other stickers.
         */
        abstract fun getStatusOffSets(context: Context): PointF
        /**
         * Needs a Context because the text comes from string resources.
         */
        abstract fun getLabel(context: Context): String

        companion object {
            /**
             * One PointF instance shared by all callers; it is mutable, so changing its x or y
             * changes it for every use.
             */
            val stickerTextRelativeCenter = PointF(0.46296296f, 0.575f)

            /**
             * Mutates the given paint in place, setting only the text size (a dimension resource
             * in pixels) and a white color; every other paint setting is kept.
             */
            fun configurePaint(context: Context, paint: Paint) {
                paint.apply {
                    textSize = context.resources.getDimension(R.dimen.moistureMapMoisturePointGrayFontSize)
                    color = Color.WHITE
                }
            }

            /**
             * A plain color int, unlike the border colors, which need a Context to resolve.
             */
            const val filterOnBackgroundColor = Color.WHITE
        }
    }
}
