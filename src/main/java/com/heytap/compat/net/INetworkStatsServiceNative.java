/*
 * Obtains a network-stats session wrapped in INetworkStatsSessionNative, choosing how by platform
 * release. R builds the wrapper with no argument, Q opens the session through
 * INetworkStatsServiceWrapper, and P binds the "netstats" system service directly. Any other
 * release throws UnSupportedApiVersionException.
 */
package com.heytap.compat.net;

import android.net.INetworkStatsService;
import android.os.ServiceManager;

import com.calvofen.inner.net.INetworkStatsServiceWrapper;
import com.heytap.compat.annotation.Grey;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;
import com.heytap.compat.utils.util.VersionUtils;

import lombok.SneakyThrows;

public class INetworkStatsServiceNative {
    private static final String TAG = "INetworkStatsServiceNative";

    @Grey
    @SneakyThrows
    public static INetworkStatsSessionNative openSession() {
        if (VersionUtils.isR()) {
            return new INetworkStatsSessionNative();
        } else if (VersionUtils.isQ()) {
            return new INetworkStatsSessionNative(INetworkStatsServiceWrapper.openSession());
        } else if (VersionUtils.isP()) {
            // Looks the binder up by name in ServiceManager and converts it to the AIDL interface;
            // a checked RemoteException from openSession escapes undeclared via @SneakyThrows.
            INetworkStatsService service = INetworkStatsService.Stub.asInterface(
                    ServiceManager.getService("netstats"));
            return new INetworkStatsSessionNative(service.openSession());
        }

        throw new UnSupportedApiVersionException();
    }
}
