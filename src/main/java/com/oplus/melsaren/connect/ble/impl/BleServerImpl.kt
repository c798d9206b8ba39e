/*
 * Runs a BLE GATT server that binds to one remote central, takes text commands written to its
 * characteristics, and sends text replies back as notifications. registerCallback opens the server
 * through openServer. GattServerCallback then binds the first non-peripheral device as
 * remoteDevice and gathers written slices in pendingSlice, requestSlice or p2pSlice until a short
 * slice arrives. The joined message is split on '&' into shared state such as serPubCode and
 * quickSetupVersion, which is reported to the ConnectCallback. The outgoing builders encrypt their
 * fields with EcdhCryptoUtils under serPubCode and are sent as 200-character notifications. A
 * disconnect of the bound device closes the whole server, and callbacks return early until
 * registerCallback opens it again.
 */
package com.oplus.melsaren.connect.ble.impl

import android.annotation.SuppressLint
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import app.clone.stats.DcsEventUtil
import app.connect.network.RemoteDeviceWifiBandInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.connect.ble.BleConnector
import com.oplus.melsaren.connect.ble.BleServerManager
import com.oplus.melsaren.connect.ble.BleUuids
import com.oplus.melsaren.connect.manager.ConnectManager2
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.feature.RandomPortFeature
import com.oplus.melsaren.utils.EcdhCryptoUtils
import util.net.DeviceUtil
import java.nio.charset.StandardCharsets
import java.util.UUID

/**
 * BLE connect
 */
@SuppressLint("MissingPermission")
class BleServerImpl(private val context: Context) : BleConnector {

    companion object {
        private const val TAG = "BleServerImpl"
        private const val PROPERTIES_READ_WRITE =
            BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE
        private const val PERMISSIONS_READ_WRITE =
            BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
        /**
         * The notify-only characteristic is built with no permissions, so a client cannot read or
         * write it and only receives notifications from it.
         */
        private const val PROPERTY_NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY
        private const val PERMISSION_NONE = 0
    }

    /**
     * Null while no server is open; every callback and beginNotification checks it first and
     * returns early, which is how traffic is ignored after releaseGattServer.
     */
    private var gattServer: BluetoothGattServer? = null
    /**
     * Holds the service built by createLocalGattService; beginNotification looks characteristics
     * up here, so notifications are dropped while it is null.
     */
    private var gattService: BluetoothGattService? = null
    /**
     * The single bound central: set by the first successful non-peripheral connection, cleared
     * only by releaseGattServer, and the default target of every notification.
     */
    private var remoteDevice: BluetoothDevice? = null
    private val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    /**
     * Receives parsed commands and connection events; stored by registerCallback before the server
     * opens.
     */
    private var callback: BleConnector.ConnectCallback? = null
    private var mac = ""
    /**
     * Addresses of connected non-peripheral devices; read requests from addresses missing here get
     * an empty success response.
     */
    private val bleDeviceMaps = mutableMapOf<String, BleDeviceInfo>()

    /**
     * Peer public key from field index 2 of a REQUEST or PENDING command; both start-command
     * builders send "error" while it is blank.
     */
    private var serPubCode: String = ""

    /**
     * Accumulators for multi-slice writes, one per characteristic. A slice shorter than
     * dynamicBleCharMaxLength ends the message, which is then parsed, and the accumulator is reset
     * to empty.
     */
    private var pendingSlice: String = ""
    private var requestSlice: String = ""
    private var p2pSlice: String = ""

    /**
     * Parsed from field index 0 of an incoming command and reset to 0 by close.
     */
    private var transferType: Int = 0

    /**
     * 是否支持5GHz
     */
    private var isSoftAp5GHz: Boolean = false
    /**
     * Slice length at or above which an incoming slice counts as partial. It starts at 200 and
     * becomes mtu minus 50 once an MTU is negotiated, e.g. 247 gives 197. A disconnect does not
     * reset it.
     */
    private var dynamicBleCharMaxLength = 200
    /**
     * Set by onMtuChanged and cleared on any disconnect; while true the MAC read reply carries a
     * second "&1".
     */
    private var mtuNegotiated: Boolean = false

    /**
     * Parsed from incoming commands and returned as is by isLinked.
     */
    private var isFirstConnectDevice: Boolean = false

    /**
     * 是否支持新协议
     */
    private var supportsNewProtocol: Boolean = false

    /**
     * 一键配网版本，为1时走一键配网流程
     */
    private var quickSetupVersion: Int = 0

    /**
     * 老手机随机码
     */
    var oldPhoneRandomId: String = ""
        /**
         * Set from field index 1 of a P2P write; readable from outside, assigned only inside this
         * class.
         */
        private set

    /**
     * 接收回调
     */
    private inner class GattServerCallback : BluetoothGattServerCallback() {
        /**
         * Keeps one bound device: while remoteDevice is set, a callback for any other device is
         * answered with cancelConnection. Every disconnect resets MTU state and forgets the
         * address. Only a successful connect binds a device and notifies the listener, and each
         * outcome is reported in the background.
         */
        override fun onConnectionStateChange(device: BluetoothDevice?, status: Int, newState: Int) {
            BackupLogger.debug(TAG, "onConnectionStateChange newState:$newState ,status:$status")
            val deviceTmp = (device ?: run {
                BackupLogger.debug(TAG, "onConnectionStateChange device is null, return")
                return
            })

            val remoteBluetoothDeviceAddress = deviceTmp.address
            if (remoteBluetoothDeviceAddress.isNullOrBlank()) {
                BackupLogger.debug(TAG, "onConnectionStateChange device address is null, return")
                return
            }
            // BluetoothDevice equality compares addresses, so a reconnect of the bound central
            // passes this check.
            if (remoteDevice != null && deviceTmp != remoteDevice) {
                BackupLogger.debug(TAG, "onConnectionStateChange Already has first device connected, rejecting new connection")
                gattServer?.cancelConnection(deviceTmp)
                return
            }
            // A disconnect is cleaned up the same way whatever the status; a failing status then
            // also goes through its own branch below.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                BackupLogger.debug(TAG, "BLE DISCONNECTED status:$status")
                mtuNegotiated = false
                bleDeviceMaps.remove(remoteBluetoothDeviceAddress)
                // Tearing down closes the server and clears remoteDevice, so this callback object
                // gets no further events until registerCallback opens a new server.
                if (deviceTmp == remoteDevice) {
                    releaseGattServer()
                }
                // In the quick-setup flow the listener gets progress 0 on every disconnect,
                // whether or not the device was bound.
                if (isQuickSetupEnabled()) {
                    callback?.onProgress(0)
                }
            }
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    when (newState) {
                        BluetoothProfile.STATE_CONNECTED -> {
                            // A peripheral is neither added to bleDeviceMaps nor bound, so its
                            // reads get empty responses and it never becomes the notification
                            // target.
                            if (isPeripheralDevice(deviceTmp)) {
                                BackupLogger.warn(TAG, "onConnectionStateChange first device is Peripheral Device, return")
                                return
                            }
                            BackupLogger.debug(TAG, "BLE CONNECT SUCCESS")
                            bleDeviceMaps[remoteBluetoothDeviceAddress] = BleDeviceInfo(deviceTmp)
                            // A reconnect of the already bound device keeps the binding; the map
                            // entry is refreshed either way.
                            if (remoteDevice == null) {
                                remoteDevice = deviceTmp
                            }
                            callback?.onStateChanged(newState)
                            // Reporting runs on a background thread; it reads and then clears the
                            // shared timestamp in BleServerManager.
                            TaskExecutorManager.runInBackground {
                                uploadBleServerConnectInfo(true)
                            }
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }
                // Status 257, logged as a GATT failure, is reported as a failed connect; any other
                // status only gets the disconnect cleanup above.
                257 -> {
                    BackupLogger.debug(TAG, "BLE GATT_FAILURE")
                    TaskExecutorManager.runInBackground {
                        uploadBleServerConnectInfo(false)
                    }
                }
                else -> {
                    // do nothing
                }
            }
        }

        /**
         * Serves only the MAC characteristic; reads of other UUIDs get no response from this
         * method. Unknown devices, and devices other than the bound one, get a success response
         * with a null value in place of the MAC.
         */
        override fun onCharacteristicReadRequest(device: BluetoothDevice?, requestId: Int, offset: Int, characteristic: BluetoothGattCharacteristic) {
            BackupLogger.debug(TAG, "onCharacteristicReadRequest")
            if (gattServer == null) {
                BackupLogger.error(TAG, "onCharacteristicReadRequest GattServer is null, return")
                return
            }
            val deviceTmp = device ?: run {
                BackupLogger.debug(TAG, "onConnectionStateChange device is null, return")
                return
            }
            val remoteBluetoothDeviceAddress = deviceTmp.address
            if (remoteBluetoothDeviceAddress.isNullOrBlank()) {
                BackupLogger.debug(TAG, "onConnectionStateChange device address is null, return")
                return
            }
            BackupLogger.debug(TAG, "onCharacteristicReadRequest device:$remoteBluetoothDeviceAddress, requestId:$requestId, UUID:${characteristic.uuid}")
            if (!bleDeviceMaps.containsKey(remoteBluetoothDeviceAddress)) {
                BackupLogger.debug(TAG, "onCharacteristicReadRequest bleDeviceMaps is not contain device, so return null")
                gattServer?.sendResponse(deviceTmp, requestId, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.GATT_SUCCESS, null)
                return
            }
            val bleBluetoothDeviceInfo = bleDeviceMaps[remoteBluetoothDeviceAddress]
            var returnValue: ByteArray? = null
            when(characteristic.uuid) {
                BleUuids.UUID_BLE_ENABLE_AP_MAC -> {
                    if (remoteDevice != null && remoteDevice != deviceTmp) {
                        BackupLogger.debug(TAG, "onCharacteristicReadRequest remoteBluetoothDevice:$remoteDevice != device:$deviceTmp, so return null")
                        gattServer?.sendResponse(deviceTmp, requestId, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.GATT_SUCCESS, null)
                        return
                    }

                    // Shadows the mac field. The reply is the default MAC followed by "&1", or by
                    // "&1&1" once onMtuChanged has run for this link.
                    var mac = DeviceUtil.getDefaultMacAddress() + "&1"
                    if (mtuNegotiated) {
                        mac += "&1"
                    }
                    BackupLogger.debug(TAG, "onCharacteristicReadRequest requestId:$requestId ,mac:$mac")
                    returnValue = mac.toByteArray(StandardCharsets.UTF_8)
                    gattServer?.sendResponse(deviceTmp, requestId, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.GATT_SUCCESS, returnValue)
                }
            }
        }

        /**
         * Writes are taken only while some device is bound, and every command except P2P acts only
         * when it comes from that device. Each write stores the bytes on the characteristic and
         * dispatches by UUID. If a response is needed it echoes the offset and bytes, except after
         * START, where offset 0 and a null value go back.
         */
        override fun onCharacteristicWriteRequest(device: BluetoothDevice?, requestId: Int, characteristic: BluetoothGattCharacteristic, preparedWrite: Boolean, responseNeeded: Boolean, offsetValue: Int, byteValue: ByteArray) {
            BackupLogger.debug(TAG, "onCharacteristicWriteRequest")
            var offset = offsetValue
            var byteValueTmp: ByteArray? = byteValue
            if (gattServer == null) {
                BackupLogger.debug(TAG, "onCharacteristicWriteRequest GattServer is null, return")
                return
            }
            val deviceTmp = device ?: run {
                BackupLogger.debug(TAG, "onConnectionStateChange device is null, return")
                return
            }
            val remoteBluetoothDeviceAddress = deviceTmp.address
            if (remoteBluetoothDeviceAddress.isNullOrBlank()) {
                BackupLogger.debug(TAG, "onConnectionStateChange device address is null, return")
                return
            }
            val remoteBluetoothDeviceAddressTmp = remoteDevice?.address
            // A write that arrives before any device is bound is dropped without a response, even
            // when responseNeeded is set.
            if (remoteBluetoothDeviceAddressTmp.isNullOrBlank()) {
                BackupLogger.debug(TAG, "onConnectionStateChange remoteBluetoothDeviceAddress address is null, return")
                return
            }
            BackupLogger.debug(TAG, "onCharacteristicWriteRequest requestId:$requestId, UUID:${characteristic.uuid}, "
                    + "preparedWrite:$preparedWrite, responseNeeded:$responseNeeded, "
                    + "offsetValue:$offsetValue, byteValue:$byteValue")
            // The branches below read the payload back from characteristic.value, so this
            // assignment has to come before the dispatch.
            characteristic.value = byteValue
            when (characteristic.uuid) {
                BleUuids.UUID_BLE_ENABLE_AP_CANCEL -> {
                    if (remoteBluetoothDeviceAddress == remoteBluetoothDeviceAddressTmp) {
                        BackupLogger.debug(TAG, "onCharacteristicReadRequest cancel cmd:${byteValue[0]}")
                        // Only a first byte of 2 is acted on; it reaches the listener as an error
                        // with a null message, and other values are only logged.
                        when (byteValue[0].toInt()) {
                            2 -> {
                                this@BleServerImpl.callback?.onError(null)
                            }
                        }
                    }
                }

                BleUuids.UUID_BLE_ENABLE_AP_START -> {
                    if (remoteBluetoothDeviceAddress == remoteBluetoothDeviceAddressTmp) {
                        BackupLogger.debug(TAG, "onCharacteristicReadRequest start cmd")
                        // The whole payload goes to the listener as UTF-8 text through onError,
                        // with no slicing or accumulation.
                        this@BleServerImpl.callback?.onError(String(characteristic.value, StandardCharsets.UTF_8))
                        offset = 0
                        byteValueTmp = null
                    }
                }

                BleUuids.UUID_BLE_ENABLE_AP_PENDING -> {
                    if (remoteBluetoothDeviceAddress == remoteBluetoothDeviceAddressTmp) {
                        val slice = String(characteristic.value, StandardCharsets.UTF_8)
                        pendingSlice = if (TextUtils.isEmpty(this@BleServerImpl.pendingSlice)) slice else this@BleServerImpl.pendingSlice + slice
                        // A PENDING message ends on a slice shorter than dynamicBleCharMaxLength
                        // whose length is not 7; a slice of exactly 7 characters keeps
                        // accumulating. E.g. with the limit at 200, slices of 200 and then 45
                        // characters are parsed as one 245-character command.
                        if (slice.length != 7 && slice.length < dynamicBleCharMaxLength) {
                            this@BleServerImpl.handleCreateGroupOwnerCommand(deviceTmp,
                                pendingSlice)
                            pendingSlice = ""
                        }
                    }
                }

                BleUuids.UUID_BLE_ENABLE_AP_REQUEST -> {
                    if (remoteBluetoothDeviceAddress == remoteBluetoothDeviceAddressTmp) {
                        val characteristicSlice = String(characteristic.value, StandardCharsets.UTF_8)
                        requestSlice = if (TextUtils.isEmpty(this@BleServerImpl.requestSlice)) characteristicSlice else this@BleServerImpl.requestSlice + characteristicSlice
                        BackupLogger.debug(TAG, "onCharacteristicWriteRequest " +
                                "CHARACTERISTIC_UUID_REQUEST_AP dynamicBleCharMaxLength = $dynamicBleCharMaxLength, " +
                                "characteristicSlice.length = ${characteristicSlice.length}")
                        // E.g. after an MTU of 247 the limit is 197: a 197-character slice is
                        // buffered, and a following 30-character slice completes a 227-character
                        // command.
                        if (characteristicSlice.length < dynamicBleCharMaxLength) {
                            this@BleServerImpl.handleEnableApCommand(deviceTmp, requestSlice)
                            requestSlice = ""
                        }
                    }
                }

                BleUuids.UUID_BLE_ENABLE_AP_P2P -> {
                    // Unlike the other commands this one is taken from any device; whether the
                    // writer is the bound device is passed on and decides how the request is
                    // answered.
                    val characteristicSlice = String(characteristic.value, StandardCharsets.UTF_8)
                    p2pSlice = if (TextUtils.isEmpty(this@BleServerImpl.p2pSlice)) characteristicSlice else this@BleServerImpl.p2pSlice + characteristicSlice
                    if (characteristicSlice.length < dynamicBleCharMaxLength) {
                        this@BleServerImpl.handlePrepareEnableApRequest(deviceTmp, p2pSlice, remoteBluetoothDeviceAddress == remoteBluetoothDeviceAddressTmp)
                        p2pSlice = ""
                    }
                }
            }
            // Writes sent without a response request get no acknowledgement from this method.
            if (responseNeeded) {
                gattServer?.sendResponse(deviceTmp, requestId, BluetoothGatt.GATT_SUCCESS, offset, byteValueTmp)
            }
        }

        /**
         * Every execute or cancel of a prepared write is answered with success; each write was
         * already handled as it arrived, so no queued data is kept here.
         */
        override fun onExecuteWrite(device: BluetoothDevice?, requestId: Int, execute: Boolean) {
            super.onExecuteWrite(device, requestId, execute)
            BackupLogger.debug(TAG, "onExecuteWrite requestId:$requestId execute:$execute")
            gattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.GATT_SUCCESS, null)
        }

        override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
            // Once a device is bound, MTU changes from other devices are ignored. With diff 50, an
            // MTU of 517 gives a slice limit of 467. An MTU of 50 or less keeps the previous limit
            // but still marks the MTU as negotiated.
            if (remoteDevice == null || device == remoteDevice) {
                val diff = 50
                val charMaxLength = mtu - diff
                if (charMaxLength > 0) {
                    dynamicBleCharMaxLength = charMaxLength
                }
                BackupLogger.debug(TAG, "onMtuChanged mtu:$mtu")
                mtuNegotiated = true
                super.onMtuChanged(device, mtu)
            }
        }

        override fun onServiceAdded(status: Int, service: BluetoothGattService) {
            // Only logs the status; openServer already returned whether addService was started.
            BackupLogger.debug(TAG, "onServiceAdded status:$status")
        }
    }

    /**
     * 预连接
     */
    override fun connect(
        isSoftAp5GHzSupport: String,
        firstConnectDevice: String,
        device: BluetoothDevice?,
    ): Boolean {
        // Sends "<5GHz flag>&<first-connect flag>" on the P2P characteristic in 200-character
        // notifications to the given device; nothing is sent when that device is null. Errors are
        // only logged, and the result is always true.
        BackupLogger.debug(TAG, "notifyBleClientToPrepareEnableAp")
        try {
            val command = createPrepareEnableApCommand(isSoftAp5GHzSupport, firstConnectDevice)
            notifyForSlices(command, BleUuids.UUID_BLE_ENABLE_AP_P2P, device)
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "notifyBleClientToPrepareEnableAp e:${e.message}")
        }
        return true
    }

    /**
     * 快速连接
     */
    override fun disconnect(qrCodeString: String) {
        // Builds the encrypted start command around qrCodeString and notifies it on the REQUEST
        // characteristic to the bound device. Without a key from an earlier command, the text
        // "error" is sent in its place.
        BackupLogger.debug(TAG, "requestClientToConnectAp")
        try {
            notifyForSlices(createStartCommandWithAp(qrCodeString), BleUuids.UUID_BLE_ENABLE_AP_REQUEST)
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "requestClientToConnectAp e:${e.message}")
        }
    }

    override fun startAdvertising(
        mac: String,
        frequency: Int,
        networkName: String,
        passPhrase: String,
        hostDeviceName: String
    ) {
        BackupLogger.debug(TAG, "requestClientToConnect")
        // resetPort runs before the command is built, and the builder reads nextPort into the
        // command, so these two calls stay in this order.
        DeviceUtil.resetPort()
        try {
            // Same slicing as notifyForSlices, written out here for the PENDING characteristic and
            // the bound device.
            val command = String(createStartCommandWithP2p(mac, frequency, networkName, passPhrase, hostDeviceName), StandardCharsets.UTF_8)
            val sendSize = command.length
            val sliceCount = sendSize / 200 + 1
            for (i in 0 until sliceCount) {
                val start = i * 200
                val end = (i + 1) * 200
                val slice: String = if (end < sendSize) {
                    command.substring(start, end)
                } else if (sendSize > start) {
                    command.substring(start, sendSize)
                } else if (start == sendSize) {
                    "&end"
                } else {
                    BackupLogger.debug(TAG, "requestClientToConnect command length mismatch error.return")
                    return
                }
                beginNotification(slice.toByteArray(StandardCharsets.UTF_8), BleUuids.UUID_BLE_ENABLE_AP_PENDING)
            }
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "requestClientToConnect e:${e.message}")
        }
    }

    /**
     * Always reports true without querying any scanner state.
     */
    override fun isScanning(): Boolean {
        BackupLogger.debug(TAG, "cancelConnection")
        return true
    }

    /**
     * Opening the server first releases any previous one, so calling this again drops the bound
     * device and the connected-device map. On failure the listener gets onStatus(1) before false
     * is returned.
     */
    override fun registerCallback(callback: BleConnector.ConnectCallback): Boolean {
        this.callback = callback
        val isOpen = openServer()
        BackupLogger.debug(TAG, "onLine: isOpen = $isOpen")
        if (!isOpen) {
            callback.onStatus(1)
        }
        return isOpen
    }

    override fun isLinked(): Boolean {
        return isFirstConnectDevice
    }

    /**
     * Sends errorCode as decimal text, e.g. 3 becomes "3", in one notification on the notify-only
     * characteristic to the bound device; always returns true.
     */
    override fun setMtu(errorCode: Int): Boolean {
        BackupLogger.error(TAG, "sendP2pConnectFailed:$errorCode")
        val command = "$errorCode"
        val value = command.toByteArray(StandardCharsets.UTF_8)
        beginNotification(value, BleUuids.UUID_BLE_ENABLE_AP_CHAR)
        return true
    }

    /**
     * Disconnects the bound device if there is one, then releases the server. It clears mac and
     * transferType but leaves the slice buffers and parsed flags as they are.
     */
    override fun close(): Boolean {
        BackupLogger.debug(TAG, "close")
        mac = ""
        transferType = 0
        gattServer?.run {
            BackupLogger.debug(TAG, "close: gattServer not null")
            remoteDevice?.run {
                BackupLogger.debug(TAG, "close: remoteBluetoothDevice not null")
                cancelConnection(this)
            }
        }
        releaseGattServer()
        return true
    }

    /**
     * 启动gatt server
     */
    private fun openServer(): Boolean {
        // Each open gets a new callback instance that shares this object's state. Returns false
        // when the system gives no server, else whatever addService returns.
        BackupLogger.debug(TAG, "openServer")
        releaseGattServer()
        val ret = bluetoothManager.openGattServer(
            context,
            GattServerCallback()
        )
        gattServer = ret
        return if (ret != null) {
            gattService = createLocalGattService()
            ret.addService(gattService)
        } else {
            BackupLogger.error(TAG, "openGattServer error")
            false
        }
    }

    /**
     * 关闭gatt server
     */
    private fun releaseGattServer() {
        // Every step tolerates an already-null server, so repeated calls change nothing more.
        gattServer?.clearServices()
        gattServer?.close()
        remoteDevice = null
        gattServer = null
        gattService = null
        bleDeviceMaps.clear()
    }

    /**
     * 创建本地 gatt 服务及其特征
     * @return BluetoothGattService
     */
    private fun createLocalGattService(): BluetoothGattService {
        // Seven read/write characteristics get one descriptor each; the notify-only characteristic
        // used by setMtu gets none. The write and read callbacks dispatch on these UUIDs, and
        // beginNotification looks them up here.
        BackupLogger.debug(TAG, "createLocalGattService")
        val mLocalGattService = BluetoothGattService(BleUuids.UUID_BLE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        var mBleCharacteristic = BluetoothGattCharacteristic(BleUuids.UUID_BLE_ENABLE_AP_ENABLE, PROPERTIES_READ_WRITE, PERMISSIONS_READ_WRITE)
        mBleCharacteristic.addDescriptor(BluetoothGattDescriptor(BleUuids.UUID_BLE_ENABLE_AP_ENABLE_DESCRIPTOR, PERMISSIONS_READ_WRITE))
        mLocalGattService.addCharacteristic(mBleCharacteristic)
        mBleCharacteristic = BluetoothGattCharacteristic(BleUuids.UUID_BLE_ENABLE_AP_MAC, PROPERTIES_READ_WRITE, PERMISSIONS_READ_WRITE)
        mBleCharacteristic.addDescriptor(BluetoothGattDescriptor(BleUuids.UUID_BLE_ENABLE_AP_MAC_DESCRIPTOR, PERMISSIONS_READ_WRITE))
        mLocalGattService.addCharacteristic(mBleCharacteristic)
        mBleCharacteristic = BluetoothGattCharacteristic(BleUuids.UUID_BLE_ENABLE_AP_CANCEL, PROPERTIES_READ_WRITE, PERMISSIONS_READ_WRITE)
        mBleCharacteristic.addDescriptor(BluetoothGattDescriptor(BleUuids.UUID_BLE_ENABLE_AP_CANCEL_DESCRIPTOR, PERMISSIONS_READ_WRITE))
        mLocalGattService.addCharacteristic(mBleCharacteristic)
        var characteristic = BluetoothGattCharacteristic(BleUuids.UUID_BLE_ENABLE_AP_START, PROPERTIES_READ_WRITE, PERMISSIONS_READ_WRITE)
        characteristic.addDescriptor(BluetoothGattDescriptor(BleUuids.UUID_BLE_ENABLE_AP_START_DESCRIPTOR, PERMISSIONS_READ_WRITE))
        mLocalGattService.addCharacteristic(characteristic)
        characteristic = BluetoothGattCharacteristic(BleUuids.UUID_BLE_ENABLE_AP_PENDING, PROPERTIES_READ_WRITE, PERMISSIONS_READ_WRITE)
        characteristic.addDescriptor(BluetoothGattDescriptor(BleUuids.UUID_BLE_ENABLE_AP_PENDING_DESCRIPTOR, PERMISSIONS_READ_WRITE))
        mLocalGattService.addCharacteristic(characteristic)
        characteristic = BluetoothGattCharacteristic(BleUuids.UUID_BLE_ENABLE_AP_REQUEST, PROPERTIES_READ_WRITE, PERMISSIONS_READ_WRITE)
        characteristic.addDescriptor(BluetoothGattDescriptor(BleUuids.UUID_BLE_ENABLE_AP_REQUEST_DESCRIPTOR, PERMISSIONS_READ_WRITE))
        mLocalGattService.addCharacteristic(characteristic)
        characteristic = BluetoothGattCharacteristic(BleUuids.UUID_BLE_ENABLE_AP_P2P, PROPERTIES_READ_WRITE, PERMISSIONS_READ_WRITE)
        characteristic.addDescriptor(BluetoothGattDescriptor(BleUuids.UUID_BLE_ENABLE_AP_P2P_DESCRIPTOR, PERMISSIONS_READ_WRITE))
        mLocalGattService.addCharacteristic(characteristic)
        mBleCharacteristic = BluetoothGattCharacteristic(BleUuids.UUID_BLE_ENABLE_AP_CHAR, PROPERTY_NOTIFY, PERMISSION_NONE)
        mLocalGattService.addCharacteristic(mBleCharacteristic)
        return mLocalGattService
    }

    /**
     * The default device is read at call time, so it is whatever remoteDevice holds at that
     * moment. Each call overwrites the shared characteristic value and sends one notification
     * without confirmation. The send result is not checked, so consecutive calls go out back to
     * back.
     */
    private fun beginNotification(byteArray: ByteArray, uuid: UUID, bluetoothDevice: BluetoothDevice? = remoteDevice) {
        if (gattServer == null) {
            BackupLogger.debug(TAG, "beginNotification GattServer is null, return")
            return
        }

        val bluetoothDeviceTmp = bluetoothDevice ?: run {
            BackupLogger.debug(TAG, "beginNotification remoteBluetoothDevice is null, return")
            return
        }
        val characteristic = gattService?.getCharacteristic(uuid) ?: run {
            BackupLogger.debug(TAG, "beginNotification characteristic is null, return")
            return
        }
        characteristic.value = byteArray
        BackupLogger.debug(TAG, "beginNotification uuid:$uuid value size:${characteristic.value.size}" +
                ", device:${bluetoothDeviceTmp.address}")
        gattServer?.notifyCharacteristicChanged(
            bluetoothDeviceTmp,
            characteristic,
            false
        )
    }

    /**
     * Cuts the text into 200-character slices and sends one notification per slice. A
     * 450-character command gives 450/200+1 = 3 slices of 200, 200 and 50. A 400-character command
     * also gives 3, the last being "&end" because no short slice would end it. An empty command
     * sends only "&end".
     */
    private fun notifyForSlices(byteArray: ByteArray, uuid: UUID, bluetoothDevice: BluetoothDevice? = remoteDevice) {
        BackupLogger.debug(TAG, "notificationForSlice uuid:$uuid")
        try {
            val command = String(byteArray, StandardCharsets.UTF_8)
            val sendSize = command.length
            val sliceCount = sendSize / 200 + 1
            for (i in 0 until sliceCount) {
                val start = i * 200
                val end = (i + 1) * 200
                // Lengths are counted in characters, so a slice with multi-byte characters encodes
                // to more than 200 bytes.
                val slice: String = if (end < sendSize) {
                    command.substring(start, end)
                } else if (sendSize > start) {
                    command.substring(start, sendSize)
                } else if (start == sendSize) {
                    "&end"
                } else {
                    BackupLogger.debug(TAG, "notificationForSlice command length mismatch error.return")
                    return
                }
                beginNotification(slice.toByteArray(StandardCharsets.UTF_8), uuid, bluetoothDevice)
            }
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "notificationForSlice e:${e.message}")
        }
    }

    private fun createPrepareEnableApCommand(isSoftAp5GHzSupport: String, firstConnectDevice: String): ByteArray {
        BackupLogger.debug(TAG, "createCommandWithPrepareEnableAp")
        // E.g. ("1", "0") gives "1&0".
        val command = "$isSoftAp5GHzSupport&$firstConnectDevice"
        return command.toByteArray(StandardCharsets.UTF_8)
    }

    private fun createStartCommandWithAp(qrCodeString: String): ByteArray {
        BackupLogger.debug(TAG, "createStartCommandWithAp")
        val stringBuilder = StringBuilder()
        // A missing feature config counts as an empty string.
        val featureConfig = FeatureConfig.getFeatureConfig() ?: ""
        var strReturn = qrCodeString
        var strFeature = ""
        if (serPubCode.isBlank()) {
            BackupLogger.error(TAG, "createStartCommandWithAp error!, serPubCode is null, return")
            return "error".toByteArray(StandardCharsets.UTF_8)
        } else {
            // Key generation, encryption, reading clientPublicCode and clearClientCode happen in
            // this order within one call.
            EcdhCryptoUtils.generateClientCode(serPubCode)
            val map = EcdhCryptoUtils.encryptSecretContents(
                arrayOf(
                    qrCodeString,
                    featureConfig,
                ),
                serPubCode
            )
            var publicCode: String? = null
            if (map != null) {
                // The result map is keyed by plaintext, so equal inputs share one ciphertext, and
                // a missing entry becomes an empty field.
                strReturn = map[strReturn] ?: ""
                strFeature = map[featureConfig]?: ""
                publicCode = EcdhCryptoUtils.clientPublicCode
            } else {
                strFeature = featureConfig
            }
            EcdhCryptoUtils.clearClientCode()

            // A null map leaves publicCode null, so a failed encryption always ends in the "error"
            // reply even though strFeature was filled in.
            if (publicCode == null) {
                BackupLogger.error(TAG, "createStartCommandWithAp error!, encryption fail, return")
                return "error".toByteArray(StandardCharsets.UTF_8)
            }
            // Result: "1&<encrypted qr>&<encrypted feature>&<client public code>".
            stringBuilder.append(1)
                .append("&").append(strReturn)
                .append("&").append(strFeature)
                .append("&").append(publicCode)
        }
        return stringBuilder.toString().toByteArray(StandardCharsets.UTF_8)
    }

    private fun createStartCommandWithP2p(
        mac: String,
        frequency: Int,
        networkName: String,
        passPhrase: String,
        hostDeviceName: String
    ): ByteArray {
        BackupLogger.debug(TAG, "createStartCommandWithP2p frequency:$frequency " +
                ",networkName:${networkName} ,passPhrase:<non-empty>")
        // The frequency goes out in plain text, unlike the encrypted fields.
        val correctFrequency = DeviceUtil.getFrequencyOrDefault(frequency)
        val stringBuilder = StringBuilder()
        var strMac = getCorrectMac(mac)
        val localVersion = VersionUtils.getLocalVersion()
        var strDisplayName = hostDeviceName
        var strNetWorkName = networkName
        var strPassPhrase = passPhrase
        var strFeature = ""
        // Without a local version the feature field stays empty and no random port value is
        // stored.
        localVersion?.let {
            RandomPortFeature.setValue(RandomPortFeature.createRandomPort())
            it.featureConfig = FeatureConfig.getFeatureConfig()
            strFeature = it.featureConfig
        }
        if (serPubCode.isBlank()) {
            BackupLogger.error(TAG, "createStartCommandWithP2p error!, serPubCode is null, return")
            return "error".toByteArray(StandardCharsets.UTF_8)
        } else {
            EcdhCryptoUtils.generateClientCode(serPubCode)
            val map = EcdhCryptoUtils.encryptSecretContents(
                arrayOf(
                    strMac,
                    strDisplayName,
                    strNetWorkName,
                    strPassPhrase,

                    strFeature
                ),
                serPubCode
            )
            val publicCode: String?
            if (map != null) {
                // Lookups are by plaintext, so two equal inputs, such as an empty name and an
                // empty feature, get the same ciphertext.
                strMac = map[strMac] ?: ""
                strDisplayName = map[strDisplayName] ?: ""
                strNetWorkName = map[strNetWorkName] ?: ""
                strPassPhrase = map[strPassPhrase] ?: ""
                publicCode = EcdhCryptoUtils.clientPublicCode
                strFeature = map[strFeature] ?:""
            } else {
                publicCode = null
            }
            EcdhCryptoUtils.clearClientCode()

            if (publicCode == null) {
                BackupLogger.error(TAG, "createStartCommandWithP2p error!, encryption fail, return")
                return "error".toByteArray(StandardCharsets.UTF_8)
            }
            // Colons are stripped from the encrypted MAC, and the "1" follows it with no
            // separator. Layout: "<mac>1&<freq>&<name>&<network>&<pass>&<public
            // code>&<port>&<feature>".
            stringBuilder.append(strMac.replace(":", ""))
                .append(1)
                .append("&").append(correctFrequency)
                .append("&").append(strDisplayName)
                .append("&").append(strNetWorkName)
                .append("&").append(strPassPhrase)
                .append("&").append(publicCode)
                .append("&").append(DeviceUtil.nextPort())
                .append("&").append(strFeature)
        }
        return stringBuilder.toString().toByteArray(StandardCharsets.UTF_8)
    }

    fun notifyPrepareEnableApWithRemote(isSoftAp5GHzSupport: String, firstConnectDevice: String): Boolean {
        // Same as connect, but always aimed at the currently bound device.
        return connect(isSoftAp5GHzSupport, firstConnectDevice, remoteDevice)
    }

    /**
     * mac 为空或过短时返回默认 mac
     */
    private fun getCorrectMac(mac: String): String {
        BackupLogger.debug(TAG, "getCorrectMac mac:$mac")
        // E.g. "" or a 5-character value falls back to the default MAC; any value of 10 or more
        // characters is used as given.
        val minLength = 10
        return if (TextUtils.isEmpty(mac) || mac.length < minLength) DeviceUtil.getDefaultMacAddress() else mac
    }

    /**
     *  启用手机热点命令
     */
    private fun handleEnableApCommand(device: BluetoothDevice?, value: String) {
        try {
            // Fields by index: 0 transferType, 2 serPubCode, 3 5GHz flag, 4 first-connect flag, 5
            // new-protocol flag, 6 feature config, 7 quickSetupVersion; index 1 is not read. Flags
            // are true only for exactly "1". E.g. "0&x&K&1&0&1&cfg&1" sets 5GHz, new protocol and
            // quick-setup version 1.
            val arr = value.split("&")
            val minSize = 2
            // The key and the 5GHz flag are reset before parsing; the other fields keep earlier
            // values when the command is too short to hold them.
            serPubCode = ""
            isSoftAp5GHz = false
            if (arr.size >= minSize) {
                transferType = FormatUtils.parseInt(arr[0])
                serPubCode = arr[2]
            }
            if (arr.size > minSize + 1) {
                isSoftAp5GHz = "1".equals(arr[minSize + 1])
            }
            if (arr.size > minSize + 2) {
                isFirstConnectDevice = "1".equals(arr[minSize + 2])
            }
            if (arr.size > minSize + 3) {
                supportsNewProtocol = "1".equals(arr[minSize + 3])
            }
            if (arr.size > minSize + 4) {
                FeatureConfig.setFeatureConfig(arr[minSize + 4])
            }
            if (arr.size > minSize + 5) {
                quickSetupVersion = FormatUtils.parseInt(arr[minSize + 5])
            }

            if (serPubCode != null) {
                // The listener gets the flags as band info, with the first-connect flag in the
                // isSupport5G160M slot, plus the quick-setup version.
                this.callback?.onPacket(
                    RemoteDeviceWifiBandInfo(isSupportRandomPort = supportsNewProtocol, isSupport5G = isSoftAp5GHz, isSupport5G160M = isFirstConnectDevice),
                    quickSetupVersion
                )
            }
        } catch (e: Throwable) {
            // Parse errors are only logged; fields set before the error keep their new values.
            BackupLogger.error(TAG, "onCharacteristicReadRequest e:${e.message}")
        }
        BackupLogger.debug(TAG, "onCharacteristicReadRequest request enable ap")
    }

    /**
     * 创建热点命令
     */
    private fun handleCreateGroupOwnerCommand(device: BluetoothDevice?, value: String) {
        try {
            // Fields by index: 0 transferType, 2 serPubCode, 3 5GHz flag, 4 feature config, 5
            // first-connect flag; the order differs from handleEnableApCommand.
            val arr = value.split("&")
            val minSize = 2
            serPubCode = ""
            isSoftAp5GHz = false
            if (arr.size >= minSize) {
                transferType = FormatUtils.parseInt(arr[0])
                serPubCode = arr[2]
            }
            if (arr.size > minSize + 1) {
                isSoftAp5GHz = "1".equals(arr[minSize + 1])
            }
            if (arr.size > minSize + 2) {
                FeatureConfig.setFeatureConfig(arr[minSize + 2])
            }
            if (arr.size > minSize + 3) {
                isFirstConnectDevice = "1".equals(arr[minSize + 3])
            }
            if (serPubCode != null) {
                // The listener is handed this connector itself once parsing finishes.
                this.callback?.onConnectedTo(this)
            }
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "onCharacteristicReadRequest e:${e.message}")
        }
        BackupLogger.debug(TAG, "onCharacteristicReadRequest request create GroupOwner")
    }

    /**
     * 判断是否为，外部设备
     */
    private fun isPeripheralDevice(bluetoothDevice: BluetoothDevice): Boolean {
        // A device with no class information is treated as not peripheral and is therefore
        // accepted.
        val bluetoothClass = bluetoothDevice.bluetoothClass ?: kotlin.run {
            BackupLogger.debug(TAG, "isPeripheralDevice bluetoothClass null, return false")
            return false
        }
        val deviceClass = bluetoothClass.majorDeviceClass
        return if (deviceClass == BluetoothClass.Device.Major.PERIPHERAL) {
            BackupLogger.debug(TAG, "isPeripheralDevice major:$deviceClass, return true")
            true
        } else {
            BackupLogger.debug(TAG, "isPeripheralDevice major:$deviceClass, return false")
            false
        }
    }

    /**
     *  如果是一键配网流程，处理主链蓝牙连接命令
     */
    private fun handlePrepareEnableApRequest(device: BluetoothDevice?, value: String, isFirstConnectDevice:Boolean) {
        // The parameter shadows the field and means the writer is the bound device. Fields: 0
        // quick-setup version, 1 old-phone random id. With version 1, the bound device triggers
        // onProgress(2). Any other device is answered through connect with this phone's 5GHz
        // support and first-connect "0", addressed to that writer.
        BackupLogger.debug(TAG, "handlePrepareEnableApRequest quickSetupVersion:$quickSetupVersion" +
                ", oldPhoneRandomID:$oldPhoneRandomId, isFirstConnectDevice:$isFirstConnectDevice")
        try {
            val arr = value.split("&")
            // Both values are reset before parsing, so nothing from an earlier P2P message
            // survives a new one.
            quickSetupVersion = 0
            oldPhoneRandomId = ""
            if (arr.isNotEmpty()) {
                quickSetupVersion = FormatUtils.parseInt(arr[0])
                oldPhoneRandomId = arr[1]
            }
            if (isQuickSetupEnabled()) {
                if (isFirstConnectDevice) {
                    callback?.onProgress(2)
                } else {
                    connect(
                        if (ConnectManager2.getInstance().is5GSupported()) "1" else "0",
                        "0",
                        device,
                    )
                }
            }
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "handlePrepareEnableApRequest e:${e.message}")
        }
    }

    /**
     * Quick setup is on only when the version is exactly 1, as set by the P2P command or by field
     * 7 of the enable-AP command.
     */
    fun isQuickSetupEnabled(): Boolean {
        return quickSetupVersion == 1
    }

    /**
     * Reports the connect result and the time since BleServerManager.lastTimestamp; a timestamp
     * taken 1500 ms earlier gives "1500", and an unset timestamp of 0 gives "0". The timestamp is
     * then cleared, so a second report with no new timestamp sends "0".
     */
    private fun uploadBleServerConnectInfo(result: Boolean) {
        val paramMap: MutableMap<String?, String?> = hashMapOf()
        val bleServerManager = BleServerManager.getInstance()
        var processTime = 0L
        if (bleServerManager.lastTimestamp != 0L) {
            processTime =
                SystemClock.elapsedRealtime() - bleServerManager.lastTimestamp
        }
        val resultTag = if (result) "1" else "0"
        paramMap["connect_result"] = resultTag
        paramMap["process_time_cost"] = processTime.toString()
        // This path always sends user_cancel as "0".
        paramMap["user_cancel"] = "0"
        paramMap.put("randomID", DcsEventUtil.getRandomId())
        DcsEventUtil.reportCommon(
            BackupRestoreApplication.getContext(),
            "new_phone_ble_connect",
            paramMap,
        )
        bleServerManager.lastTimestamp = 0L
        BackupLogger.debug(TAG, "uploadBleServerConnectInfo EVENT_NEW_PHONE_BLE_CONNECT, result is $resultTag, process time cost $processTime")
    }
}
