/*
 * Turns the equipment or moisture-point entries of an UnlinkedPlacementConfig into one flat list
 * of header and placement rows. Each row reports a type, a span size and a numeric id. The
 * companion function picks one of the two lists, groups the entries, and puts a Header ahead of
 * each group's converted items.
 */
package com.jalriro.ui.sketch

import com.jalriro.ui.sketch.sticker.SketchStickerData
import org.json.JSONObject

/**
 * Header and UnlinkedPlacement are the only subclasses, and each supplies its own itemType and
 * itemId.
 */
sealed class GridItem {
    enum class ItemType {
        Header,
        UnlinkedPlacement;

        /**
         * A header takes three span units and a placement takes one, so three placements span the
         * same width as one header.
         */
        val spanSize: Int get() = when (this) {
            Header -> 3
            UnlinkedPlacement -> 1
        }

        companion object {
            /**
             * This reverses ordinal: 0 gives Header and 1 gives UnlinkedPlacement. Any other value
             * throws Error, which is not an Exception, so a catch of Exception will not stop it.
             */
            fun fromOrdinal(ordinal: Int): ItemType {
                return when (ordinal) {
                    0 -> Header
                    1 -> UnlinkedPlacement
                    else -> throw Error("Unknown ordinal for GridItem.ItemType $ordinal")
                }
            }
        }
    }

    enum class HeaderType {
        Dehumidifier, AirMover, AirScrubber, Dryer, Heater, OtherEquipment, MoisturePoint;

        companion object {
            /**
             * The when has no else branch, so adding a StickerIcon value stops compilation until
             * that value is mapped here. The non-equipment icons return null, and the caller
             * decides their group.
             */
            fun fromSticker(icon: SketchStickerData.StickerIcon): HeaderType? = when (icon) {
                SketchStickerData.StickerIcon.Dehumidifier -> Dehumidifier
                SketchStickerData.StickerIcon.AirScrubber -> AirScrubber
                SketchStickerData.StickerIcon.AirMover -> AirMover
                SketchStickerData.StickerIcon.Dryer -> Dryer
                SketchStickerData.StickerIcon.Heater -> Heater
                SketchStickerData.StickerIcon.OtherEquipment -> OtherEquipment
                SketchStickerData.StickerIcon.MoisturePoint -> MoisturePoint
                SketchStickerData.StickerIcon.Photo,
                SketchStickerData.StickerIcon.Door,
                SketchStickerData.StickerIcon.Window,
                SketchStickerData.StickerIcon.StairsUp,
                SketchStickerData.StickerIcon.StairsDown -> null
            }
        }
    }

    abstract val itemType: ItemType
    abstract val itemId: Long

    // -------------------------------------------------------------------------
    // Header
    // -------------------------------------------------------------------------

    data class Header(
        val headerType: HeaderType,
        val numberOfPlacement: Int,
        val showPlaceAll: Boolean
    ) : GridItem() {
        override val itemType: ItemType get() = ItemType.Header
        /**
         * The id comes only from the enum constant, so two headers of the same type share an id
         * even when their counts or showPlaceAll differ.
         */
        override val itemId: Long get() = headerType.hashCode().toLong()
    }

    // -------------------------------------------------------------------------
    // Unlinked Placement
    // -------------------------------------------------------------------------

    data class UnlinkedPlacement(
        val iconType: SketchStickerData.StickerIcon,
        val label: String,
        val status: SketchStickerData.StickerStatus,
        val number: Int?,
        val uiKey: String,
        val data: JSONObject
    ) : GridItem() {
        override val itemType: ItemType get() = ItemType.UnlinkedPlacement
        /**
         * Equal uiKey strings give equal ids, so a change to label, status or number keeps the
         * same id.
         */
        override val itemId: Long get() = uiKey.hashCode().toLong()
    }

    // -------------------------------------------------------------------------
    // Compilation
    // -------------------------------------------------------------------------

    companion object {
        /**
         * Convert an [UnlinkedPlacementConfig] into a flat list of [GridItem]s.
         * When [forEquipment] is true, equipment is grouped by sticker type, each group
         * preceded by a header; otherwise moisture points follow a single header.
         */
        fun compileUnlinkedPlacementConfig(
            config: UnlinkedPlacementConfig,
            forEquipment: Boolean
        ): List<GridItem> {
            val result = mutableListOf<GridItem>()

            // Only one of the two lists is read on each call, and the other is ignored.
            if (forEquipment) {
                // groupBy keeps the order in which each header type first appears, so header
                // order follows the order of the equipment list.
                // Sticker types without their own header, such as Photo or Door, are grouped
                // under OtherEquipment.
                val groups = config.equipment.groupBy {
                    HeaderType.fromSticker(it.stickerType) ?: HeaderType.OtherEquipment
                }
                var isFirst = true
                // For example, equipment [AirMover, Dehumidifier, AirMover, Door] gives
                // Header(AirMover, 2, true), two AirMover items, Header(Dehumidifier, 1, false),
                // one item, Header(OtherEquipment, 1, false) and the Door item.
                for ((h, placements) in groups) {
                    // only the first header offers "place all"
                    result.add(Header(h, placements.size, isFirst))
                    result.addAll(placements.map { it.toGridItem() })
                    isFirst = false
                }
            } else {
                val mp = config.moisturePoints
                // An empty list adds no lone header, so the result is empty, as it also is for an
                // empty equipment list.
                if (mp.isNotEmpty()) {
                    result.add(Header(HeaderType.MoisturePoint, mp.size, true))
                    result.addAll(mp.map { it.toGridItem() })
                }
            }

            return result
        }
    }
}
