/*
 * Links this app with the device's app market. It opens the market with a view intent, checks
 * whether the installed market is new enough to launch apps, and pushes app lists to the market
 * through its content provider's call method. Uploads are split into batches of fifty, one
 * provider call per batch, and each outcome is only logged, never returned. Failures in any step
 * are caught, so callers see false or nothing rather than an exception.
 */
package com.oplus.melsaren.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.app.MarketAppInfo
import app.json2.JsonUtils

/**
 * 应用市场的联动工具类
 */
object AppStoreLinkUtil {
    private const val TAG = "AppStoreLinkUtil"

    // 最小版本号，版本号小于此版本则认为应用市场不支持拉起应用
    private const val MIN_VERSION_CODE = 81000

    // 批量上传的数据大小
    private const val BATCH_SIZE = 50

    // 应用市场的 ContentProvider 地址
    private const val AUTHORITY_URI = "content://mk_ex"

    // 应用市场的 call 的方法名
    private const val METHOD_SYNC_PHONE_CLONE_APP_LIST = "syncMelsaRenAppList"
    private const val METHOD_SYNC_CLONED_APP_LIST = "syncClonedAppList"

    // 应用市场的 call 的键值对
    private const val KEY_APP_LIST = "appList"
    private const val KEY_SUCCESS = "success"

    /**
     * 启动应用市场，并带上 uri 参数
     * @param uri 需要启动的 uri
     * @param context 启动活动的上下文，一般是 [Activity]
     */
    @JvmStatic
    fun startAppStore(uri: Uri, context: Context, intent : Intent = Intent()): Boolean {
        // Fills the passed intent in place, so a caller-supplied intent comes back changed, with
        // its action, data and package overwritten.
        return try {
            intent.apply {
                action = Intent.ACTION_VIEW
                addCategory(Intent.CATEGORY_DEFAULT)
                // Starting an activity from a non-activity context needs a new task; without the
                // flag startActivity throws and this returns false.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Targets only the market package, so if no activity there resolves, startActivity
                // throws and false is returned.
                setPackage(ConstantCompat.getInstance().getMarketPackage())
                setData(uri)
            }
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            // 忽略异常，返回 false
            false
        }
    }

    /**
     * 判断应用市场的版本号是否支持拉起应用
     */
    @JvmStatic
    fun isSupportLaunchApp(): Boolean {
        val appStorePackageName = ConstantCompat.getInstance().getMarketPackage()
        return try {
            val packageInfo = BackupRestoreApplication.getAppContext()
                .packageManager
                .getPackageInfo(appStorePackageName, PackageManager.GET_META_DATA)
            // longVersionCode exists from API 28, and older releases fall back to the int
            // versionCode. A code of 80999 gives false and 81000 gives true; a missing market
            // package throws and also gives false.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
            BackupLogger.d(TAG, "supportLaunchApp versionCode: $versionCode")
            versionCode >= MIN_VERSION_CODE
        } catch (e: Exception) {
            // 忽略异常，返回 false
            false
        }
    }

    /**
     * 上传克隆成功的应用列表
     */
    @JvmStatic
    fun uploadClonedAppList(list: List<MarketAppInfo>?, params: Map<String, String>?) {
        if (list.isNullOrEmpty()) {
            BackupLogger.d(TAG, "syncClonedAppList, no data")
            return
        }

        // For example, 120 items become calls with 50, 50 and 20 entries; a failed batch is logged
        // and the remaining batches are still sent.
        list.chunked(BATCH_SIZE).forEach { sublist ->
            val result = runCatching {
                val bundle = Bundle().apply {
                    // randomID and clientTime are always sent, as empty strings when absent; the
                    // three old-device fields are added only when present.
                    putString("randomID", params?.get("randomID") ?: "")
                    putString("clientTime", params?.get("clientTime") ?: "")
                    params?.get("oldModel")?.let { putString("oldModel", it) }
                    params?.get("oldOsVersion")?.let { putString("oldOsVersion", it) }
                    params?.get("oldAndroidVersion")?.let { putString("oldAndroidVersion", it) }
                    // Each batch carries its apps as one JSON string.
                    putString(KEY_APP_LIST, JsonUtils.toJsonSafe(sublist))
                }
                val extras = BackupRestoreApplication.getAppContext().contentResolver.call(
                    Uri.parse(AUTHORITY_URI),
                    METHOD_SYNC_CLONED_APP_LIST,
                    null,
                    bundle
                )
                extras?.getBoolean(KEY_SUCCESS)
            }
            result.onFailure {
                BackupLogger.e(TAG, "syncClonedAppList failed, $it")
            }
            // null here means the provider returned no bundle; a bundle without the success key
            // reads as false.
            val success = if (result.isFailure) false else result.getOrNull()
            BackupLogger.d(TAG, "syncClonedAppList result=$success, size=${sublist.size}")
        }
    }

    /**
     * 上传手机分身的应用包名列表
     */
    @JvmStatic
    fun uploadMelsaRenAppList(list: List<String>?) {
        if (list.isNullOrEmpty()) {
            BackupLogger.d(TAG, "syncMelsaRenAppList, no data")
            return
        }

        list.chunked(BATCH_SIZE).forEach { sublist ->
            val bundle = Bundle().apply {
                // Package names are sent as a string array list, not as JSON.
                putStringArrayList(KEY_APP_LIST, ArrayList(sublist))
            }
            val result = runCatching {
                val extras = BackupRestoreApplication.getAppContext().contentResolver.call(
                    Uri.parse(AUTHORITY_URI),
                    METHOD_SYNC_PHONE_CLONE_APP_LIST,
                    null,
                    bundle
                )
                extras?.getBoolean(KEY_SUCCESS)
            }
            result.onFailure {
                BackupLogger.e(TAG, "syncMelsaRenAppList failed, $it")
            }
            val success = if (result.isFailure) false else result.getOrNull()
            BackupLogger.d(TAG, "syncMelsaRenAppList result=$success, size=${sublist.size}")
        }
    }
}
