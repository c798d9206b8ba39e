// Stand-in for the device OS's A2DP profile wrapper: the same forwarding as com.calvofen.inner.bluetooth.BluetoothA2dpWrapper.
package com.oplus.inner.bluetooth;

public final class BluetoothA2dpWrapper extends com.calvofen.inner.bluetooth.BluetoothA2dpWrapper {
    private BluetoothA2dpWrapper() {
    }
}
