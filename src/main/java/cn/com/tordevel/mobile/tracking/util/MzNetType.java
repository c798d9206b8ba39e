/*
 * Classifies the active network as a string code and, on each broadcast received, stores that code
 * and the current time in TrackingCache's shared maps under one key, so readers see both the last
 * value and when it was taken.
 */
package cn.com.tordevel.mobile.tracking.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.tordevel.mobile.tracking.api.TrackingCache;

public class MzNetType extends BroadcastReceiver {

    /**
     * Returns "2" when no connectivity service, no active network or an unavailable one is found,
     * and also for active types other than Wi-Fi and mobile.
     */
    public String getNetworkType(Context context) {
        String netType = "2";

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return netType;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return netType;
        }
        if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = "1";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            netType = "0";
        }

        return netType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 网络类型；0 蜂窝网络，1-WiFi，2-其他
        String netType = getNetworkType(context);
        TrackingCache.networkTypeMap.put("WIFI", netType);
        TrackingCache.timeMap.put("WIFI", System.currentTimeMillis());
    }
}
