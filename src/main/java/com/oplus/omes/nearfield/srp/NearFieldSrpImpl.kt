/*
 * Drives a client-side SRP exchange across three request steps plus a token step, and pairs each
 * outgoing request with its asynchronous reply. authPrepare stores a CacheInfo under a new request
 * id and starts the prepare request. startAuth opens VerifyActivity with data from the prepare
 * response, and verifyPassword runs key exchange and then auth, chaining auth inside the exchange
 * completion lambda. Every request goes out through request(), which tries a content provider and
 * falls back to a bound service; replies enter onResponse, which dispatches by type and notifies
 * the lock that step's requester waits on. cacheInfoMap, isInitialized and isAuthing are the
 * shared state that gates which calls may proceed.
 */
package com.oplus.omes.nearfield.srp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import com.oplus.omes.nearfield.srp.activity.VerifyActivity
import com.oplus.omes.nearfield.srp.base.CacheInfo
import com.oplus.omes.nearfield.srp.base.IVerifyPasswordCallbackBean
import com.oplus.omes.nearfield.srp.bean.request.AuthTokenRequest
import com.oplus.omes.nearfield.srp.callback.AuthCallback
import com.oplus.omes.nearfield.srp.callback.AuthTokenCallback
import com.oplus.omes.nearfield.srp.callback.BindServiceCallback
import com.oplus.omes.nearfield.srp.callback.NearFieldSrp
import com.oplus.omes.nearfield.srp.callback.PrepareCallback
import com.oplus.omes.nearfield.srp.callback.ResultCallback
import com.oplus.omes.nearfield.srp.impl.ClientSrpAuthImpl
import com.oplus.omes.nearfield.srp.impl.ClientSrpAuthPrepareImpl
import com.oplus.omes.nearfield.srp.impl.ClientSrpExchangeKeyImpl
import com.oplus.omes.nearfield.srp.inter.ClientSrpAuth
import com.oplus.omes.nearfield.srp.inter.ClientSrpAuthPrepare
import com.oplus.omes.nearfield.srp.inter.ClientSrpExchangeKey
import com.oplus.omes.nearfield.srp.ipc.BindServiceHelper
import com.oplus.omes.nearfield.srp.ipc.ContentProviderHelper
import com.oplus.omes.nearfield.srp.track.TrackReporter
import com.oplus.omes.nearfield.srp.utils.DeviceUtils
import com.oplus.omes.nearfield.srp.utils.JsonUtils
import com.oplus.omes.nearfield.srp.utils.SaltCodec
import com.oplus.omes.nearfield.srp.utils.SessionIdGenerator
import com.oplus.omes.nearfield.srp.utils.SrpLogger
import com.oplus.omes.nearfield.srp.utils.TrackHolder
import com.oplus.omes.nearfield.srpaidl.INearFieldSrpService
import com.oplus.omes.nearfield.srpaidl.IResponseCallback
import com.oplus.omes.nearfield.srpaidl.IVerifyPasswordCallback
import com.oplus.omes.nearfield.srpaidl.vo.BaseRequestBean
import com.oplus.omes.nearfield.srpaidl.vo.BaseResponseBean
import holder.ResultHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import java.util.concurrent.ConcurrentHashMap

/**
 * 近场 srp 能力实现
 *
 */
class NearFieldSrpImpl : NearFieldSrp {

    /**
     * Holds the boolean returned by handlePrepareResponse in onResponse type 0. The authPrepare
     * result callback and authPrepare's second branch read it, and clear() resets it.
     */
    private var isInitialized: Boolean = false
    /**
     * Lets only one startAuth flow run at a time. Every early failure in startAuth clears it;
     * otherwise the background coroutine clears it once the verifyLock wait ends.
     */
    private var isAuthing: Boolean = false
    /**
     * Each monitor links an outgoing step to its reply: the lock is handed to the request helper
     * for that step, and onResponse notifies it after the matching response type is handled.
     * authLock is notified only when handleAuthResponse returns true.
     */
    private val authLock = Object()
    private val prepareLock = Object()
    /**
     * verifyLock is waited on by the startAuth coroutine and notified by the VerifyActivity cancel
     * callback; it is also passed to handleAuthResponse.
     */
    private val verifyLock = Object()
    private val exchangeLock = Object()
    /**
     * Keyed by the request id created in authPrepare; onResponse handles a reply only when its
     * responseId is a key here. authPrepare adds an entry only while the map is empty.
     */
    private val cacheInfoMap = ConcurrentHashMap<String, CacheInfo>()

    /**
     * Step helpers are created on first use: this one sends the auth request and unpacks the auth
     * response, and its siblings do the same for prepare and key exchange.
     */
    private val clientSrpAuth: ClientSrpAuth by lazy {
        ClientSrpAuthImpl()
    }
    private val clientSrpAuthPrepare: ClientSrpAuthPrepare by lazy {
        ClientSrpAuthPrepareImpl()
    }

    private val clientSrpExchangeKey: ClientSrpExchangeKey by lazy {
        ClientSrpExchangeKeyImpl()
    }
    /**
     * Used only by request() when the content provider call fails.
     */
    private val bindServiceHelper: BindServiceHelper by lazy { BindServiceHelper() }

    /**
     * Also acts as setup: it configures SrpLogger with the context and sets up the tracking
     * reporter once. Returns true only when all three DeviceUtils checks pass; && stops at the
     * first false check, so the later checks are not run.
     */
    override fun isSupported(ctx: Context): Boolean {
        SrpLogger.setup(ctx)
        //初始化打点工具
        val reporter = TrackHolder.getReporter()
        // The reporter flag makes this block run once per reporter, so repeated isSupported calls
        // do not derive and set the key again.
        if (!reporter!!.isInitialized()) {
            reporter!!.setInitialized(true)
            val key = TrackReporter.keyFor(ctx)
            reporter!!.setKey(key)
            // Passes the flag just set to true and the freshly derived key into the tracking
            // holder.
            TrackHolder.get().setup(reporter!!.isInitialized(), reporter!!.getKey())
        }
        return DeviceUtils.isSupported(ctx) && DeviceUtils.isEnabled(ctx) && DeviceUtils.isSecure(ctx)
    }

    /**
     * Receives replies for types 0, 1 and 2, unpacks them through the matching helper, then wakes
     * the thread waiting on that step's lock and reports timing. A reply with an empty or null id,
     * an unknown id or another type is only logged; no callback is invoked from here.
     */
    override fun onResponse(ctx: Context, baseResponseBean: BaseResponseBean) {
        // Taken before any work so that spendTime covers the handler's unpacking time, which is
        // what gets logged and reported.
        val now = SystemClock.elapsedRealtime()
        val responseId = baseResponseBean.getResponseId()
        if (responseId == null || responseId.isEmpty()) {
            SrpLogger.error("NearFieldSrpImpl", -7024, "responseId is null")
            return
        }

        SrpLogger.info("NearFieldSrpImpl", "start response, $responseId")

        // The map is concurrent and can lose the entry between containsKey and get (for example
        // through clear()), hence the extra null check.
        if (cacheInfoMap.containsKey(responseId)) {
            val cacheInfo = cacheInfoMap[responseId]
            if (cacheInfo != null) {
                val type = baseResponseBean.getType()
                when (type) {
                    // 认证前置步骤
                    0 -> {
                        // The flag takes the handler's result outright, so a failed prepare reply
                        // sets it to false even if it was true before.
                        this.isInitialized =
                            clientSrpAuthPrepare.handlePrepareResponse(ctx, cacheInfo, baseResponseBean)
                        val spendTime = (SystemClock.elapsedRealtime() - now)
                        SrpLogger.info(
                            "NearFieldSrpImpl",
                            "auth prepare, finish unpacked response data, spent time:" + spendTime
                        )
                        //子线程回调后，通知主动获取cacheItem的线程
                        synchronized(prepareLock) {
                            prepareLock.notify()
                        }
                        TrackHolder.get().reportResponse(baseResponseBean.getSessionId(),
                            baseResponseBean.getMulti_process_time(),
                            baseResponseBean.getServer_response_time(),
                            spendTime, baseResponseBean.getCode())

                    }
                    // 密钥同步
                    1 -> {
                        // The exchange handler receives the whole map, not just this entry.
                        clientSrpExchangeKey.handleExchangeResponse(ctx, cacheInfoMap, cacheInfo, baseResponseBean)
                        val spendTime = (SystemClock.elapsedRealtime() - now)
                        SrpLogger.info(
                            "NearFieldSrpImpl",
                            "exchangeKey, finish unpacked response data, spent time:${spendTime}"
                        )
                        //子线程回调后，通知主动获取cacheItem的线程
                        synchronized(exchangeLock) {
                            exchangeLock.notify()
                        }
                        TrackHolder.get().reportResponse(
                            baseResponseBean.getSessionId(),
                            baseResponseBean.getMulti_process_time(),
                            baseResponseBean.getServer_response_time(),
                            spendTime, baseResponseBean.getCode()
                        )
                    }
                    //认证流程
                    2 -> {
                        // When handleAuthResponse returns false, nothing here wakes a thread
                        // waiting on authLock.
                        val auth = clientSrpAuth.handleAuthResponse(ctx, cacheInfoMap, cacheInfo, baseResponseBean, verifyLock)
                        val spendTime = (SystemClock.elapsedRealtime() - now)
                        SrpLogger.info("NearFieldSrpImpl", "auth, finish unpacked response data, spent time:${spendTime}")
                        //子线程回调后，通知主动获取cacheItem的线程
                        if (auth) {
                            synchronized(authLock) {
                                SrpLogger.info("NearFieldSrpImpl", "notify settings get result")
                                authLock.notify()
                            }
                        }
                        TrackHolder.get().reportResponse(
                            baseResponseBean.getSessionId(),
                            baseResponseBean.getMulti_process_time(), baseResponseBean.getServer_response_time(),
                            spendTime, baseResponseBean.getCode()
                        )
                    }
                    else -> {
                        // Type 3 replies from authToken go to their own IResponseCallback and are
                        // not meant to pass through this dispatch.
                        SrpLogger.error("NearFieldSrpImpl", -7048, "type is invalid")
                    }
                }
            }
        } else {
            SrpLogger.error("NearFieldSrpImpl", -7036, "response id is invalid")
        }
    }

    /**
     * Sends one request to the service side. The reply is delivered later to responseCallback,
     * whose binder travels in the bundle, not through a return value. The content provider is
     * tried first; its failure lambda records -7050 and then falls back to binding the service.
     */
    override fun request(ctx: Context, baseRequestBean: BaseRequestBean, responseCallback: IResponseCallback) {
        SrpLogger.info("NearFieldSrpImpl", "start request," + baseRequestBean.getRequestId())
        val start = SystemClock.elapsedRealtime()
        // Fixed provider authority used as the first transport.
        val uri = Uri.parse("content://com.oplus.omes.near.field.srp_provider")
        // The bundle carries three things: the callback binder, the request bean and the start
        // time, each under a key from SrpConstants.
        val bundle = Bundle().apply {
            putBinder(SrpConstants.binderKey(), responseCallback.asBinder())
            putParcelable(SrpConstants.requestKey(), baseRequestBean)
            putLong(SrpConstants.timeKey(), start) // 防止内容提供者失败走绑定服务流程后就不需要再启动一次了
        }

        // Declared locally so the fallback captures start, baseRequestBean and responseCallback
        // from this call.
        fun tryBindService() {
            bindServiceHelper.bindService(ctx, object : BindServiceCallback {
                override fun onFail() {
                    SrpLogger.error(
                        "NearFieldSrpImpl",
                        -7051,
                        "ipc: bind service connect fail"
                    )
                }

                override fun onConnect(mService: INearFieldSrpService) {
                    SrpLogger.info("NearFieldSrpImpl", "connect success")
                    try {
                        // beginCall and endCall bracket the remote call. Any throwable from the
                        // three calls is logged and tracked as -7058 instead of propagating to the
                        // binder callback.
                        bindServiceHelper.beginCall()
                        mService.request(start.toInt(), baseRequestBean, responseCallback)
                        bindServiceHelper.endCall()
                    } catch (ex: Throwable) {
                        SrpLogger.error(
                            "NearFieldSrpImpl", -7058,
                            "send or remove unbind service message exception, or request, ex=${ex.message}"
                        )
                        TrackHolder.get().error(ctx, -7058, ex.message)
                    }
                }
            })
        }

        // 内容提供者调用失败时改用绑定服务
        ContentProviderHelper.call(
            ctx, uri, SrpConstants.methodName(), bundle
        ) { msg ->
            TrackHolder.get().error(ctx, -7050, msg)
            SrpLogger.error(
                "NearFieldSrpImpl",
                -7050,
                "ipc: content provider fail"
            )
            tryBindService()
        }
    }

    /**
     * Dropping every entry makes the next authPrepare take its first branch and start a new
     * prepare. isAuthing is not touched here.
     */
    override fun clear() {
        SrpLogger.info("NearFieldSrpImpl", "clear")
        isInitialized = false
        cacheInfoMap.clear()
    }

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableEntryException::class,
        CertificateException::class
    )
    /**
     * Picks one of three cases. If the map is empty, it creates an entry and sends a prepare
     * request. If an entry exists and isInitialized is true, it reports that entry's id as
     * success. Otherwise a prepare is still pending, and it fails with -7014.
     */
    override fun authPrepare(
        ctx: Context, prepareCallback: PrepareCallback, title: String,
        subTitle: String, useNfc: Boolean
    ) {
        val requestId = SessionIdGenerator.next()

        if (cacheInfoMap.isEmpty()) {
            val startTime = SystemClock.elapsedRealtime()
            // Placeholder entry: the null fields and empty byte arrays are filled in later by the
            // step handlers from the server replies.
            cacheInfoMap[requestId] =
                CacheInfo(
                    intent = null,
                    esalt = null,
                    salt = null,
                    isInit = false,
                    pubS = "".toByteArray(Charset.forName("UTF-8")),
                    sessionID = null,
                    title = title,
                    subTitle = subTitle,
                    interPadV = "".toByteArray(Charset.forName("UTF-8")),
                    outerPadV = "".toByteArray(Charset.forName("UTF-8")),
                    clientProofM = "".toByteArray(Charset.forName("UTF-8")),
                    prepareLockTime = 0,
                    useNfc = useNfc
                )

            // A separate id for this step's tracking and request, distinct from requestId, which
            // keys the cache entry.
            val prepareSessionId = SessionIdGenerator.next()

            SrpLogger.info("NearFieldSrpImpl", "start auth prepare, sessionId:${prepareSessionId}")
            TrackHolder.get().start(ctx, 0, prepareSessionId)
            // requestPrepare receives prepareLock and startTime. Its ResultCallback decides the
            // outcome from isInitialized (set by onResponse type 0) and whether the entry still
            // exists.
            clientSrpAuthPrepare.requestPrepare(
                ctx, requestId, prepareSessionId, useNfc, prepareCallback, cacheInfoMap, prepareLock, object :
                    ResultCallback {
                    override fun onResult() {
                        val spentTime = (SystemClock.elapsedRealtime() - startTime)
                        SrpLogger.debug("NearFieldSrpImpl", "end auth prepare, all time = ${spentTime}")
                        val cacheItem = cacheInfoMap[requestId]
                        if (isInitialized && cacheItem != null) {
                            SrpLogger.info("NearFieldSrpImpl", "code: -7027, msg:init success")
                            prepareCallback.onSuccess(requestId)
                            TrackHolder.get()
                                .finish(ctx, prepareSessionId, isInitialized, spentTime, DeviceUtils.lockTime(cacheItem))
                        } else {
                            // Removing the failed entry empties the map again, so the next
                            // authPrepare call starts a fresh prepare instead of hitting the -7014
                            // branch.
                            cacheInfoMap.remove(requestId)
                            SrpLogger.error(
                                "NearFieldSrpImpl", -7026,
                                "init timeout or fail"
                            )
                            prepareCallback.onFail(-7026, "init timeout or fail")
                            TrackHolder.get().finish(ctx, prepareSessionId, isInitialized, spentTime, 0)
                        }
                    }
                }, startTime
            )

        } else if (isInitialized) {
            //通知e卡解锁界面前置步骤已经成功了
            val iterator = cacheInfoMap.keys()
            val requestId = iterator.nextElement()
            // 如果已经有一个认证流程成功
            prepareCallback.onSuccess(requestId)
        } else {
            SrpLogger.info(
                "NearFieldSrpImpl",
                "code: -7014, msg: initializing..."
            )
            prepareCallback.onFail(-7014, "initializing...")
        }

    }

    /**
     * Sends a type 3 request whose content is the JSON of a map with one "AuthToken" entry
     * wrapping the token. It bypasses cacheInfoMap and onResponse: requestId is not checked
     * against the cache, and the reply is matched in the inline callback below.
     */
    override fun authToken(ctx: Context, requestId: String, token: String, tokenCallback: AuthTokenCallback) {
        val now = SystemClock.elapsedRealtime()
        val sessionId = SessionIdGenerator.next()
        SrpLogger.info("NearFieldSrpImpl", "start authToken, requestId:${requestId}, sessionId:$sessionId")
        val baseRequestBean = BaseRequestBean()
        baseRequestBean.setRequestId(requestId)
        baseRequestBean.setInter(3)
        baseRequestBean.setSessionId(sessionId)
        TrackHolder.get().start(ctx, 3, sessionId)
        val contentMap = HashMap<String, Any>()
        val authTokenRequest = AuthTokenRequest(token)
        contentMap["AuthToken"] = authTokenRequest
        val jsonString = JsonUtils.toJson(contentMap)
        // If serialisation yields null or empty, the callback gets -7008 and nothing is sent.
        if (jsonString == null || jsonString.isEmpty()) {
            SrpLogger.error("NearFieldSrpImpl", -7008, "contentMap to Json String is null")
            tokenCallback.onFail(-7008, "contentMap to Json String is null")
        } else {
            baseRequestBean.setContent(jsonString)
            val spentTime = (SystemClock.elapsedRealtime() - now)
            SrpLogger.debug("NearFieldSrpImpl", "authToken, finish packed request data, spent time: $spentTime")
            TrackHolder.get().packed(sessionId, spentTime)
            request(ctx, baseRequestBean, object : IResponseCallback.Stub() {
                override fun response(responseBean: BaseResponseBean?) {
                    val spentTime = (SystemClock.elapsedRealtime() - now)
                    SrpLogger.debug("NearFieldSrpImpl", "end authToken, spentTime = $spentTime")
                    // A reply counts only when it is type 3 and echoes the same requestId.
                    // Anything else, including a null bean, fails with -7053 and is tracked under
                    // the locally generated sessionId.
                    if (responseBean != null && responseBean.getType() == 3
                        && requestId == responseBean.getResponseId()
                    ) {
                        // The unpack time is reported as 0 here because no handler unpacks this
                        // reply.
                        TrackHolder.get().reportResponse(
                            responseBean.getSessionId(),
                            responseBean.getMulti_process_time(),
                            responseBean.getServer_response_time(),
                            0, responseBean.getCode()
                        )
                        // Only the exact SrpConstants success code reaches onSuccess; any other
                        // code and message go to onFail unchanged.
                        if (responseBean.getCode() == SrpConstants.successCode()) {
                            tokenCallback.onSuccess()
                            TrackHolder.get()
                                .finish(ctx, responseBean.getSessionId(), true, spentTime, 0)
                        } else {
                            tokenCallback.onFail(responseBean.getCode(), responseBean.getMsg())
                            TrackHolder.get()
                                .finish(ctx, responseBean.getSessionId(), false, spentTime, 0)
                        }
                    } else {
                        SrpLogger.error(
                            "NearFieldSrpImpl",
                            -7053,
                            "auth token, return data not match "
                        )
                        tokenCallback.onFail(-7053, "auth token, return data not match ")
                        TrackHolder.get().finish(ctx, sessionId, false, spentTime, 0)
                    }

                }
            })
        }

    }

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableEntryException::class,
        CertificateException::class
    )
    /**
     * Guarded by isAuthing so only one run proceeds at a time. It needs an entry whose prepare
     * response is present, builds the extras for VerifyActivity and starts it, then a coroutine
     * waits up to 3 s on verifyLock before allowing the next startAuth. Every failure path before
     * the activity starts clears isAuthing and reports through authCallback.
     */
    override fun startAuth(activity: Activity, requestId: String, authCallback: AuthCallback) {
        if (!isAuthing) {
            isAuthing = true
            if (cacheInfoMap.containsKey(requestId)) {
                SrpLogger.info("NearFieldSrpImpl", "start auth, startActivity:$requestId")
                //检查初始化流程是否已经好了
                val applicationContext = activity.applicationContext
                // Tracking for this step starts under a fixed session id rather than a generated
                // one.
                TrackHolder.get().start(applicationContext, 4, "8888")
                val startTime = SystemClock.elapsedRealtime()
                val cacheItem = cacheInfoMap[requestId]
                if (cacheItem != null && cacheItem.authPrepareResponse != null) {
                    SrpLogger.debug("NearFieldSrpImpl", "has init, start auth")
                    //跳转到获取Lskf因子界面
                    val bundle = Bundle()
                    try {
                    // The random bytes and the converted esalt both come before the null check
                    // below; credType, pinLength and lock time are taken from the prepare response
                    // in the same pass.
                    val pubC = DeviceUtils.randomBytes()
                    val esalt = SaltCodec.convert(cacheItem.authPrepareResponse!!.esalt)
                    val credType = cacheItem.authPrepareResponse!!.credType
                    val pinLength = cacheItem.authPrepareResponse!!.pinLength
                    val lockTime = DeviceUtils.lockTime(cacheItem)

                    // Fails with -7011 and returns before any activity starts, so authCallback is
                    // not stored on the entry in this case.
                    if (pubC == null || esalt == null || esalt.size == 0) {
                        isAuthing = false
                        SrpLogger.error(
                            "NearFieldSrpImpl", -7011,
                            "auth fail, because of data is null"
                        )
                        authCallback.onFail(-7011, "auth fail, because of data is null")
                        return
                    }

                    // Stored on the entry because verifyPassword refuses to run when authCallback
                    // is missing.
                    cacheItem.authCallback = authCallback
                    bundle.putByteArray("PUB_C", pubC)
                    bundle.putByteArray("ESALT", esalt)

                    bundle.putInt("CRED_TYPE", credType)
                    bundle.putInt("PIN_LENGTH", pinLength)
                    bundle.putString("TITLE", cacheItem.title)
                    bundle.putString("SUB_TITLE", cacheItem.subTitle)
                    bundle.putLong("LOCK_TIME", lockTime)
                    bundle.putString("AUTHORITIES", DeviceUtils.authorities(applicationContext))
                    bundle.putString("REQUEST_ID", requestId)

                    val intent = Intent(activity, VerifyActivity::class.java)
                    intent.putExtra("DATA", bundle)
                    intent.putExtra("START_TIME", startTime)

                    // The cancel path notifies verifyLock, so the waiting coroutine ends early and
                    // isAuthing is released before the 3 s limit, then the caller is told about
                    // the cancel.
                    intent.putExtra(
                        "VERIFY_PASSWORD_CALLBACK",
                        IVerifyPasswordCallbackBean(object : IVerifyPasswordCallback.Stub() {
                            override fun onCancel(code: Int, msg: String) {
                                SrpLogger.info("NearFieldSrpImpl", "code: $code, msg:$msg")
                                synchronized(verifyLock) {
                                    verifyLock.notify()
                                }
                                authCallback.onCancel()
                            }
                        }))
                    // Needed because the activity is started with a flag for a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                    } catch (e: Throwable) {
                        isAuthing = false
                        throw e
                    }

                    // 等待返回并且业务层认证完成
                    GlobalScope.launch(Dispatchers.IO) {
                        synchronized(verifyLock) {
                            try {
                                verifyLock.wait(3000) //等待启动时间,最长等待3s
                            } catch (e: Exception) {
                                SrpLogger.error(
                                    "NearFieldSrpImpl",
                                    -7025,
                                    "wait exception, ex= ${e.message}"
                                )
                                TrackHolder.get().error(applicationContext, -7025, e.message)
                            }
                        }
                        isAuthing = false
                        SrpLogger.info(
                            "NearFieldSrpImpl", "code: -7033, msg:auth, wait end, can startAuth again"
                        )
                    }

                } else {
                    isAuthing = false
                    SrpLogger.error(
                        "NearFieldSrpImpl", -7012,
                        "auth fail, first steep need auth prepare"
                    )
                    authCallback.onFail(-7012, "auth fail, first steep need auth prepare")
                }
            } else {
                isAuthing = false
                SrpLogger.error(
                    "NearFieldSrpImpl",
                    -7013,
                    "auth fail, requestId is invalid, requestId:$requestId"
                )
                authCallback.onFail(
                    -7013,
                    "auth fail, requestId is invalid, requestId:$requestId"
                )
            }
        } else {
            SrpLogger.error("NearFieldSrpImpl", -7032, "auth fail, because of authing...$requestId")
            authCallback.onFail(-7032, "auth fail, because of authing...$requestId")
        }


    }

    /**
     * Runs the second half of the flow for an entry prepared and started earlier. It stores the
     * entered factor, sends the key exchange, and from the exchange's trailing lambda sends the
     * auth request; both steps share resultHolder. The final result goes into bundleResult, not a
     * return value. Failures detected here are only logged, and no callback is invoked.
     */
    fun verifyPassword(ctx: Context, eLskf: ByteArray, requestId: String, bundleResult: Bundle, startTime: Long) {
        if (cacheInfoMap.containsKey(requestId)) {
            SrpLogger.info("NearFieldSrpImpl", "start verifyPassword:$requestId")
            val cacheItem = cacheInfoMap[requestId]
            if (cacheItem == null || cacheItem.authPrepareResponse == null || cacheItem.authCallback == null) {
                SrpLogger.error(
                    "NearFieldSrpImpl", -7034,
                    "verifyPassword fail, first steep need auth prepare"
                )
                return
            }
            // Copying the mutable property into a local val gives a non-null value that the
            // lambdas below can capture.
            val authCallback = cacheItem.authCallback
            if (authCallback == null) {
                SrpLogger.error(
                    "NearFieldSrpImpl",
                    -7019,
                    "authCallback is null, call sequence is error"
                )
                return
            }

            // Stored on the entry so the exchange step can read it from cacheItem.
            cacheItem.currentELSKF = eLskf
            val resultHolder = ResultHolder()
            val exchangeKeySessionId = SessionIdGenerator.next()
            SrpLogger.info("NearFieldSrpImpl", "start exchangeKey, sessionId:${exchangeKeySessionId}")
            TrackHolder.get().start(ctx, 1, exchangeKeySessionId)
            // The trailing lambda holds the auth step; requestExchange decides when it runs, after
            // waiting on exchangeLock, which onResponse type 1 notifies.
            clientSrpExchangeKey.requestExchange(
                ctx,
                exchangeKeySessionId,
                resultHolder,
                authCallback,
                requestId,
                cacheItem,
                startTime,
                exchangeLock
            ) {
                // authStart times the auth request alone, while startTime, which the caller passes
                // in, times the whole verification.
                val authStart = SystemClock.elapsedRealtime()
                val authSessionId = SessionIdGenerator.next()
                SrpLogger.info("NearFieldSrpImpl", "start auth, sessionId:${authSessionId}")
                TrackHolder.get().start(ctx, 2, authSessionId)
                clientSrpAuth.requestAuth(
                    ctx,
                    authSessionId,
                    resultHolder,
                    requestId,
                    authStart,
                    cacheItem,
                    eLskf,
                    authCallback,
                    authLock,
                    object : ResultCallback {
                        // Copies the outcome into bundleResult under "RESULT", "LOCK_TIME" and
                        // "ELSKF", then resets authSuccess and authEndELSKF so a later attempt on
                        // the same entry does not see stale values.
                        override fun onResult() {
                            val authSuccess = cacheItem.authSuccess
                            val lockTime = DeviceUtils.lockTime(cacheItem)
                            val currentELSKF = cacheItem.authEndELSKF
                            bundleResult.putBoolean("RESULT", authSuccess)
                            bundleResult.putLong("LOCK_TIME", lockTime)
                            bundleResult.putByteArray("ELSKF", currentELSKF)
                            // Measured from the caller's startTime, so the reported time covers
                            // exchange plus auth.
                            val spentTime = (SystemClock.elapsedRealtime() - startTime)
                            SrpLogger.debug("NearFieldSrpImpl", "end verify password, spendTime = $spentTime")
                            TrackHolder.get()
                                .finish(ctx, authSessionId, authSuccess, spentTime, lockTime)
                            cacheItem.authSuccess = false
                            cacheItem.authEndELSKF = "".toByteArray(Charset.forName("UTF-8"))
                        }
                    })
            }
        } else {
            // An unknown requestId is only logged; the caller's bundleResult is left untouched.
            SrpLogger.error(
                "NearFieldSrpImpl",
                -7013,
                "auth fail, requestId is invalid, requestId:$requestId"
            )

        }

    }

}
