/*
 * Reads, writes and clears account data in SP files through a content provider, and sends IPC
 * requests to the account service binder, turning each reply into an AcApiResponse for the
 * caller's callback. invokeProvider acquires an unstable provider client, runs a block with it
 * (possibly null) and then releases it; loadCache, saveCache and clearCache all go through it.
 * requestIpc gets the binder, registers a wrapped callback, optionally adds trace spans,
 * serializes basicInfoBean into the request action and executes it with a ResultReceiver. The
 * receiver stores the SDK config, dispatches success or error and, for error code -32001, may
 * start a jump intent carrying a parceled copy of itself. saveAuthResponse fills identity fields
 * from the id token before storing the token hash and the auth response.
 */
package com.platform.usercenter.common.util

import android.app.Activity
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Parcel
import android.os.ResultReceiver
import com.calnotec.AcAccountStateChecker
import com.calnotec.AcSpUtils
import com.calnotec.ApiClient
import com.calnotec.BinderProvider
import com.calnotec.ClearSpFileLambda
import com.calnotec.SaveSpFileLambda
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.apis.beans.IdTokenPayload
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.BasicInfoBean
import com.platform.usercenter.account.ams.ipc.IAmsBinder
import com.platform.usercenter.account.ams.ipc.IpcDispatcher
import com.platform.usercenter.account.ams.ipc.IpcRequest
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.account.ams.ipc.TraceLogBean
import com.platform.usercenter.account.ams.trace.AcChainManager
import com.platform.usercenter.account.ams.trace.Chain
import com.platform.usercenter.account.ams.trace.TraceHelper
import com.platform.usercenter.common.data.AcTokenHash
import app.account.api.AcInnerCallbackWrapper
import app.json.JsonUtil
import app.lifecycle.ProcessForegroundMonitor
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref
import java.lang.ref.WeakReference

object AcRequestHelper {
    private const val TAG = "AcRequestHelper"

    /**
     * 加载 cache 文件
     */
    @JvmStatic
    fun <T> loadCache(context: Context, fileName: String, key: String, clazz: Class<T>, mustEncrypted: Boolean = false): T? {
        // Any throwable from the provider call or JSON parsing is logged and turned into null, so
        // callers only ever see a bean or null.
        return try {
            invokeProvider(context) { client ->
                var result: String? = null
                val bundle = Bundle().apply {
                    putString("EXTRA_SP_KEY", key)
                    putBoolean("EXTRA_SP_MUST_ENCRYPTED", mustEncrypted)
                }
                // The client is null when acquiring the provider failed; the call is then skipped,
                // result stays null and the empty branch below returns null.
                client?.call("LOAD", fileName, bundle)?.let { callResult ->
                    result = callResult.getString("EXTRA_RESULT")
                }
                // A missing or empty string returns null; otherwise the JSON is parsed into clazz,
                // and that parse may itself yield null, which is logged.
                if (result?.isNotEmpty() == true) {
                    JsonUtil.fromJson(result, clazz).also {
                        AcLogUtil.i(TAG, "load cache $fileName finish, bean is null? ${it == null}")
                    }
                } else {
                    null.also {
                        AcLogUtil.e(TAG, "load cache $fileName , content is null")
                    }
                }
            }
        } catch (e: Throwable) {
            AcLogUtil.e(TAG, "load cache $fileName error:", e)
            null
        }
    }

    /**
     * 清除本地缓存数据
     */
    @JvmStatic
    fun clearLocalData(context: Context) {
        // The auth file is cleared as a whole (null key) while only the token hash key is cleared
        // in its file; the Boolean results of clearCache are ignored here.
        clearCache(context, "AuthLocal", null)
        clearCache(context, "settings_token_hash_file", "settings_token_hash_value")
        ApiClient.getInstance(context).reset()
        AcSpUtils.getLoggedSp(context).clear(null)
    }

    /**
     * 发起 ipc 请求
     */
    @JvmStatic
    fun <R> requestIpc(
        needJump: Boolean,
        context: Context,
        ipcRequest: IpcRequest,
        basicInfoBean: BasicInfoBean,
        clazz: Class<R>,
        traceId: String,
        withTrace: Boolean,
        callback: AcCallback<AcApiResponse<R>>
    ) {
        // The weak reference wraps the caller's original context, not the application context, so
        // an Activity passed in here can still take the foreground jump path later.
        requestIpc(
            needJump,
            context,
            WeakReference(context),
            ipcRequest,
            basicInfoBean,
            clazz,
            traceId,
            withTrace,
            callback
        )
    }

    /**
     * 发起 ipc 请求
     */
    @JvmStatic
    fun <R> requestIpc(
        needJump: Boolean,
        context: Context,
        contextRef: WeakReference<Context>,
        ipcRequest: IpcRequest,
        basicInfoBean: BasicInfoBean,
        clazz: Class<R>,
        traceId: String,
        withTrace: Boolean,
        callback: AcCallback<AcApiResponse<R>>
    ) {
        // 获取 binder
        val context = context.applicationContext
        // Used as the start time of the request trace span.
        val startTime = System.currentTimeMillis()
        val binder: IAmsBinder? = BinderProvider.requireBinder(context, traceId)
        // A null or dead binder fails at once with REMOTE_UNKNOWN_ERROR, before any callback is
        // registered or the request is sent.
        if (binder == null || !binder.asBinder().isBinderAlive) {
            AcLogUtil.e(TAG, "request error: binder is null, traceId: $traceId")
            val resp =
                AcApiResponse<R>(ResponseEnum.REMOTE_UNKNOWN_ERROR.code, "require binder is null")
            callback.call(resp)
            return
        }

        // 注册回调
        val safeCallback = AcInnerCallbackWrapper(traceId, callback as AcCallback<Any>).also {
            // Registered before execute and unregistered in both the success and the error
            // branches of dispatchResult.
            BinderProvider.registerCallback(it)
        }
        // The chain may be null; then no span is added on the request side and the response-side
        // add is skipped by the safe call.
        val chain: Chain? = AcChainManager.getChain(traceId)

        // 回传 chain，将这一段进行拼接
        if (withTrace && chain != null) {
            // add trace
            with(mutableMapOf<String, Any>()) {
                val curTime = System.currentTimeMillis()
                // Records a span from startTime to now with the request parameters; afterwards
                // traceInfo takes the chain's current span id, and since that happens before
                // basicInfoBean is serialized into the action, the remote side receives that span
                // id.
                chain?.add(
                    context,
                    this,
                    startTime,
                    curTime,
                    "AcRequestHelper_requestIpc",
                    null,
                    TraceHelper.buildRequestParams(ipcRequest.type, JsonHelper.toJson(basicInfoBean), ipcRequest.callerId ?: "").toString(),
                    null
                )
            }
            // 回传 span
            basicInfoBean.traceInfo = TraceLogBean(chain.curLogSpanId)
        }
        // action
        ipcRequest.action = JsonHelper.toJson(basicInfoBean)
        // Exceptions thrown by execute are handled in the catch below: DeadObjectException gets
        // its own code, anything else becomes REMOTE_UNKNOWN_ERROR.
        try {
            // With a null Handler, onReceiveResult runs directly on the thread that delivers the
            // result rather than being posted to a looper.
            binder.execute(ipcRequest, object : ResultReceiver(null) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                    // ams 的配置
                    resultData.getString("KEY_SDK_CONFIG", "").apply {
                        if (!isNullOrEmpty()) {
                            AcSpUtils.getSdkCommonSp(context).put("SP_KEY_SDK_CONFIG", this)
                        } else {
                            AcLogUtil.e(TAG, "no sdk config")
                        }
                    }
                    // Read once and used both for the trace span and for parsing in the success
                    // branch.
                    val data = resultData.getString("KEY_RESULT")
                    // 透传 chain
                    if (withTrace) {
                        // A zero-length span stamped at the current time, carrying the result
                        // code, the remote message and only whether data was present.
                        chain?.add(
                            context,
                            TraceHelper.buildRequestErrorParams(ipcRequest.type, resultCode, resultData.getString("Message")),
                            System.currentTimeMillis(),
                            System.currentTimeMillis(),
                            "AcRequestHelper_ipcResponse",
                            null,
                            null,
                            data?.let { "not empty" } ?: "empty"
                        )
                    }
                    // 处理回调
                    IpcDispatcher.dispatchResult(resultCode, resultData, { _ ->
                        BinderProvider.unregisterCallback(safeCallback)

                        var response: AcApiResponse<R>? = null
                        // If parsing yields null, the caller gets REMOTE_DATA_NULL instead of
                        // SUCCESS.
                        val dataBean: R? = JsonUtil.fromJson(data, clazz)
                        AcLogUtil.i(TAG, "onReceiveResult $resultCode, data is null? ${dataBean == null}, traceId: $traceId")
                        response = if (dataBean == null) {
                            AcApiResponse(ResponseEnum.REMOTE_DATA_NULL.code, ResponseEnum.REMOTE_DATA_NULL.message)
                        } else {
                            AcApiResponse(ResponseEnum.SUCCESS.code, null, dataBean)
                        }

                        callback.call(response)
                    }, { code, msg ->
                        AcLogUtil.e(TAG, "onReceiveResult error: code $code, msg $msg, traceId: $traceId")
                        BinderProvider.unregisterCallback(safeCallback)

                        var response: AcApiResponse<R>? = null
                        when (code) {
                            -32001 -> {
                                // For code -32001 the result bundle carries an intent that the
                                // caller may be asked to start.
                                val jumpIntent: Intent? = IpcDispatcher.extractJumpIntent(resultData)
                                // When the caller did not ask for a jump, the reply becomes
                                // ERROR_JUMP_CONTEXT_ERROR even though an intent may be present.
                                if (needJump) {
                                    // The weak reference may have been cleared by now, which
                                    // yields ERROR_JUMP_CONTEXT_ERROR.
                                    val jumpContext = contextRef.get()
                                    if (jumpIntent == null) {
                                        AcLogUtil.e(TAG, "jumpIntent failed: intent is null")
                                        response = AcApiResponse(
                                            ResponseEnum.ERROR_JUMP_INTENT_NULL.code,
                                            ResponseEnum.ERROR_JUMP_INTENT_NULL.message
                                        )
                                    } else {
                                        if (jumpContext == null) {
                                            AcLogUtil.e(TAG, "jumpIntent failed:context is null")
                                            response = AcApiResponse(
                                                ResponseEnum.ERROR_JUMP_CONTEXT_ERROR.code,
                                                ResponseEnum.ERROR_JUMP_CONTEXT_ERROR.message
                                            )
                                        } else if (jumpContext is Activity) {
                                            // An Activity only starts the jump while the process
                                            // is in the foreground; otherwise the caller gets
                                            // ERROR_JUMP_IN_BACKGROUND.
                                            val isForeground = ProcessForegroundMonitor.getInstance().isForeground
                                            AcLogUtil.i(TAG, "jumpIntent isForeground: $isForeground")
                                            // 以前台方式跳转
                                            if (isForeground) {
                                                val parcel = Parcel.obtain()
                                                // Here this is the enclosing ResultReceiver; writing
                                                // it to a parcel and reading it back gives a
                                                // receiver whose send() is forwarded back to this
                                                // instance, so a result from the started activity
                                                // re-enters onReceiveResult and dispatchResult.
                                                this.writeToParcel(parcel, 0)
                                                parcel.setDataPosition(0)
                                                val receiverForSending = ResultReceiver.CREATOR.createFromParcel(parcel)
                                                parcel.recycle()
                                                jumpIntent.putExtra("KEY_RESULT_RECEIVER", receiverForSending)
                                                try {
                                                    // On a successful start, response stays null, so the
                                                    // callback is not called now and waits for the
                                                    // result sent through the receiver.
                                                    jumpContext.startActivity(jumpIntent)
                                                } catch (e: Throwable) {
                                                    AcLogUtil.e(TAG, "jumpIntent error", e)
                                                    response = AcApiResponse(
                                                        ResponseEnum.ERROR_JUMP_UNKNOWN.code,
                                                        ResponseEnum.ERROR_JUMP_UNKNOWN.message
                                                    )
                                                }
                                            } else {
                                                response = AcApiResponse(
                                                    ResponseEnum.ERROR_JUMP_IN_BACKGROUND.code,
                                                    ResponseEnum.ERROR_JUMP_IN_BACKGROUND.message
                                                )
                                            }
                                        } else {
                                            AcLogUtil.e(TAG, "jumpIntent in newTask: context is not Activity")
                                            // Starting an activity from a non-Activity context
                                            // needs FLAG_ACTIVITY_NEW_TASK; this path does no
                                            // foreground check.
                                            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            val parcel = Parcel.obtain()
                                            // Same parcel round trip as the Activity path, so the
                                            // jump result also comes back to this receiver.
                                            this.writeToParcel(parcel, 0)
                                            parcel.setDataPosition(0)
                                            val receiverForSending = ResultReceiver.CREATOR.createFromParcel(parcel)
                                            parcel.recycle()
                                            jumpIntent.putExtra("KEY_RESULT_RECEIVER", receiverForSending)
                                            try {
                                                jumpContext.startActivity(jumpIntent)
                                            } catch (e: Throwable) {
                                                AcLogUtil.e(TAG, "jumpIntent error", e)
                                                response = AcApiResponse(
                                                    ResponseEnum.ERROR_JUMP_UNKNOWN.code,
                                                    ResponseEnum.ERROR_JUMP_UNKNOWN.message
                                                )
                                            }
                                        }
                                    }
                                } else {
                                    AcLogUtil.e(TAG, "jumpIntent failed: needJump is false")
                                    response = AcApiResponse(
                                        ResponseEnum.ERROR_JUMP_CONTEXT_ERROR.code,
                                        ResponseEnum.ERROR_JUMP_CONTEXT_ERROR.message
                                    )
                                }
                            }

                            else -> {
                                // Every other error code is passed to the caller unchanged with
                                // its message.
                                response = AcApiResponse(code, msg)
                            }
                        }
                        // response is null only after a jump was started successfully; in every
                        // other branch the callback is called exactly once here.
                        response?.let { callback.call(it) }
                    })
                }
            })
        } catch (e: Throwable) {
            // A dead remote process is reported as REMOTE_SERVICE_DEAD; any other failure as
            // REMOTE_UNKNOWN_ERROR with the exception text as message.
            if (e is DeadObjectException) {
                AcLogUtil.e(TAG, "request error: binder is dead, traceId: $traceId")
                val resp = AcApiResponse<R>(ResponseEnum.REMOTE_SERVICE_DEAD.code, ResponseEnum.REMOTE_SERVICE_DEAD.message)
                callback.call(resp)
            } else {
                AcLogUtil.e(TAG, "request error: $e, traceId: $traceId")
                val resp = AcApiResponse<R>(ResponseEnum.REMOTE_UNKNOWN_ERROR.code, e.toString())
                callback.call(resp)
            }
        }
    }

    /**
     * 缓存authResponse
     *
     * @param context Context
     * @param authResponse AuthResponse
     * @param appId String
     * @return Boolean
     */
    @JvmStatic
    fun saveAuthResponse(
        context: Context,
        authResponse: AuthResponse,
        appId: String
    ): Boolean {
        // 解析 idToken
        if (authResponse.id.isNullOrEmpty()) {
            // The id token is parsed only when id is missing; parseIdToken's Boolean is ignored
            // and saving goes on either way.
            parseIdToken(authResponse)
        }

        // 缓存 token-hash
        val tokenHashValue: Int = AcAccountStateChecker.getTokenHashValue(context)
        // A hash of 0 is not saved; otherwise it goes under key settings_token_hash_value in file
        // settings_token_hash_file, the same pair clearLocalData clears.
        if (tokenHashValue != 0) {
            saveCache(context, AcTokenHash(tokenHashValue), "settings_token_hash_value", "settings_token_hash_file")
        }

        // 缓存 authResponse
        return saveCache(context, authResponse, appId, "AuthLocal")
    }

    /**
     * 保存数据
     *
     * 保存到 SP 文件中
     *
     * @param context
     * @param cacheObj
     * @param key
     * @param fileName
     * @param mustEncrypted 是否强制加密
     * @return
     */
    fun saveCache(context: Context, cacheObj: Any, key: String, fileName: String, mustEncrypted: Boolean = false): Boolean {
        // Ref holders let SaveSpFileLambda report a message and the success flag back; success
        // starts as false.
        val msg = Ref.ObjectRef<String>()
        msg.element = ""
        val success = Ref.BooleanRef()
        try {
            val input = JsonUtil.toJson(cacheObj)
            invokeProvider(
                context,
                SaveSpFileLambda(
                    success,
                    fileName,
                    msg,
                    key,
                    input,
                    mustEncrypted
                )
            )
            // Logged at info level whatever the outcome, and empty if the lambda never set it.
            AcLogUtil.i(TAG, msg.element)
        } catch (e: Throwable) {
            // If toJson throws, the lambda never runs and false is returned; otherwise success
            // holds whatever the lambda set before the failure.
            msg.element = "write $fileName error"
            AcLogUtil.e(TAG, "${msg.element}:", e)
        }
        return success.element
    }

    /**
     * 清除 sp 文件数据
     */
    fun clearCache(context: Context, fileName: String, settingKey: String?, mustEncrypted: Boolean = false): Boolean {
        // The provider result is cast to Boolean; a provider failure or a failed cast lands in
        // getOrElse, whose return false exits clearCache directly.
        return kotlin.runCatching {
            invokeProvider(
                context,
                ClearSpFileLambda(
                    fileName,
                    settingKey, mustEncrypted
                )
            ) as Boolean
        }.getOrElse {
            AcLogUtil.e(TAG, "clearCache error: $it")
            return false
        }
    }

    @JvmStatic
    fun parseIdToken(authResponse: AuthResponse): Boolean {
        val idToken = authResponse.idToken
        // The token is split on dots and the second segment is taken as the Base64 payload holding
        // the identity fields.
        val split = idToken.split(".")
        // 这里解析 token
        val idTokenPayloadStr = AcBase64Helper.base64Decode(split[1])
        val idTokenPayload = JsonHelper.fromJson(idTokenPayloadStr, IdTokenPayload::class.java)
        // Success means only that ssoid is non-empty; the four fields are still copied whenever
        // the payload parses, even with an empty ssoid.
        val success = !idTokenPayload?.ssoid.isNullOrEmpty()
        if (idTokenPayload != null) {
            authResponse.id = idTokenPayload.ssoid
            authResponse.idc = idTokenPayload.idc
            authResponse.brand = idTokenPayload.brand
            authResponse.country = idTokenPayload.country
        }
        AcLogUtil.i(TAG, "parseIdToken $success!!")
        return success
    }

    /**
     * 调用 init provider
     */
    fun <R> invokeProvider(
        context: Context,
        block: (ContentProviderClient?) -> R
    ): R {
        var provider: ContentProviderClient? = null
        try {
            // The authority is built from the app package, so the request goes to the provider of
            // that package.
            val uri = Uri.parse("content://${AcEnvUtil.getAppPackage(context)}.account.ams.AcAccountSDKInitProvider")
            provider =
                context.contentResolver.acquireUnstableContentProviderClient(uri)
        } catch (e: Throwable) {
            // A failure to acquire is only logged; provider stays null and the block below still
            // runs, so every block must handle a null client.
            AcLogUtil.e(TAG, "invokeFileProvider error:", e)
        }

        // The block runs before the client is released, so the client is only valid inside the
        // block.
        val result = block(provider)

        if (provider != null) {
            // Unstable clients must be released after use; a null client only produces an error
            // log.
            provider.release()
        } else {
            AcLogUtil.e(TAG, "invokeFileProvider is null")
        }
        return result
    }

}
