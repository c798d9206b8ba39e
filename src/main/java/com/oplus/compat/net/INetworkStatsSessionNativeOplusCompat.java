/*
 * Casts an untyped session object to INetworkStatsSessionWrapper and forwards each call to it; any
 * other object, or a template that is not a NetworkTemplateWrapper, makes the cast throw
 * ClassCastException.
 */
package com.oplus.compat.net;

import com.calvofen.inner.net.INetworkStatsSessionWrapper;
import com.calvofen.inner.net.NetworkTemplateWrapper;

/**
 * @hide
 */
public class INetworkStatsSessionNativeOplusCompat {

    public static void closeQCompat(Object object) {
        ((INetworkStatsSessionWrapper)object).close();
    }


    public static Object getNetWorkStatsQCompat(Object object, Object params0) {
        return ((INetworkStatsSessionWrapper) object).getIncrementForNetwork((NetworkTemplateWrapper)params0);
    }


    /**
     * The overload is picked by argument count, and the two longs go unchanged to
     * getDeviceSummaryForNetwork.
     */
    public static Object getNetWorkStatsQCompat(Object object, Object params0, long params1, long params2) {
        return ((INetworkStatsSessionWrapper) object).getDeviceSummaryForNetwork((NetworkTemplateWrapper)params0, params1, params2);
    }
}
