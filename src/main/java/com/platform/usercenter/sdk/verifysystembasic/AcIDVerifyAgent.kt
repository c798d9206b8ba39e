/*
 * Starts account-usage verification for an Activity. A background task looks up the upgrade-guide
 * method and synchronously sends a "normal" check-upgrade request keyed by param.appId and
 * param.mk. A follow-up task then picks one outcome. With no network it reports an error. If an
 * upgrade is needed and the data is valid, it opens the guide. Otherwise it launches the account
 * package's verify Activity, after storing the callback and param on VerifyApkConnector and
 * sending a packed parameter config plus a Messenger. The results built here all carry
 * param.businessId.
 */
package com.platform.usercenter.sdk.verifysystembasic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Messenger
import androidx.annotation.Keep
import com.calnotec.AcCheckUpgradeService
import com.calnotec.AccountPackageHelper
import com.calnotec.VerifyApkConnector
import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeRequest
import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.common.constants.AcConstants
import com.platform.usercenter.common.data.AcAppInfo
import com.platform.usercenter.common.net.newnet.AcIdSdkNetManager
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcThreadPoolUtils
import com.platform.usercenter.sdk.AcCheckUpgradeUtil
import com.platform.usercenter.sdk.verifysystembasic.callback.VerifySysCallBack
import com.platform.usercenter.sdk.verifysystembasic.data.AcInnerVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.data.AcVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam
import verifysystem.VerifyAgentApi

/**
 * 认证系统
 *
 */

@Keep
class AcIDVerifyAgent : VerifyAgentApi {

    /**
     * Fixed literal that pairs with getVersionName, so the two must be changed together.
     */
    override fun getVersionCode(): Int {
        return 10405
    }

    override fun getVersionName(): String {
        return "1.4.5"
    }

    /**
     * 账号使用行为认证接口
     *
     * @param activity [Activity]
     * @param param [VerifyParam]
     * @param back [VerifySysCallBack]
     */
    override fun startVerifyForResult(
        activity: Activity,
        param: VerifyParam,
        back: VerifySysCallBack,
    ) {
        // Returns at once; the outcome arrives only through back, from the tasks scheduled below
        // or from whatever VerifyApkConnector later delivers.
        AcLogUtil.i(TAG, "startOperateVerify")
        val applicationContext: Context = activity.applicationContext
        AcThreadPoolUtils.runTaskAsync {
            // 查询是否需要显示升级引导页
            val method = AcCheckUpgradeUtil.findIntentUpgradeGuideMethod()
            // Both the guide lookup and the blocking request run here, off the caller's thread,
            // before any decision is made.
            val netManager = AcIdSdkNetManager.getInstance(applicationContext)
            // The check is keyed by the caller's appId and mk and tagged "normal", unlike the teen
            // agent's empty identifiers and "child" tag.
            val request = netManager.getAcNetRequestService(AcCheckUpgradeService::class.java).checkUpgrade(
                param.appId,
                param.mk,
                AcCheckUpgradeRequest("normal")
            )
            // Blocks until the request ends; a null result is treated as a response error below.
            val netResponse = netManager.retrofitCallSync(request)
            // The decision, the callbacks and the launches all run in this second task, once the
            // network result is known.
            AcThreadPoolUtils.runTask {
                // With no guide method, the check-upgrade result is ignored and the flow goes
                // straight to the account package.
                if (method == null) {
                    AcLogUtil.w(TAG, "startVerifyForResult, method is null, not get intent ui.")
                    startAccountOrCallbackNotSupport(activity, param, back, applicationContext)
                } else {
                    // 网络异常
                    if (netResponse != null && netResponse.code == -417006) {
                        // Code -417006 is reported as DEVICE_NETWORK_NO_AVAILABLE for this
                        // businessId, and nothing is launched.
                        back.callBack(getResultCode(ResponseEnum.DEVICE_NETWORK_NO_AVAILABLE, param.businessId))
                        AcLogUtil.e(TAG, "startVerifyForResult no network")
                    } else if (netResponse != null && netResponse.isSuccess && netResponse.data != null) {
                        // Reached only when isSuccess is true and data is non-null; the cast
                        // expects AcCheckUpgradeResponse as the payload.
                        val upgradeResponse = netResponse.data as AcCheckUpgradeResponse
                        val needUpgrade: Boolean = upgradeResponse.isNeedUpgrade
                        val containValidData: Boolean = upgradeResponse.isContainValidData
                        AcLogUtil.d(
                            TAG,
                            "startVerifyForResult, isNeedUpgrade = $needUpgrade, isContainValidData = $containValidData"
                        )
                        // The guide opens only when both flags are true; for example,
                        // needUpgrade=true with containValidData=false still launches the account
                        // package.
                        if (needUpgrade && containValidData) {
                            AcCheckUpgradeUtil.intentToUpgradeGuideActivity(method, activity, upgradeResponse)
                            // After opening the guide, the caller gets VERIFY_NEED_UPGRADE_GUIDE,
                            // meaning verification itself was not started.
                            back.callBack(getResultCode(ResponseEnum.VERIFY_NEED_UPGRADE_GUIDE, param.businessId))
                        } else {
                            startAccountOrCallbackNotSupport(activity, param, back, applicationContext)
                        }
                    } else {
                        // Covers a null response, a failed response, or missing data with a code
                        // other than -417006; these still try the account package.
                        AcLogUtil.w(TAG, "startVerifyForResult, response error.")
                        startAccountOrCallbackNotSupport(activity, param, back, applicationContext)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "AcVerifyAgent"

        /**
         * Copies the enum's code and message into a new result tagged with s. For example,
         * getResultCode(VERIFY_APP_VERSION_NOT_SUPPORT, param.businessId) is the not-supported
         * reply.
         */
        private fun getResultCode(re: ResponseEnum, s: String): AcVerifyResultData {
            val data = AcVerifyResultData()
            data.code = re.code
            data.msg = re.msg
            data.businessId = s
            return data
        }

        /**
         * 启动账户中心认证或回调不支持
         *
         * @param activity
         * @param param
         * @param back
         * @param applicationContext
         */
        private fun startAccountOrCallbackNotSupport(
            activity: Activity,
            param: VerifyParam,
            back: VerifySysCallBack,
            applicationContext: Context
        ) {
            // The package path needs both at least one matching Activity in the account package
            // and a passing VerifyApkConnector.verify; otherwise the caller gets
            // VERIFY_APP_VERSION_NOT_SUPPORT.
            val apkPackage: String = AccountPackageHelper.getApkPackage(applicationContext)
            val queryIntent = Intent(AcConstants.getVerifyActionStr())
            // Pinning the package makes the resolve count below, and the launch, consider only the
            // account package's Activities.
            queryIntent.setPackage(apkPackage)
            val pm: PackageManager? = applicationContext.applicationContext.packageManager
            // Count of that package's Activities matching the verify action with the default
            // category; 0 means verification is not offered there.
            val hasResolveInfo: Int =
                pm?.queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY)?.size!!
            if (hasResolveInfo > 0 && VerifyApkConnector.verify(applicationContext, apkPackage)) /* support apk */ {
                AcLogUtil.i(TAG, "startAccountApk")
                // The callback and the whole param are stored on the connector before launch, and
                // its handler is wrapped in the Messenger added below, so these must be in place
                // before startActivity runs.
                VerifyApkConnector.setCallback(back)
                VerifyApkConnector.setParam(param)
                queryIntent.putExtra(
                    AcConstants.getExtraNameAppInfoXor8(),
                    AcAppInfo.toJson(AcAppInfo.getAppInfo(activity))
                )
                // Selected param fields are repacked into a VerifyBusinessParamConfig, with mk
                // becoming bizk and ms becoming bizs; extraCallbackScene is not included and
                // travels as its own extra below.
                queryIntent.putExtra(
                    AcConstants.KEY_VERIFY_PARAM,
                    VerifyBusinessParamConfig.Builder()
                        .addUserToken(param.userToken)
                        .bizk(param.mk)
                        .bizs(param.ms)
                        .businessId(param.businessId)
                        .appId(param.appId)
                        .processToken(param.processToken)
                        .ssoId(param.ssoId)
                        .requestCode(param.requestCode)
                        .operateType(param.operateType)
                        .create()
                )
                val handler = VerifyApkConnector.getHandler()

                queryIntent.putExtra(AcConstants.KEY_MESSENGER, Messenger(handler))
                // Sent under a literal key instead of an AcConstants key, separately from the
                // packed config.
                queryIntent.putExtra("KEY_EXTRA_CALLBACK_SENSE", param.extraCallbackScene)
                if (activity !is Activity) {
                    queryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                try {
                    // The caller's Activity launches the account package directly, so no new-task
                    // flag is needed on this path.
                    activity.startActivity(queryIntent)
                } catch (e: Exception) {
                    AcLogUtil.e("ApkInfoUtil", "startAccountApk", e)
                    // On launch failure, operateType selects the code: "VERIFY_TYPE" in any letter
                    // case gives VERIFY_RESULT_CODE_FAILED, and any other value, including null,
                    // gives COMPLETE_RESULT_CODE_FAILED. Both carry the exception message,
                    // businessId and requestCode, with null data.
                    val result = AcInnerVerifyResultData(AcConstants.VERIFY_RESULT_CODE_FAILED, e.message)
                    back.callBack(
                        if ("VERIFY_TYPE".equals(param.operateType, ignoreCase = true))
                            AcVerifyResultData(ResponseEnum.VERIFY_RESULT_CODE_FAILED.code,
                                result.msg,
                                null,
                                param.businessId,
                                param.requestCode)
                        else
                            AcVerifyResultData(ResponseEnum.COMPLETE_RESULT_CODE_FAILED.code,
                                result.msg,
                                null,
                                param.businessId,
                                param.requestCode)
                    )
                }
            } else /* not support apk */ {
                // Reached when the account package lacks the verify Activity or fails
                // VerifyApkConnector.verify.
                back.callBack(getResultCode(ResponseEnum.VERIFY_APP_VERSION_NOT_SUPPORT, param.businessId))
                AcLogUtil.e(TAG, "not supprot verify")
            }
        }
    }
}
