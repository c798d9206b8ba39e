// Stand-in for the wallet SDK's requests to the wallet app and its caller; with no wallet app on this device every call fails.
package com.jalrovik.wallet.clonephone.request

import android.content.Context
import com.jalrovik.wallet.clonephone.CloneResult
import com.jalrovik.wallet.clonephone.bean.ShiftResult
import com.jalrovik.wallet.clonephone.bean.ShiftableNfcInfo
import com.jalrovik.wallet.clonephone.bean.ShiftingProgress
import com.jalrovik.wallet.clonephone.bean.UnhandledNfcInfo
import com.jalrovik.wallet.clonephone.config.CloneFeature
import com.jalrovik.wallet.clonephone.config.CloneType

abstract class Request<T>(private val minFeatureVersion: Int = 1) {
    fun isSupported(featureVersion: Int): Boolean = featureVersion >= minFeatureVersion
}

class CheckSupportRequest(val feature: CloneFeature) : Request<Boolean>()
class NetworkRestoredRequest : Request<Unit>() {
    var connected: Boolean = false
}
class ShiftResultRequest : Request<ShiftResult>()
class ShiftableNfcRequest : Request<ShiftableNfcInfo>()
class ShiftingProgressRequest : Request<ShiftingProgress>()
class StartShiftRequest : Request<Unit>()
class UnhandledNfcRequest : Request<UnhandledNfcInfo>()
class UserSkipRequest : Request<Unit>()

interface FunctionCaller {
    fun setup(context: Context, cloneType: CloneType, featureVersion: Int, sdkVersion: String?, versionName: String?)
    fun update(context: Context, cloneType: CloneType)
    fun <T> call(request: Request<T>, featureVersion: Int): CloneResult<T>
}

class FunctionCallerImpl : FunctionCaller {
    override fun setup(context: Context, cloneType: CloneType, featureVersion: Int, sdkVersion: String?, versionName: String?) {
    }

    override fun update(context: Context, cloneType: CloneType) {
    }

    override fun <T> call(request: Request<T>, featureVersion: Int): CloneResult<T> =
        CloneResult(code = 2002, data = null, error = "wallet app not available")
}
