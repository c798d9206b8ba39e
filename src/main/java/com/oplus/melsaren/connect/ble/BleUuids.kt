/*
 * Builds full 128-bit UUIDs from 16-bit short values by putting each one into the Bluetooth base
 * UUID pattern. The object also holds a separator string and two role bytes. The short values are
 * kept as decimal integers, and each UUID property formats one of them once, when BleUuids is
 * first accessed.
 */
package com.oplus.melsaren.connect.ble

import java.util.UUID

object BleUuids {
    const val SHORT_UUID_5533 = 5533
    const val SHORT_UUID_5534 = 5534
    const val SHORT_UUID_5632 = 5632
    const val SHORT_UUID_5633 = 5633
    const val SHORT_UUID_6653 = 6653
    const val SHORT_UUID_6688 = 6688
    const val SHORT_UUID_6689 = 6689
    const val SHORT_UUID_6690 = 6690
    const val SHORT_UUID_6691 = 6691
    const val SHORT_UUID_6692 = 6692
    const val SHORT_UUID_6693 = 6693
    const val SHORT_UUID_6694 = 6694
    const val SHORT_UUID_6695 = 6695
    const val SHORT_UUID_6696 = 6696
    const val SHORT_UUID_6697 = 6697
    const val SHORT_UUID_6698 = 6698
    const val SHORT_UUID_6699 = 6699
    const val SHORT_UUID_6700 = 6700
    const val SHORT_UUID_6701 = 6701
    const val SHORT_UUID_6702 = 6702
    const val SHORT_UUID_6703 = 6703
    /**
     * %04x writes the decimal constant as lowercase hex padded to four digits. For example, 5533
     * becomes 0x159d, giving 0000159d-0000-1000-8000-00805f9b34fb. Every short value here is below
     * 0xFFFF, so the result always keeps the 8-4-4-4-12 shape that UUID.fromString expects.
     */
    const val BASE_UUID_FORMAT = "0000%04x-0000-1000-8000-00805f9b34fb"
    const val SEPARATOR = "&"
    /**
     * The role constants are Byte values, 1 for client and 2 for server, rather than Int.
     */
    const val ROLE_CLIENT = 1.toByte()
    const val ROLE_SERVER = 2.toByte()

    val UUID_5633: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_5633))
    val UUID_5632: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_5632))
    val UUID_5534: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_5534))
    val UUID_5533: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_5533))
    /**
     * Each UUID_BLE_ENABLE_AP_* value pairs with a *_DESCRIPTOR built from the next short value.
     * For example, ENABLE uses 6688 and ENABLE_DESCRIPTOR uses 6689, and P2P uses 6701 with its
     * descriptor at 6702. CHAR, from 6703, has no descriptor partner.
     */
    val UUID_BLE_ENABLE_AP_PENDING_DESCRIPTOR: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6698))
    val UUID_BLE_ENABLE_AP_START: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6695))
    val UUID_BLE_ENABLE_AP_CHAR: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6703))
    val UUID_BLE_ENABLE_AP_P2P: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6701))
    val UUID_BLE_ENABLE_AP_ENABLE_DESCRIPTOR: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6689))
    val UUID_BLE_ENABLE_AP_MAC: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6690))
    val UUID_BLE_ENABLE_AP_START_DESCRIPTOR: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6696))
    val UUID_BLE_SERVICE: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6653))
    val UUID_6694: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6694))
    val UUID_BLE_ENABLE_AP_CANCEL: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6692))
    val UUID_BLE_ENABLE_AP_P2P_DESCRIPTOR: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6702))
    val UUID_BLE_ENABLE_AP_REQUEST_DESCRIPTOR: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6700))
    val UUID_BLE_ENABLE_AP_ENABLE: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6688))
    val UUID_BLE_ENABLE_AP_MAC_DESCRIPTOR: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6691))
    val UUID_BLE_ENABLE_AP_CANCEL_DESCRIPTOR: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6693))
    val UUID_BLE_ENABLE_AP_REQUEST: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6699))
    val UUID_BLE_ENABLE_AP_PENDING: UUID = UUID.fromString(String.format(BASE_UUID_FORMAT, SHORT_UUID_6697))
}
