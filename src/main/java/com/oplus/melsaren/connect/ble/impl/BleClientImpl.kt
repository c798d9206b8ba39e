package com.oplus.melsaren.connect.ble.impl

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.melsaren.connect.ble.BleDataChannel
import com.oplus.melsaren.connect.ble.BleUuids
import com.oplus.melsaren.connect.manager.ConnectManager2
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.feature.RandomPortFeature
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig
import com.oplus.melsaren.utils.EcdhCryptoUtils
import java.nio.charset.StandardCharsets
import java.util.ArrayDeque
import java.util.UUID

/**
 * GATT client of the BLE link (old phone): speaks to the service BleServerImpl serves on the new phone.
 *
 * Commands are written as "&"-joined text in slices shorter than the negotiated length (a slice
 * shorter than that length ends a command); the server answers by notifications in slices of
 * [SERVER_SLICE_LENGTH] chars, a shorter slice or "&end" ending the answer.
 * - P2P: write "quickSetupVersion&randomId" ([isConnected]); notify "5G&firstConnect" -> onFileName
 * - PENDING: write the create-group request ([setEnabled]); notify the group info -> onReceived
 * - REQUEST: write the enable-AP request ([setRole]); notify "1&qrCode&feature&publicCode" -> onSent
 * - CANCEL: write byte 2 to cancel; CHAR: notify an error code -> onFailed
 */
@SuppressLint("MissingPermission")
class BleClientImpl(private val context: Context) : BleDataChannel<BluetoothDevice> {

    companion object {
        private const val TAG = "BleClientImpl"
        /**
         * Android accepts MTU requests up to 517; slices are the MTU minus MTU_RESERVED chars,
         * e.g. 512 - 50 = 462.
         */
        private const val REQUEST_MTU = 512
        private const val MTU_RESERVED = 50
        private const val DEFAULT_CHAR_MAX_LENGTH = 200
        private const val SERVER_SLICE_LENGTH = 200
        private const val SLICE_END = "&end"
        private const val CANCEL_CMD: Byte = 2
    }

    private var gatt: BluetoothGatt? = null
    private var gattService: BluetoothGattService? = null
    private var callback: BleDataChannel.ChannelCallback<BluetoothDevice>? = null
    private var protocolVersion = 0
    private var quickSetupVersion = 0
    private var randomId: String? = null
    private var connected = false
    private var charMaxLength = DEFAULT_CHAR_MAX_LENGTH

    private val lock = Any()
    private val pendingWrites = ArrayDeque<Pair<UUID, ByteArray>>()
    private var writing = false
    private val notifySlices = mutableMapOf<UUID, StringBuilder>()

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            BackupLogger.d(TAG, "onConnectionStateChange status:$status, newState:$newState")
            callback?.onRequest(newState)
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true
                // When requestMtu is refused, onMtuChanged never comes, so discovery starts here.
                // Otherwise it starts from onMtuChanged.
                if (!gatt.requestMtu(REQUEST_MTU)) {
                    gatt.discoverServices()
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // release clears gatt and gattService, so isReady stays false until the next
                // sendData connects again.
                gatt.close()
                release()
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            BackupLogger.d(TAG, "onMtuChanged mtu:$mtu, status:$status")
            // A failed negotiation, or an MTU of 50 or less, keeps the previous slice length (200
            // by default).
            if (status == BluetoothGatt.GATT_SUCCESS && mtu - MTU_RESERVED > 0) {
                charMaxLength = mtu - MTU_RESERVED
            }
            // Discovery goes on whether or not the MTU changed.
            gatt.discoverServices()
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            BackupLogger.d(TAG, "onServicesDiscovered status:$status")
            // On failure gattService stays null, so isReady stays false and the callback hears
            // nothing.
            val service = if (status == BluetoothGatt.GATT_SUCCESS) gatt.getService(BleUuids.UUID_BLE_SERVICE) else null
            if (service == null) {
                BackupLogger.e(TAG, "onServicesDiscovered service not found")
                return
            }
            gattService = service
            for (uuid in arrayOf(BleUuids.UUID_BLE_ENABLE_AP_P2P, BleUuids.UUID_BLE_ENABLE_AP_PENDING,
                    BleUuids.UUID_BLE_ENABLE_AP_REQUEST, BleUuids.UUID_BLE_ENABLE_AP_CHAR)) {
                // Only characteristics the server offers are subscribed; missing ones are skipped.
                service.getCharacteristic(uuid)?.let { gatt.setCharacteristicNotification(it, true) }
            }
            // isCancelled signals that the service is ready and commands may be written.
            callback?.isCancelled()
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            BackupLogger.d(TAG, "onCharacteristicWrite uuid:${characteristic.uuid}, status:$status")
            // The remaining slices are dropped, so the server never gets the tail of a broken
            // command.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                synchronized(lock) {
                    writing = false
                    pendingWrites.clear()
                }
                callback?.onFailed(null, BluetoothGatt.GATT_FAILURE)
                return
            }
            // writing must be cleared under the lock before writeNext, or the next slice would
            // never start.
            val done = synchronized(lock) {
                writing = false
                pendingWrites.isEmpty()
            }
            if (done) {
                // Runs once the whole queue is drained, which can cover several commands queued
                // back to back.
                callback?.onFinish()
            } else {
                writeNext()
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            val value = characteristic.value ?: return
            onNotification(characteristic.uuid, String(value, StandardCharsets.UTF_8))
        }
    }

    /**
     * Connects to the GATT server of [data]; the link then negotiates the MTU, discovers the
     * service and reports it through [callback] (isCancelled).
     */
    override fun sendData(
        data: BluetoothDevice,
        callback: BleDataChannel.ChannelCallback<BluetoothDevice>?,
        channelIndex: Int,
        role: Int,
        address: String?
    ): Boolean {
        // The channel parameters carry this link's own values: protocol version, quick-setup
        // version and random id.
        BackupLogger.d(TAG, "connect protocolVersion:$channelIndex, quickSetupVersion:$role")
        this.callback = callback
        protocolVersion = channelIndex
        quickSetupVersion = role
        randomId = address
        // autoConnect false makes a direct connection attempt to this device.
        gatt = data.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        return gatt != null
    }

    override fun close(): Boolean {
        BackupLogger.d(TAG, "close")
        // Taken before release() sets the field to null.
        val current = gatt
        // Cleared first, so the disconnect that follows reports nothing to the old caller.
        callback = null
        release()
        current?.disconnect()
        current?.close()
        return true
    }

    override fun isReady(): Boolean = connected && gattService != null

    /**
     * Quick setup: tells the new phone this phone's quick-setup version and random id (P2P
     * characteristic); the new phone answers "5G&firstConnect" by notification.
     */
    override fun isConnected(): Boolean {
        // A null random id still sends two fields, e.g. "3&".
        return writeCommand(BleUuids.UUID_BLE_ENABLE_AP_P2P, "$quickSetupVersion&${randomId ?: ""}")
    }

    /**
     * Asks the new phone to create a Wi-Fi Direct group (PENDING characteristic):
     * "role&protocolVersion&publicCode&5G&feature&enabled". false cancels the request instead.
     */
    override fun setEnabled(enabled: Boolean): Boolean {
        if (!enabled) {
            return writeValue(BleUuids.UUID_BLE_ENABLE_AP_CANCEL, byteArrayOf(CANCEL_CMD))
        }
        // A missing public code becomes an empty field, so the count stays at six. The last field
        // is always "1" here.
        val command = listOf(BleUuids.ROLE_CLIENT, protocolVersion, EcdhCryptoUtils.serverPublicCode ?: "",
            flag(ConnectManager2.getInstance().is5GSupported()), featureConfig(), flag(enabled)).joinToString("&")
        return writeCommand(BleUuids.UUID_BLE_ENABLE_AP_PENDING, command)
    }

    /**
     * Asks the new phone to enable its hotspot (REQUEST characteristic):
     * "role&protocolVersion&publicCode&5G&5G160M&randomPort&feature&quickSetupVersion"; the new phone
     * answers with the encrypted QR code by notification.
     */
    override fun setRole(client: Boolean, remoteRole: Int): Boolean {
        val role = if (client) BleUuids.ROLE_CLIENT else BleUuids.ROLE_SERVER
        // The flag is true when the local feature config holds a RandomPortFeature entry.
        val randomPort = FeatureConfig.getFeature(FeatureConfig.TYPE_LOCAL, RandomPortFeature.javaClass.simpleName) != null
        // remoteRole fills the quickSetupVersion field named in the method comment.
        val command = listOf(role, protocolVersion, EcdhCryptoUtils.serverPublicCode ?: "",
            flag(ConnectManager2.getInstance().is5GSupported()), flag(MelsaRenFeatureConfig.isSupport5G160M()),
            flag(randomPort), featureConfig(), remoteRole).joinToString("&")
        return writeCommand(BleUuids.UUID_BLE_ENABLE_AP_REQUEST, command)
    }

    private fun flag(value: Boolean): String = if (value) "1" else "0"

    /**
     * Protocol version 1 peers get their own feature config; null becomes an empty field.
     */
    private fun featureConfig(): String =
        (if (protocolVersion == 1) FeatureConfig.getFeatureConfigForBleConnVersion1() else FeatureConfig.getFeatureConfig()) ?: ""

    /**
     * Queues [command] in slices shorter than the negotiated length; when the length divides it
     * evenly an empty slice ends it.
     */
    private fun writeCommand(uuid: UUID, command: String): Boolean {
        BackupLogger.d(TAG, "writeCommand uuid:$uuid, length:${command.length}")
        if (!isReady()) {
            BackupLogger.e(TAG, "writeCommand not ready")
            return false
        }
        synchronized(lock) {
            var start = 0
            // "<=" lets an empty command, or one that is an exact multiple of the length, end with
            // an empty slice. With length 200: 450 chars go as 200, 200, 50; 400 chars go as 200,
            // 200, 0.
            while (start <= command.length) {
                val end = minOf(start + charMaxLength, command.length)
                pendingWrites.add(uuid to command.substring(start, end).toByteArray(StandardCharsets.UTF_8))
                // A slice shorter than the negotiated length tells the server that the command is
                // complete.
                if (end - start < charMaxLength) {
                    break
                }
                start = end
            }
        }
        writeNext()
        return true
    }

    private fun writeValue(uuid: UUID, value: ByteArray): Boolean {
        if (!isReady()) {
            return false
        }
        synchronized(lock) {
            pendingWrites.add(uuid to value)
        }
        writeNext()
        return true
    }

    private fun writeNext() {
        val next = synchronized(lock) {
            // Only one write is in flight at a time. The next one starts from
            // onCharacteristicWrite.
            if (writing || pendingWrites.isEmpty()) {
                return
            }
            writing = true
            pendingWrites.poll()
        } ?: return
        val characteristic = gattService?.getCharacteristic(next.first)
        @Suppress("DEPRECATION")
        val written = characteristic != null && run {
            characteristic.value = next.second
            characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            gatt?.writeCharacteristic(characteristic) == true
        }
        // A write that never started gets no onCharacteristicWrite, so the queue is reset here or
        // it would stall.
        if (!written) {
            BackupLogger.e(TAG, "writeNext failed uuid:${next.first}")
            synchronized(lock) {
                writing = false
                pendingWrites.clear()
            }
            callback?.onFailed(null, BluetoothGatt.GATT_FAILURE)
        }
    }

    /**
     * Joins the slices of one notified answer and hands the whole of it to the callback.
     */
    private fun onNotification(uuid: UUID, slice: String) {
        BackupLogger.d(TAG, "onNotification uuid:$uuid, length:${slice.length}")
        // CHAR carries one error code in a single notification and is never sliced.
        if (uuid == BleUuids.UUID_BLE_ENABLE_AP_CHAR) {
            callback?.onFailed(null, FormatUtils.parseInt(slice))
            return
        }
        val buffer = notifySlices.getOrPut(uuid) { StringBuilder() }
        // "&end" adds nothing. It ends an answer whose length is a multiple of 200, e.g. 400 chars
        // arrive as 200, 200, "&end".
        if (slice != SLICE_END) {
            buffer.append(slice)
            // A full 200-char slice means more slices follow.
            if (slice.length >= SERVER_SLICE_LENGTH) {
                return
            }
        }
        val message = buffer.toString()
        // Dropped so the next answer on this characteristic starts empty.
        notifySlices.remove(uuid)
        when (uuid) {
            BleUuids.UUID_BLE_ENABLE_AP_P2P -> callback?.onFileName(message)
            BleUuids.UUID_BLE_ENABLE_AP_REQUEST -> callback?.onSent(message, quickSetupVersion)
            BleUuids.UUID_BLE_ENABLE_AP_PENDING -> callback?.onReceived(message)
            else -> BackupLogger.d(TAG, "onNotification unknown uuid:$uuid")
        }
    }

    /**
     * Called both from the GATT callback and from close(). The queue state is kept under the lock
     * that writeNext uses.
     */
    private fun release() {
        connected = false
        gattService = null
        gatt = null
        notifySlices.clear()
        synchronized(lock) {
            pendingWrites.clear()
            writing = false
        }
    }
}
