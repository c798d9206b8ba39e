/*
 * Starts teen verification on behalf of a caller. A background task looks up the upgrade-guide
 * method and synchronously asks the server whether an upgrade is needed for the "child" kind. A
 * follow-up task then picks one outcome. With no network it reports an error. If an upgrade is
 * needed and the data is valid, it opens the guide and reports that. Otherwise it launches the
 * account package's teen Activity with a Messenger for replies, or reports that the package does
 * not support it.
 */
package com.platform.usercenter.sdk.teenageauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Messenger
import androidx.annotation.Keep
import com.calnotec.AcCheckUpgradeService
import com.calnotec.AccountPackageHelper
import com.calnotec.TeenageApkConnector
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeRequest
import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.common.constants.AcConstants
import com.platform.usercenter.common.data.AcAppInfo
import com.platform.usercenter.common.net.newnet.AcIdSdkNetManager
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcThreadPoolUtils
import com.platform.usercenter.sdk.AcCheckUpgradeUtil
import com.platform.usercenter.sdk.verifysystembasic.data.AcInnerVerifyResultData
import teenageverify.TeenageVerifyAgentApi

/**
 * 青少年认证
 *
 */

@Keep
class AcIDTeenageVerifyAgent : TeenageVerifyAgentApi {

    /**
     * Fixed literal that pairs with getVersionName, so the two must be changed together.
     */
    override fun getVersionCode(): Int {
        return 10405
    }

    override fun getVersionName(): String {
        return "1.4.5"
    }

    override fun startTeenageVerifyForResult(
        context: Context,
        appId: String,
        scene: String,
        callback: AcCallback<AcApiResponse<AcTeenagerVerifyResult?>?>
    ) {
        // Returns at once. The network check, the decision and any launch happen on tasks
        // scheduled through AcThreadPoolUtils, so the outcome reaches the caller only through
        // callback.
        AcLogUtil.i(TAG, "startOperateVerify")
        // The application context is used for the network manager and the PackageManager, while
        // the caller's context is kept for both Activity launches below.
        val applicationContext: Context = context.applicationContext
        AcThreadPoolUtils.runTaskAsync {
            // 查询是否需要显示升级引导页
            val method = AcCheckUpgradeUtil.findIntentUpgradeGuideMethod()
            // The guide lookup and the synchronous check-upgrade request both run here, off the
            // caller's thread, before any decision is made.
            val netManager = AcIdSdkNetManager.getInstance(applicationContext)
            // The teen flow sends empty identifiers and a body tagged "child", while
            // AcIDVerifyAgent sends appId, mk and "normal".
            val request = netManager.getAcNetRequestService(AcCheckUpgradeService::class.java).checkUpgrade(
                "", "", AcCheckUpgradeRequest("child")
            )
            // Blocks this background task until the request ends; a null netResponse is treated as
            // a response error below.
            val netResponse = netManager.retrofitCallSync(request)
            // Every callback and launch below runs inside this second task, after the network
            // result is known.
            AcThreadPoolUtils.runTask {
                // Without a guide method the check-upgrade result is not consulted, and the flow
                // goes straight to the account package.
                if (method == null) {
                    AcLogUtil.w(TAG, "startTeenageVerifyForResult, method is null, not get intent ui.")
                    startAccountOrCallbackNotSupport(context, appId, scene, callback, applicationContext)
                } else {
                    // 网络异常
                    if (netResponse != null && netResponse.code == -417006) {
                        // Response code -417006 is mapped to DEVICE_NETWORK_NO_AVAILABLE, and no
                        // Activity is opened in that case.
                        callback.call(getCallBackResponse(ResponseEnum.DEVICE_NETWORK_NO_AVAILABLE))
                        AcLogUtil.e(TAG, "startTeenageVerifyForResult no network")
                    } else if (netResponse != null && netResponse.isSuccess && netResponse.data != null) {
                        // Reached only when isSuccess is true and data is non-null; the cast
                        // expects the service to return AcCheckUpgradeResponse as data.
                        val upgradeResponse = netResponse.data as AcCheckUpgradeResponse
                        val needUpgrade: Boolean = upgradeResponse.isNeedUpgrade
                        val containValidData: Boolean = upgradeResponse.isContainValidData
                        AcLogUtil.d(
                            TAG,
                            "startTeenageVerifyForResult, isNeedUpgrade = $needUpgrade, isContainValidData = $containValidData"
                        )
                        // Both flags must be true to show the guide. For example, needUpgrade=true
                        // with containValidData=false falls through to the normal package launch,
                        // just as needUpgrade=false does.
                        if (needUpgrade && containValidData) {
                            AcCheckUpgradeUtil.intentToUpgradeGuideActivity(method, context, upgradeResponse)
                            // After opening the guide, the caller is told
                            // TEENATE_VERIFY_NEED_UPGRADE_GUIDE, so it knows verification itself
                            // did not start.
                            callback.call(getCallBackResponse(ResponseEnum.TEENATE_VERIFY_NEED_UPGRADE_GUIDE))
                        } else {
                            startAccountOrCallbackNotSupport(context, appId, scene, callback, applicationContext)
                        }
                    } else {
                        // Covers a null response, isSuccess false, or null data with any code
                        // other than -417006; these cases still try the account package instead of
                        // failing.
                        AcLogUtil.w(TAG, "startTeenageVerifyForResult, response error.")
                        startAccountOrCallbackNotSupport(context, appId, scene, callback, applicationContext)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "AcTeenageVerifyAgent"
        /**
         * Carries only the enum's code and message with null data; it is used for the network,
         * upgrade-guide and not-supported outcomes.
         */
        private fun getCallBackResponse(re: ResponseEnum): AcApiResponse<AcTeenagerVerifyResult?>? {
            return AcApiResponse<AcTeenagerVerifyResult?>(re.code, re.msg, null)
        }

        /**
         * 启动账户中心认证或回调不支持
         *
         * @param context
         * @param appId
         * @param scene
         * @param callback
         * @param applicationContext
         */
        private fun startAccountOrCallbackNotSupport(
            context: Context,
            appId: String,
            scene: String,
            callback: AcCallback<AcApiResponse<AcTeenagerVerifyResult?>?>,
            applicationContext: Context
        ) {
            // The package path is taken only when the account package resolves an Activity for the
            // teen action and also passes TeenageApkConnector.verify; if either fails, the caller
            // gets TEENATE_APP_VERSION_NOT_SUPPORT.
            val apkPackage: String = AccountPackageHelper.getApkPackage(applicationContext)
            val action: String = AcConstants.getTeenageActionStr()
            val queryIntent = Intent(action)
            // Pinning the intent to the account package limits the resolve count below, and the
            // later launch, to that package's Activities.
            queryIntent.setPackage(apkPackage)
            val pm: PackageManager? = applicationContext.applicationContext.packageManager
            // Number of that package's Activities matching the action with the default category; 0
            // means it does not offer teen verification.
            val hasResolveInfo: Int =
                pm?.queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY)?.size!!

            // support apk
            if (hasResolveInfo > 0 && TeenageApkConnector.verify(applicationContext, apkPackage)) {
                AcLogUtil.i(TAG, "startTeenageVerifyForResult apk")
                // The callback is registered on the connector and the connector's handler is
                // wrapped in a Messenger carried by the intent; no result is passed to callback on
                // this path unless the launch throws.
                val handler = TeenageApkConnector.getHandler()
                val messenger = Messenger(handler)
                TeenageApkConnector.setCallback(callback)
                queryIntent.putExtra(AcConstants.KEY_MESSENGER, messenger)
                queryIntent.putExtra(AcConstants.KEY_SCENE_PARAM, scene)
                queryIntent.putExtra(AcConstants.KEY_PACKAGE_PARAM, appId)
                // The caller context's app info is sent as JSON under a key taken from
                // AcConstants.
                queryIntent.putExtra(
                    AcConstants.getExtraNameAppInfoXor8(),
                    AcAppInfo.toJson(AcAppInfo.getAppInfo(context))
                )
                // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // otherwise startActivity throws.
                if (context !is Activity) {
                    queryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                try {
                    context.startActivity(queryIntent)
                } catch (e: Exception) {
                    // A failed launch is reported at once with the failure code and the exception
                    // message; unlike the other outcomes, the data here is a non-null
                    // AcTeenagerVerifyResult.
                    AcLogUtil.e("ApkInfoUtil", "startAccountApkForTeenage", e)
                    val result =
                        AcInnerVerifyResultData(AcConstants.TEENAGE_VERIFY_RESULT_CODE_FAILED, e.message)
                    callback.call(
                        AcApiResponse<AcTeenagerVerifyResult?>(
                            ResponseEnum.TEENATE_VERIFY_RESULT_CODE_FAILED.code,
                            result.msg,
                            AcTeenagerVerifyResult("")
                        )
                    )
                }
            } else /* not support apk */ {
                callback.call(getCallBackResponse(ResponseEnum.TEENATE_APP_VERSION_NOT_SUPPORT))
                AcLogUtil.e(TAG, "not supprot teenage verify")
            }
        }
    }

}
