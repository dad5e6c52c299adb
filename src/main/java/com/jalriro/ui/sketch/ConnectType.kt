/*
 * Lists the connect modes and maps each one to the hyphenated string it is encoded as.
 */
package com.jalriro.ui.sketch

enum class ConnectType {
    ConnectSingle, ConnectAllEquipment, ConnectAllMoisturePoint;

    fun encode() : String =
        when (this) {
            ConnectSingle -> "connect-single"
            ConnectAllEquipment -> "connect-all-equipment"
            ConnectAllMoisturePoint -> "connect-all-moisture-point"
        }
}
