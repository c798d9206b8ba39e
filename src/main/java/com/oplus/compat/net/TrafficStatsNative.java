/*
 * Gates access to the network stats service by SDK level: only Android 10 returns the object,
 * fetched through TrafficStatsNativeOplusCompat, while earlier and later releases throw
 * UnSupportedApiVersionException.
 */
package com.oplus.compat.net;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;

/**
 * @hide
 */
public class TrafficStatsNative {

    private TrafficStatsNative() {
    }

    /**
     * Gets the network stats service.
     *
     * @return Returns the stats service object.
     */
    @Deprecated
    @RequiresApi(Build.VERSION_CODES.Q)
    public static Object getStatsService() throws UnSupportedApiVersionException {
        // This test must come before the Android 10 one, because an Android 11 device also passes
        // isAndroid10OrLater and would otherwise reach the lookup.
        if (SdkVersionUtils.isAndroid11OrLater()){
            throw new UnSupportedApiVersionException("Not supported in R because of blacklist");
        }
        if (SdkVersionUtils.isAndroid10OrLater()) {
            return getStatsServiceQCompat();
        } else {
            // Below Android 10 the exception carries no message.
            throw new UnSupportedApiVersionException();
        }
    }

    @OplusCompatibleMethod
    private static Object getStatsServiceQCompat() {
        return TrafficStatsNativeOplusCompat.getStatsServiceQCompat();
    }
}
