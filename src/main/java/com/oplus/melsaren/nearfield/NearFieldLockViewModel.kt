/*
 * Drives the near-field SRP client for a NearFieldCallback, logging each step and passing client
 * events on to it. initSrp must succeed first, because its success stores a requestId and sets
 * initialized, and startAuth checks both before it runs. On success, startAuth wraps that
 * requestId and the returned token in an encoded NearFieldAuthToken for the caller, and
 * authenticate hands a token's fields back to the client. sendRequest and onResponse move beans
 * between client and caller, and most entry points catch any Throwable and report it through
 * onError.
 */
package com.oplus.melsaren.nearfield

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.omes.nearfield.srp.NearFieldSrpClient
import com.oplus.omes.nearfield.srp.callback.AuthCallback
import com.oplus.omes.nearfield.srp.callback.AuthTokenCallback
import com.oplus.omes.nearfield.srp.callback.InitCallback
import com.oplus.omes.nearfield.srp.utils.SrpUtils
import com.oplus.omes.nearfield.srpaidl.IResponseCallback
import com.oplus.omes.nearfield.srpaidl.vo.BaseRequestBean
import com.oplus.omes.nearfield.srpaidl.vo.BaseResponseBean

class NearFieldLockViewModel(val state: SavedStateHandle) : ViewModel() {

    /**
     * Set only by a successful init; while it is empty, initSrp re-initialises and startAuth
     * refuses to start.
     */
    private var requestId = ""
    private var token = ""
    private var initialized = false

    private val context: Context by lazy {
        BackupRestoreApplication.getAppContext()
    }

    fun initSrp(callback: NearFieldCallback) {
        BackupLogger.d(TAG, "nearFiledSrpInit $initialized")
        try {
            // Once a previous init has succeeded, the call does nothing and no callback method is
            // invoked.
            if (!initialized || TextUtils.isEmpty(requestId)) {
                NearFieldSrpClient.initSrp(context, object : InitCallback {
                    override fun onFail(errorCode: Int, errorMsg: String) {
                        BackupLogger.d(TAG, "nearFiledSrpInit onFail $errorCode, $errorMsg")
                        // Clearing the flag makes the next initSrp call retry init.
                        initialized = false
                        callback.onInitFail()
                    }

                    override fun onRequest(baseRequestBean: BaseRequestBean) {
                        BackupLogger.d(TAG, "nearFiledSrpInit $baseRequestBean")
                        callback.onRequest(baseRequestBean)
                    }

                    override fun onSuccess(requestId: String) {
                        BackupLogger.d(TAG, "nearFiledSrpInit onSuccess $requestId")
                        initialized = true
                        // Qualified so the field is assigned rather than the parameter of the same
                        // name.
                        this@NearFieldLockViewModel.requestId = requestId
                        callback.onInitSuccess()
                    }
                })
            }
        } catch (e: Throwable) {
            callback.onError(TAG, e)
        }
    }

    fun onResponse(baseResponseBean: BaseResponseBean) {
        BackupLogger.d(TAG, "nearFiledResponse ${baseResponseBean.content}")
        NearFieldSrpClient.onResponse(context, baseResponseBean)
    }

    fun startAuth(activity: Activity, callback: NearFieldCallback) {
        try {
            // Cleared up front so a failed or cancelled run cannot leave behind the token from an
            // earlier run.
            token = ""
            BackupLogger.d(TAG, "nearFieldStartAuth $requestId, $initialized, ")
            if (TextUtils.isEmpty(requestId) || !initialized) {
                BackupLogger.d(TAG, "nearFieldStartAuth not init or init failed")
                // Returns without notifying the callback, so the caller hears nothing when init
                // has not succeeded.
                return
            }
            NearFieldSrpClient.startAuth(activity, requestId, object : AuthCallback {
                // Failures are only logged; the callback receives no signal.
                override fun onFail(errorCode: Int, errorMsg: String) {
                    BackupLogger.e(TAG, "nearFieldStartAuth onFail $errorCode, $errorMsg")
                }

                override fun onRequest(baseRequestBean: BaseRequestBean) {
                    BackupLogger.d(TAG, "nearFieldStartAuth request ${baseRequestBean.content}")
                    callback.onRequest(baseRequestBean)
                }

                override fun onSuccess(token: String) {
                    BackupLogger.d(TAG, "nearFieldStartAuth onSuccess")
                    this@NearFieldLockViewModel.token = token
                    // Fires before the emptiness check, so it runs even when an empty token stops
                    // onAuthToken from being called.
                    callback.onTokenReceived()
                    if (TextUtils.isEmpty(this@NearFieldLockViewModel.token) || TextUtils.isEmpty(requestId)) {
                        return
                    }
                    // For example, the requestId from init and the token from this success are
                    // wrapped together and encoded by SrpUtils before they reach the caller.
                    callback.onAuthToken(SrpUtils.encode(NearFieldAuthToken(requestId, this@NearFieldLockViewModel.token)))
                }

                override fun onUserCancel() {
                    BackupLogger.d(TAG, "nearFieldStartAuth callbackUserCancel")
                    callback.onCancel()
                }
            })
        } catch (e: Throwable) {
            callback.onError(TAG, e)
        }
    }

    fun authenticate(authToken: NearFieldAuthToken, callback: NearFieldCallback) {
        try {
            // Uses the requestId carried in the token rather than this instance's, and checks no
            // init state, so it can run without initSrp on this instance.
            NearFieldSrpClient.authenticate(context, authToken.requestId, authToken.token, object : AuthTokenCallback {
                override fun onSuccess() {
                    BackupLogger.d(TAG, "nearFieldAuthToken onAuthTokenSuccess")
                    callback.onAuthSuccess()
                }

                // As with startAuth, a failure reaches the callback only as a log line.
                override fun onFail(errorCode: Int, msg: String) {
                    BackupLogger.d(TAG, "nearFieldAuthToken onAuthTokenFail $errorCode, $msg")
                }
            })
        } catch (e: Throwable) {
            callback.onError(TAG, e)
        }
    }

    fun sendRequest(baseRequestBean: BaseRequestBean, callback: NearFieldCallback) {
        try {
            // The callback is an AIDL Binder stub, so the client can invoke it from another
            // process.
            NearFieldSrpClient.sendRequest(context, baseRequestBean, object : IResponseCallback.Stub() {
                override fun response(responseBean: BaseResponseBean) {
                    BackupLogger.d(TAG, "nearFieldOldRequest response $responseBean")
                    callback.onResponse(responseBean)
                }
            })
        } catch (e: Throwable) {
            callback.onError(TAG, e)
        }
    }

    companion object {
        const val TAG = "NearFieldLockViewModel"
    }
}
