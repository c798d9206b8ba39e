// Stand-in for the older device OS's storage-location helper: the same stock phone as com.oplus.os.OplusUsbEnvironment.
package com.oppo.os;

public final class OppoUsbEnvironment extends com.oplus.os.OplusUsbEnvironment {
    private OppoUsbEnvironment() {
    }
}
