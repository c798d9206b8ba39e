/*
 * Static helpers that reach a Wi-Fi manager object by reflection, plus a few plain platform
 * utilities for network binding, channel math, notifications and country codes. Most methods
 * follow one pattern: look up the object named by OPLUS_WIFI_MANAGER through
 * ReflectUtils.getClassObject, invoke a method whose name comes from a METHOD_ constant with an
 * explicit parameter-type array, and turn a missing manager or null reply into false, -1 or an
 * early return. The channel-switch helpers and the indoor sync are gated on
 * OSVersionCompat.isOsVersion15; those and stopPreCac fetch the application context themselves, so
 * callers pass no Context. No state is kept between calls; a callback is removed only by passing
 * the same object it was registered with.
 */
package com.oplus.foundation.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.backup.sdk.v2.common.utils.ReflectUtils;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat;
import com.oplus.csa.OplusSapChannelSwitchCallback;
import com.oplus.direct.PreCacResultCb;
import com.oplus.foundation.BackupRestoreApplication;

import java.util.concurrent.Executor;

public class WifiCompatUtils {
    /**
     * Single log tag used by every log call in this class.
     */
    public static final String TAG = "CompatibleUtils";

    public static final String PHONE_CLONE_CHANNEL_ID = "phone_clone_channel";
    public static final String FOREGROUND_CHANNEL_ID = "phone_clone_foreground_channel";

    /**
     * Fully qualified class name handed to ReflectUtils.getClassObject; every reflective helper
     * below resolves its target through this one string.
     */
    public static final String OPLUS_WIFI_MANAGER = "android.net.wifi.OplusWifiManager";

    /**
     * These names are matched by reflection, so they must equal the target method names exactly,
     * and the parameter-type arrays passed alongside them must match the target signatures too.
     */
    public static final String METHOD_ENABLE_5G_160_M_SOFT_AP = "enable5g160MSoftAp";
    public static final String METHOD_IS_SUPPORT_SPECIAL_BAND_SOFT_AP = "isSupportSpecialBandSoftAp";
    public static final String METHOD_IS_SUPPORT_SPECIAL_BAND_STA =
            "isSupportSpecialBandSta";
    /**
     * Passed as the single int argument to both special-band support queries.
     */
    public static final int WLAN_FRING_CHIP_5G_160M_SPEED = 1;
    public static final String METHOD_CHECK_PRE_CAC_SUPPORTED = "checkPreCacSupported";
    public static final String METHOD_TRIGGER_PRE_CAC = "triggerPreCac";
    public static final String METHOD_STOP_PRE_CAC = "stopPreCac";
    public static final String METHOD_GET_PRE_CAC_STATUS = "getPreCacStatus";
    public static final String METHOD_REGISTER_PRE_CAC_RESULT_CALLBACK = "registerPreCacResultCallback";
    public static final String METHOD_UNREGISTER_PRE_CAC_RESULT_CALLBACK = "unregisterPreCacResultCallback";
    public static final String METHOD_GET_DBS_CAPACITY = "getDBSCapacity";
    public static final String METHOD_IS_SUPPORT_SAP_CHANNEL_SWITCH = "isSupportSapChannelSwitch";
    public static final String METHOD_REGISTER_CHANNEL_SWITCH_CALLBACK = "registerChannelSwitchCallback";

    public static final String METHOD_UNREGISTER_CHANNEL_SWITCH_CALLBACK = "unregisterChannelSwitchCallback";
    public static final String METHOD_ENABLE_SAP_CHANNEL_SWITCH = "enableSapChannelSwitch";
    /**
     * The constant's name and its string value differ; reflection looks up the string value.
     */
    public static final String METHOD_SYNC_INDOOR_STATE_FOR_PHONE_CLONE =
            "syncIndoorStateForMelsaRen";

    public static final int ONT_STATUS_BYTES = 0x1000000;

    /**
     * 强行绑定网络到当前进程
     *
     * @param cm 连接管理对象
     * @return true 绑定成功，false 绑定失败
     */
    @SuppressWarnings("deprecation")
    public static boolean bindNetworkToProcess(ConnectivityManager cm, Network net) {
        // A null manager is reported as a failed bind.
        if (cm == null) {
            return false;
        }

        boolean isSuccessful = false;
        // Android 6 and later use the instance method; Android 5 uses the deprecated static one,
        // hence the suppressed warning. Below Android 5 neither is called and the result stays
        // false.
        if (SdkVersionUtils.isAndroid6OrLater()) {
            isSuccessful = cm.bindProcessToNetwork(net);
        } else if (SdkVersionUtils.isAndroid5OrLater()) {
            isSuccessful = ConnectivityManager.setProcessDefaultNetwork(net);
        }
        return isSuccessful;
    }

    /**
     * Asks the manager, with no arguments, whether pre-CAC is supported; a missing manager or a
     * null reply both count as unsupported.
     */
    public static boolean checkPreCacSupported(Context context) {
        Object wifiManager = ReflectUtils.getClassObject(context, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "checkPreCacSupported get OplusWifiManager is null");
            return false;
        }
        Object result = ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_CHECK_PRE_CAC_SUPPORTED,
                null,
                null);
        // Unboxing happens only after the null check, so a null reply yields false rather than a
        // NullPointerException.
        boolean ret = result != null && (Boolean) result;
        BackupLogger.d(TAG, "checkPreCacSupported result : " + ret);
        return ret;
    }

    /**
     * 根据频率换算成信道号
     *
     * @return 信道号, -1 error
     */
    public static int frequencyToChannel(int freq) {
        // 2.4 GHz channels sit 5 MHz apart starting at 2412; for 2437, (2437 - 2412) / 5 + 1 = 6,
        // and 2472 gives 13. Integer division rounds down, so an off-grid value such as 2414 still
        // maps to channel 1.
        if (freq >= 2412 &&
                freq <= 2472) {
            return (freq - 2412) / 5 + 1;
        }

        // Channel 14 lies off the 5 MHz grid (2472 + 5 would be 2477), so it is matched exactly.
        if (freq == 2484) {
            return 14;
        }

        // 5 GHz channels are numbered from 34 at 5170 MHz; 5180 gives 10 / 5 + 34 = 36, and the
        // upper bound 5865 gives 173.
        if (freq >= 5170 &&
                freq <= 5865) {
            return (freq - 5170) / 5 + 34;
        }

        // Frequencies between or outside the two ranges, such as 2500, return -1.
        return -1;
    }

    @NonNull
    public static Notification.Builder createNotificationBuilder(@NonNull Context context) {
        Notification.Builder builder;
        // Android 8 and later need a notification channel; earlier versions take the plain
        // constructor below, which has no channel id.
        if (SdkVersionUtils.isAndroid8OrLater()) {
            String channelName = context.getString(R.string.phone_clone_notification_channel);
            NotificationManager notificationManager =
                    (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The foreground channel id is deleted on every call, so builders from this method
            // post only on PHONE_CLONE_CHANNEL_ID.
            notificationManager.deleteNotificationChannel(FOREGROUND_CHANNEL_ID);

            NotificationChannel notificationChannel =
                    notificationManager.getNotificationChannel(PHONE_CLONE_CHANNEL_ID);
            // An existing channel keeps its user settings and only gets its name refreshed from
            // the current string resource, for example after a language change; a missing one is
            // created with high importance.
            if (notificationChannel == null) {
                notificationChannel =
                        NotificationChannelFactory.createChannel(
                                PHONE_CLONE_CHANNEL_ID,
                                channelName,
                                NotificationManager.IMPORTANCE_HIGH);
            } else {
                notificationChannel.setName(channelName);
            }

            // Registering an id that already exists updates that channel's name instead of adding
            // a second channel.
            notificationManager.createNotificationChannel(notificationChannel);
            builder = NotificationBuilderFactory.createBuilder(context, PHONE_CLONE_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder;
    }

    /**
     * Turns the 160 MHz 5 GHz soft AP on or off on the given channel; nothing is returned, so
     * callers get no success signal, and a missing manager only logs.
     */
    public static void enable5g160MSoftAp(Context context, boolean enable, int channel) {
        Object wifiManager = ReflectUtils.getClassObject(context, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "enable5g160MSoftAp get OplusWifiManager is null");
            return;
        }
        Object result = ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_ENABLE_5G_160_M_SOFT_AP,
                new Class[]{boolean.class, int.class},
                new Object[]{enable, channel});
        if (result != null) {
            Integer status = (Integer) result;
        }
    }

    public static boolean enableSapChannelSwitch(int band,
                                                 int bandwidth,
                                                 int indoor,
                                                 String peerDevice) {
        // Off OS version 15 this returns false without touching reflection.
        if (!OSVersionCompat.getInstance().isOsVersion15()) {
            return false;
        }
        Context application = BackupRestoreApplication.getAppContext();
        Object wifiManager = ReflectUtils.getClassObject(application, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "enableSapChannelSwitch get OplusWifiManager is null");
            return false;
        }
        // The peer device string travels inside a Bundle under the key "peerDevice", the fourth
        // argument of the target method.
        Bundle bundle = new Bundle();
        bundle.putString("peerDevice", peerDevice);
        // bundle.getClass() supplies Bundle.class for the reflective signature lookup.
        Object result = ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_ENABLE_SAP_CHANNEL_SWITCH,
                new Class[]{int.class, int.class, int.class, bundle.getClass()},
                new Object[]{band, bandwidth, indoor, bundle});
        // Success means an Integer reply equal to 1; 0, any other value or null all give false.
        boolean ret = result != null && (Integer) result == 1;
        BackupLogger.d(TAG, "enableSapChannelSwitch params :"
                + band + "," + bandwidth + "," + indoor + ","
                + peerDevice
                + " result:" + ret);
        return ret;
    }

    /**
     * 获取国家码
     */
    public static String getCountryCode(Context context) {
        // Sources are tried in order: network ISO, then SIM ISO, then the device name from
        // DeviceUtilCompat; each later source is used only when the earlier one was empty or null,
        // since TextUtils.isEmpty treats null as empty.
        String countryCode = "";
        try {
            TelephonyManager telManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = telManager.getNetworkCountryIso();
            String regionMark = "";
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = telManager.getSimCountryIso();
            }
            if (TextUtils.isEmpty(countryCode)) {
                regionMark = DeviceUtilCompat.getInstance().getDeviceName();
                countryCode = regionMark;
            }
            BackupLogger.d(TAG, "telManager get cc result=" + countryCode + " regionMark:" + regionMark);
        } catch (Exception e) {
            // An exception keeps whatever value was assigned before it, possibly the initial "".
            BackupLogger.e(TAG, "get cc error=" + e);
        }
        // The code is upper-cased, so "cn" becomes "CN", and null collapses to "".
        return countryCode != null ? countryCode.toUpperCase() : "";
    }

    /**
     * -1 means unknown, from a missing manager or a null reply; any integer the manager returns is
     * passed through unchanged.
     */
    public static int getDbsCapacity(Context context) {
        Object wifiManager = ReflectUtils.getClassObject(context, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "getDBSCapacity get OplusWifiManager is null");
            return -1;
        }
        Object result = ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_GET_DBS_CAPACITY,
                null,
                null);
        int ret = result != null ? (Integer) result : -1;
        BackupLogger.d(TAG, "getDBSCapacity result:" + ret);
        return ret;
    }


    /**
     * Same -1 fallback as getDbsCapacity; other status values come back exactly as the manager
     * returns them.
     */
    public static int getPreCacStatus(Context context) {
        Object wifiManager = ReflectUtils.getClassObject(context, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "getPreCacStatus get OplusWifiManager is null");
            return -1;
        }
        Object result = ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_GET_PRE_CAC_STATUS,
                null,
                null);
        int ret = result != null ? (Integer) result : -1;
        BackupLogger.d(TAG, "getPreCacStatus result:" + ret);
        return ret;
    }

    /**
     * Unlike most helpers, the method name is an inline literal, and any exception from the call
     * is logged as a warning rather than thrown.
     */
    public static void notifyMelsaRenStatus(Context context, int status) {
        // The log tag says "invokeWifiScan", but the method actually called is
        // handleMelsaRenStatus with the given status.
        BackupLogger.d(TAG, "invokeWifiScan :" + status);
        Object wifiManager = ReflectUtils.getClassObject(context, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "invokeWifiScan OplusWifiManager is null");
            return;
        }
        try {
            Object result = ReflectUtils.invoke(wifiManager,
                    wifiManager.getClass(),
                    "handleMelsaRenStatus",
                    new Class[]{int.class},
                    new Object[]{status});
            // The raw reply, null included, is only logged.
            BackupLogger.d(TAG, "invokeWifiScan result :" + result);
        } catch (Exception e) {
            BackupLogger.w(TAG, "invokeWifiScan " + e);
        }
    }

    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Available means an active network exists and reports connected; any exception, including
        // one from a null service, yields false.
        try {
            final ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            BackupLogger.e(TAG, "isNetworkAvailable, exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Same gating, Bundle packing and reflective signature as enableSapChannelSwitch, but here the
     * reply is a Boolean rather than an Integer status, so the two result checks differ.
     */
    public static boolean isSupportSapChannelSwitch(int band,
                                                    int bandwidth,
                                                    int indoor,
                                                    String peerDevice) {
        if (!OSVersionCompat.getInstance().isOsVersion15()) {
            return false;
        }
        Context application = BackupRestoreApplication.getAppContext();
        Object wifiManager = ReflectUtils.getClassObject(application, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "isSupportSapChannelSwitch get OplusWifiManager is null");
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("peerDevice", peerDevice);
        Object result = ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_IS_SUPPORT_SAP_CHANNEL_SWITCH,
                new Class[]{int.class, int.class, int.class, bundle.getClass()},
                new Object[]{band, bandwidth, indoor, bundle});
        boolean ret = result != null && (Boolean) result;
        BackupLogger.d(TAG, "isSupportSapChannelSwitch params :"
                + band + "," + bandwidth + "," + indoor + ","
                + peerDevice
                + " result:" + ret);
        return ret;
    }

    public static boolean isSupportSpecialBandSoftAp(Context context) {
        // Android 14 or later is required before any reflection; older releases are treated as
        // unsupported.
        if (!SdkVersionUtils.isAndroid14OrLater()) {
            BackupLogger.v(TAG,
                    "isSupportSpecialBandSoftAp just support above android U, return false");
            return false;
        }
        Object wifiManager = ReflectUtils.getClassObject(context, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "isSupportSpecialBandSoftAp get OplusWifiManager is null");
            return false;
        }
        // Queries support for band id WLAN_FRING_CHIP_5G_160M_SPEED (1).
        Object result = ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_IS_SUPPORT_SPECIAL_BAND_SOFT_AP,
                new Class[]{int.class},
                new Object[]{WLAN_FRING_CHIP_5G_160M_SPEED});
        boolean ret = result != null && (Boolean) result;
        BackupLogger.d(TAG, "isSupportSpecialBandSoftAp result : " + ret);
        return ret;
    }

    /**
     * 判断STA是否支持特殊频段
     */
    public static boolean isSupportSpecialBandSta(Context context) {
        // Third-party devices skip reflection entirely and decide from the local model through
        // Third5G160MUtils.
        if (DeviceUtilCompat.isThird()) {
            // 第三方设备根据本机版本信息判断是否支持160M
            return Third5G160MUtils.isSupported5G160M(VersionUtils.getLocalVersion().getModel());
        }
        Object wifiManager = ReflectUtils.getClassObject(context, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "isSupportSpecialBandSta get OplusWifiManager is null");
            return false;
        }
        // Same band id as the soft-AP query; a null reply counts as unsupported.
        Object result = ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_IS_SUPPORT_SPECIAL_BAND_STA,
                new Class[]{int.class},
                new Object[]{WLAN_FRING_CHIP_5G_160M_SPEED});
        boolean ret = result != null && (Boolean) result;
        BackupLogger.d(TAG, "isSupportSpecialBandSta result : " + ret);
        return ret;
    }

    /**
     * The callback runs on the given executor; nothing is returned, so a failed registration is
     * invisible to the caller. Pass the same cb to unregisterPreCacResultCallback to remove it.
     */
    public static void registerPreCacResultCallback(Context context, Executor executor, PreCacResultCb cb) {
        Object wifiManager = ReflectUtils.getClassObject(context, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "registerPreCacResultCallback get OplusWifiManager is null");
            return;
        }
        ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_REGISTER_PRE_CAC_RESULT_CALLBACK,
                new Class[]{Executor.class, PreCacResultCb.class},
                new Object[]{executor, cb});
        BackupLogger.d(TAG, "registerPreCacResultCallback");
    }

    /**
     * Returns true only on OS version 15 with a Boolean true reply; pass the same cb to
     * unregisterSapChannelSwitchCallback to remove it.
     */
    public static boolean registerSapChannelSwitchCallback(Executor executor,
                                                           OplusSapChannelSwitchCallback cb) {
        if (!OSVersionCompat.getInstance().isOsVersion15()) {
            return false;
        }
        Context application = BackupRestoreApplication.getAppContext();
        Object wifiManager = ReflectUtils.getClassObject(application, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "registerSapChannelSwitchCallback get OplusWifiManager is null");
            return false;
        }
        Object result = ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_REGISTER_CHANNEL_SWITCH_CALLBACK,
                new Class[]{Executor.class, OplusSapChannelSwitchCallback.class},
                new Object[]{executor, cb});
        boolean ret = result != null && (Boolean) result;
        BackupLogger.d(TAG, "registerSapChannelSwitchCallback result:" + ret);
        return ret;
    }

    public static void stopPreCac() {
        BackupLogger.d(TAG, "stopPreCac");
        // Unlike the other pre-CAC helpers this takes no Context and uses the application context;
        // it is not version gated.
        Context application = BackupRestoreApplication.getAppContext();
        Object wifiManager = ReflectUtils.getClassObject(application, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "stopPreCac get OplusWifiManager is null");
            return;
        }
        // The reply is ignored, so the caller cannot tell whether pre-CAC actually stopped.
        ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_STOP_PRE_CAC,
                null,
                null);
    }

    public static void syncIndoorStateForMelsaRen(int state) {
        // Off OS version 15 this returns without logging, unlike the missing-manager case.
        if (!OSVersionCompat.getInstance().isOsVersion15()) {
            return;
        }
        Context application = BackupRestoreApplication.getAppContext();
        Object wifiManager = ReflectUtils.getClassObject(application, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "syncIndoorStateForMelsaRen get OplusWifiManager is null");
            return;
        }
        // The state int is passed through untouched and the reply ignored.
        ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_SYNC_INDOOR_STATE_FOR_PHONE_CLONE,
                new Class[]{int.class},
                new Object[]{state});
        BackupLogger.d(TAG, "syncIndoorStateForMelsaRen param:" + state);
    }

    /**
     * Starts pre-CAC; true only for a non-null Boolean true reply. checkPreCacSupported is a
     * separate query and is not consulted here.
     */
    public static boolean triggerPreCac(Context context) {
        Object wifiManager = ReflectUtils.getClassObject(context, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "triggerPreCac get OplusWifiManager is null");
            return false;
        }
        Object result = ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_TRIGGER_PRE_CAC,
                null,
                null);
        boolean ret = result != null && (Boolean) result;
        BackupLogger.d(TAG, "triggerPreCac result:" + ret);
        return ret;
    }


    /**
     * Removal passes only the callback, without an executor; the reply is ignored.
     */
    public static void unregisterPreCacResultCallback(Context context, PreCacResultCb cb) {
        Object wifiManager = ReflectUtils.getClassObject(context, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG, "unregisterPreCacResultCallback get OplusWifiManager is null");
            return;
        }
        ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_UNREGISTER_PRE_CAC_RESULT_CALLBACK,
                new Class[]{PreCacResultCb.class},
                new Object[]{cb});
        BackupLogger.d(TAG, "unregisterPreCacResultCallback");
    }

    /**
     * Returns false off OS version 15, when the manager is missing, or for a null or false reply.
     */
    public static boolean unregisterSapChannelSwitchCallback(OplusSapChannelSwitchCallback cb) {
        if (!OSVersionCompat.getInstance().isOsVersion15()) {
            return false;
        }
        Context application = BackupRestoreApplication.getAppContext();
        Object wifiManager = ReflectUtils.getClassObject(application, OPLUS_WIFI_MANAGER);
        if (wifiManager == null) {
            BackupLogger.d(TAG,
                    "unregisterSapChannelSwitchCallback get OplusWifiManager is null");
            return false;
        }
        Object result = ReflectUtils.invoke(wifiManager,
                wifiManager.getClass(),
                METHOD_UNREGISTER_CHANNEL_SWITCH_CALLBACK,
                new Class[]{OplusSapChannelSwitchCallback.class},
                new Object[]{cb});
        boolean ret = result != null && (Boolean) result;
        BackupLogger.d(TAG, "unregisterSapChannelSwitchCallback " + ret);
        return ret;
    }
}
