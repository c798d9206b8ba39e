// Stand-in for the device OS's PAN (Bluetooth tethering) profile wrapper: forwards to the framework's BluetoothPan.
package com.calvofen.inner.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothPan;
import android.bluetooth.BluetoothProfile;
import java.util.List;

public class BluetoothPanWrapper {
    private final BluetoothProfile mProfile;

    public BluetoothPanWrapper(BluetoothProfile profile) {
        mProfile = profile;
    }

    private BluetoothPan pan() {
        return (BluetoothPan) mProfile;
    }

    public boolean connect(BluetoothDevice device) {
        return pan().connect(device);
    }

    public boolean disconnect(BluetoothDevice device) {
        return pan().disconnect(device);
    }

    public List<BluetoothDevice> getConnectedDevices() {
        return pan().getConnectedDevices();
    }

    public int getConnectionState(BluetoothDevice device) {
        return pan().getConnectionState(device);
    }

    /** The profile object this wrapper was made from. */
    public BluetoothProfile getDefaultProfile() {
        return mProfile;
    }

    public boolean isTetheringOn() {
        return pan().isTetheringOn();
    }
}
