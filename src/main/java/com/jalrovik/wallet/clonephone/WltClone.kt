/*
 * Exposes a singleton facade through which a host app drives and observes a phone-clone data shift
 * handled by a wallet content provider. init must run first, because it stores the application
 * context and clone type that every other method reads. Each public suspend call then runs
 * refreshConfig, which reads the wallet's feature version from provider metadata once and caps it.
 * It also pushes the context and type into a lazily built FunctionCaller and DataQuerier. Requests
 * are checked with isSupported against the capped version and then passed to functionCaller.call,
 * while the detail and legacy queries go through DataQuerier. While a shifting listener is set, a
 * ContentObserver re-reads progress and shift info on each provider change and forwards them to
 * that listener.
 */
package com.jalrovik.wallet.clonephone

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.net.Uri
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.jalrovik.wallet.clonephone.request.CheckSupportRequest
import com.jalrovik.wallet.clonephone.request.FunctionCaller
import com.jalrovik.wallet.clonephone.request.FunctionCallerImpl
import com.jalrovik.wallet.clonephone.request.NetworkRestoredRequest
import com.jalrovik.wallet.clonephone.request.ShiftResultRequest
import com.jalrovik.wallet.clonephone.request.ShiftableNfcRequest
import com.jalrovik.wallet.clonephone.request.ShiftingProgressRequest
import com.jalrovik.wallet.clonephone.request.StartShiftRequest
import com.jalrovik.wallet.clonephone.request.UnhandledNfcRequest
import com.jalrovik.wallet.clonephone.request.UserSkipRequest
import com.jalrovik.wallet.clonephone.query.DataQuerier
import com.jalrovik.wallet.clonephone.config.CloneConfig
import com.jalrovik.wallet.clonephone.config.CloneFeature
import com.jalrovik.wallet.clonephone.config.CloneType
import com.jalrovik.wallet.clonephone.bean.ShiftingItem
import com.jalrovik.wallet.clonephone.bean.ShiftResult
import com.jalrovik.wallet.clonephone.bean.ShiftResultDetails
import com.jalrovik.wallet.clonephone.bean.ShiftableNfcInfo
import com.jalrovik.wallet.clonephone.bean.ShiftingProgress
import com.jalrovik.wallet.clonephone.bean.UnhandledNfcInfo

object WltClone {

    /**
     * Holds the application context, not the caller's context. Any method other than init or
     * setLogCallback throws UninitializedPropertyAccessException if init has not run yet.
     */
    private lateinit var mAppContext: Context
    private lateinit var mCloneType: CloneType

    private var shiftingListener: ShiftingListener? = null

    private var sdkVersion: String? = null

    private var versionName: String? = null

    var initialized = false
        private set

    /**
     * -1 is the "not yet read" sentinel. queryFeatureVersion yields 0 or more, so the provider
     * lookup runs at most once per process, and release does not reset it.
     */
    private var featureVersion = -1

    private var cachedList: MutableList<ShiftingItem>? = null

    /**
     * This is the version passed to isSupported and functionCaller.call. checkWalletSupport
     * compares against the uncapped featureVersion instead.
     */
    private var cappedFeatureVersion = -1

    /**
     * setup receives the capped version, sdkVersion and versionName only once, at first access.
     * refreshConfig fills those fields before it first touches this property, so setup sees the
     * real values; later calls only pass context and type through update.
     */
    private val functionCaller: FunctionCaller by lazy {
        createFunctionCaller()
    }
    private val dataQuerier: DataQuerier by lazy {
        createDataQuerier()
    }

    /**
     * With no Handler, onChange runs on whichever thread delivers the notification. For that
     * reason the fetch is launched in GlobalScope instead of running inline, and it is not bound
     * to any caller's scope.
     */
    private val mContentObserver =
        object : ContentObserver(null) {

            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange)
                GlobalScope.launch {
                    fetchShitingDataAndNotify()
                }
            }
        }

    fun init(context: Context, cloneType: CloneType, logCallback: CloneLogCallback?) {
        // Keeping applicationContext means this process-wide object holds no Activity or Service
        // context.
        mAppContext = context.applicationContext
        mCloneType = cloneType
        CloneLog.setCallback(logCallback)
        initialized = true
        CloneLog.logInfo("init()," + "cloneType：${mCloneType.value()}")
    }

    /**
     * Runs at the start of every query, but each of the three fields is filled only while it is
     * still at its sentinel. Only the two update calls run every time. For example, metadata
     * cloneFeature=150 gives featureVersion 150 and cappedFeatureVersion 100, while missing
     * metadata gives 0 and 0.
     */
    private fun refreshConfig() {
        // init featureVersion
        if (featureVersion < 0) {
            featureVersion = queryFeatureVersion()
            cappedFeatureVersion = min(featureVersion, MAX_FEATURE_VERSION)
        }

        // init versionName
        if (versionName == null) {
            val packageManager = mAppContext.packageManager
            versionName = packageManager?.getPackageInfo(mAppContext.packageName, 0)?.versionName
        }

        // init sdkVersion
        if (sdkVersion == null) {
            sdkVersion = "1.0.6"
        }
        functionCaller.update(mAppContext, mCloneType)
        dataQuerier.update(mAppContext, mCloneType)
    }

    suspend fun notifyNetworkRestored(isConnectedOutside: Boolean?): CloneResult<Unit> {
        // NonCancellable lets the notification finish even if the caller's coroutine is cancelled
        // mid-call.
        return withContext(Dispatchers.Default + NonCancellable) {
            CloneLog.logInfo("notifyNetRestored")
            this@WltClone.refreshConfig()
            val request = NetworkRestoredRequest().apply {
                // A null argument is sent as not connected.
                this.connected = isConnectedOutside ?: false
            }
            with(request) {
                // An unsupported request returns code 2000 without contacting the wallet. The same
                // gate appears in most of the request methods below.
                if (!isSupported(cappedFeatureVersion)) {
                    return@withContext CloneResult<Unit>(2000)
                }
            }
            functionCaller.call(request, cappedFeatureVersion)
        }
    }

    suspend fun queryShiftResult(): CloneResult<ShiftResult> {
        return withContext(Dispatchers.Default) {
            CloneLog.logInfo("q(get)ShiftRslt")
            this@WltClone.refreshConfig()
            val request = ShiftResultRequest()
            with(request) {
                if (!isSupported(cappedFeatureVersion)) {
                    return@withContext CloneResult<ShiftResult>(2000)
                }
            }
            CloneLog.logInfo("current cloneType:${getCloneTypeValue().value()}")
            functionCaller.call(request, cappedFeatureVersion)
        }
    }

    suspend fun queryShiftResultDetails(): CloneResult<ShiftResultDetails> {
        return withContext(Dispatchers.Default) {
            CloneLog.logInfo("qShiftRsltDetails")
            this@WltClone.refreshConfig()
            try {
                val resultDetails = ShiftResultDetails()

                // The three lookups run in order: recent, then pending, then finished. The first
                // one that fails returns its code and message together with whatever parts of
                // resultDetails are already filled.
                dataQuerier.update(mAppContext, mCloneType)
                // Only this first lookup passes true; the pending and finished lookups that follow
                // pass needUpdate = false.
                val texsWrapper = dataQuerier.queryRecentShift(true)
                resultDetails.setRecent(texsWrapper?.data)
                if (!texsWrapper.isSuccess) {
                    return@withContext CloneResult(
                        code = texsWrapper?.code,
                        data = resultDetails,
                        error = texsWrapper?.message
                    )
                }

                val pendingItemList = dataQuerier.queryPendingShift(needUpdate = false)
                resultDetails.setPending(pendingItemList?.data)
                if (!pendingItemList.isSuccess) {
                    return@withContext CloneResult(
                        code = pendingItemList?.code,
                        data = resultDetails,
                        error = pendingItemList?.message
                    )
                }

                val finishedShiftTextList = dataQuerier.queryFinishedShift(needUpdate = false)
                resultDetails.setFinished(finishedShiftTextList?.data)
                if (!finishedShiftTextList.isSuccess) {
                    return@withContext CloneResult(
                        code = finishedShiftTextList?.code,
                        data = resultDetails,
                        error = finishedShiftTextList?.message
                    )
                }
                CloneResult(code = 1000, data = resultDetails)
            } catch (exception: Exception) {
                exception.printStackTrace()
                CloneResult(
                    code = 2001,
                    data = null,
                    error = "query shiftResultDetails exception:${exception.message}"
                )
            }
        }
    }

    suspend fun queryShiftableNfcInfo(): CloneResult<ShiftableNfcInfo> {
        return withContext(Dispatchers.Default) {
            CloneLog.logInfo("qShiftableInfo")
            this@WltClone.refreshConfig()
            val request = ShiftableNfcRequest()
            with(request) {
                if (!isSupported(cappedFeatureVersion)) {
                    return@withContext CloneResult<ShiftableNfcInfo>(2000)
                }
            }
            functionCaller.call(request, cappedFeatureVersion)
        }
    }

    /**
     * Called only from fetchShitingDataAndNotify, so it runs refreshConfig again on each observer
     * notification.
     */
    private suspend fun queryShiftingProgress(): CloneResult<ShiftingProgress> {
        return withContext(Dispatchers.Default) {
            CloneLog.logInfo("qShiftingProgress")
            this@WltClone.refreshConfig()
            val request = ShiftingProgressRequest()
            with(request) {
                if (!isSupported(cappedFeatureVersion)) {
                    return@withContext CloneResult<ShiftingProgress>(2000, null)
                }
            }
            functionCaller.call(request, cappedFeatureVersion)
        }
    }

    suspend fun queryUnhandledNfcInfo(): CloneResult<UnhandledNfcInfo> {
        return withContext(Dispatchers.Default) {
            CloneLog.logInfo("qUnHandledInfo")
            this@WltClone.refreshConfig()
            val request = UnhandledNfcRequest()
            with(request) {
                // Instead of returning 2000 like the other gated methods, an unsupported request
                // falls back to reading the unhandled info directly through DataQuerier. A null
                // result there gives 2004 and an exception gives 2001.
                if (!isSupported(cappedFeatureVersion)) {
                    try {
                        dataQuerier.update(mAppContext, mCloneType)
                        val legacy = dataQuerier.queryUnhandledInfo(mAppContext)
                        if (legacy == null) {
                            CloneLog.logWarn("query legacyUnhandledInf info is null")
                            return@withContext CloneResult(
                                code = 2004,
                                data = null,
                                error = "query legacyUnhandledInf info is null"
                            )
                        }
                        return@withContext CloneResult(code = 1000, data = legacy)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        return@withContext CloneResult(
                            code = 2001,
                            data = null,
                            error = "query legacyUnhandledInf exception:${exception.message}"
                        )
                    }
                }
            }
            functionCaller.call(request, cappedFeatureVersion)
        }
    }

    fun setLogCallback(callback: CloneLogCallback?) {
        CloneLog.setCallback(callback)
    }

    /**
     * Passing the same instance again does nothing. The field is set before the dispatcher switch,
     * so the branch below reads the value just assigned.
     */
    suspend fun setShiftingListener(listener: ShiftingListener?) {
        if (this.shiftingListener === listener) {
            return
        }
        this.shiftingListener = listener

        withContext(Dispatchers.Default) {
            // Clearing the listener unregisters the observer, while setting one registers it on
            // CloneConfig.contentUri() with notifyForDescendants true.
            if (this@WltClone.shiftingListener == null) {
                mAppContext.contentResolver?.unregisterContentObserver(mContentObserver)
            } else {
                mAppContext.contentResolver?.registerContentObserver(
                    CloneConfig.contentUri(),
                    true,
                    mContentObserver
                )
                // Fetches once right away, so a new listener gets the current state without
                // waiting for the next provider change.
                fetchShitingDataAndNotify()
            }
        }
    }

    suspend fun startToShift(listener: ShiftingListener?): CloneResult<Unit> {
        // The start request cannot be cancelled once begun. The listener below is attached
        // whatever the result is, including code 2000.
        val result = withContext(Dispatchers.Default + NonCancellable) {
            CloneLog.logInfo("startShift")
            refreshConfig()
            val request = StartShiftRequest()
            with(request) {
                if (!isSupported(cappedFeatureVersion)) {
                    return@withContext CloneResult<Unit>(2000)
                }
            }
            functionCaller.call(request, cappedFeatureVersion)
        }
        setShiftingListener(listener)
        return result
    }

    suspend fun userSkipShift(): CloneResult<Unit> {
        return withContext(Dispatchers.Default + NonCancellable) {
            CloneLog.logInfo("userSkipShift")
            refreshConfig()
            val request = UserSkipRequest()
            with(request) {
                if (!isSupported(cappedFeatureVersion)) {
                    return@withContext CloneResult<Unit>(2000)
                }
            }
            functionCaller.call(request, cappedFeatureVersion)
        }
    }

    suspend fun checkWalletSupport(feature: CloneFeature): CloneResult<Boolean> {
        return withContext(Dispatchers.Default) {
            CloneLog.logInfo("chckWltSupport")
            this@WltClone.refreshConfig()
            // Compares against the uncapped version and answers success with false without calling
            // the wallet. For example, a feature of version 5 against a wallet at 3 returns code
            // 1000 with data false.
            if (feature.version() > featureVersion) {
                CloneLog.logWarn("has no Feature=${feature.name()},fver=${feature.version()};wlt fver=$featureVersion")
                return@withContext CloneResult(code = 1000, data = false)
            }
            val request = CheckSupportRequest(feature)
            functionCaller.call(request, cappedFeatureVersion)
        }
    }

    private fun createDataQuerier(): DataQuerier =
        DataQuerier().apply { setup(mAppContext, mCloneType, cappedFeatureVersion, sdkVersion, versionName) }

    private fun createFunctionCaller(): FunctionCaller =
        FunctionCallerImpl().apply { setup(this@WltClone.mAppContext, mCloneType, cappedFeatureVersion, sdkVersion, versionName) }

    /**
     * Does not reset featureVersion, the cached version strings or the lazily built callers, so a
     * later init reuses the config read before. mAppContext must already be set here.
     */
    fun release() {
        this.shiftingListener = null
        CloneLog.clearCallback()
        initialized = false
        mAppContext.contentResolver?.unregisterContentObserver(mContentObserver)
    }

    private suspend fun fetchShitingDataAndNotify() {
        // This query runs refreshConfig first, so the dataQuerier used below is already built.
        val shiftingProgress = queryShiftingProgress()
        dataQuerier.update(mAppContext, mCloneType)
        val shiftInfo = dataQuerier.queryShiftInfo()
        // onShiftingChanged needs both queries to succeed, while onProgress needs only the progress
        // query and fires only while isShifting is true.
        if (shiftingProgress.isSuccess && shiftInfo.isSuccess) {
            shiftingListener?.apply { onShiftingChanged(shiftInfo.data?.items, shiftingProgress.data) }
        }
        if (shiftingProgress.isSuccess && shiftingProgress.data?.isShifting == true) {
            shiftingListener?.apply { onProgress(shiftingProgress.data) }
        }
    }

    fun getCloneTypeValue(): CloneType = mCloneType

    fun getLogger(): CloneLogCallback? = CloneLog.getCallback()

    fun noOp() {}

    /**
     * Returns the int metadata value stored under metaDataKey on the package's first provider
     * whose authority contains the given authority as a substring. It returns null if the package
     * is unknown, no provider matches, the provider has no metadata, or any exception is thrown.
     */
    fun getProviderMetaDataInt(packageName: String, authority: String, metaDataKey: String): Int? {
        try {
            val pm = mAppContext.packageManager
            // This lookup loads only the provider list, so the matched provider is fetched again
            // below with GET_META_DATA to get its metadata Bundle.
            val packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PROVIDERS)
            var contentProviderName: String? = null
            packageInfo?.providers?.let {
                val contentProvider = it.find { providerInfo ->
                    providerInfo.authority?.contains(authority) == true
                }
                contentProviderName = contentProvider?.name
            }
            contentProviderName?.let {
                val componentName = ComponentName(packageName, contentProviderName!!)
                val providerInfo = pm.getProviderInfo(componentName, PackageManager.GET_META_DATA)
                // Bundle.getInt gives 0 when the key is absent, so a provider whose metadata lacks
                // the key yields 0 rather than null.
                return providerInfo?.metaData?.getInt(metaDataKey)
            }
            return null
        } catch (exception: Exception) {
            exception.printStackTrace()
            return null
        }
    }

    /**
     * Maps a null lookup to 0, so a wallet without the metadata is treated as feature version 0
     * and every feature with a positive version reports false in checkWalletSupport.
     */
    private fun queryFeatureVersion(): Int {
        return getProviderMetaDataInt(
            CloneConfig.packageName(),
            CloneConfig.authority(),
            "cloneFeature"
        ).let {
            if (it == null) {
                CloneLog.logWarn("wltFVersion is null")
                return@let 0
            }
            CloneLog.logDebug("wltFVersion is $it")
            return@let it
        }
    }

    /**
     * Upper bound applied to the feature version before it is passed to isSupported and the
     * callers.
     */
    private const val MAX_FEATURE_VERSION = 100
}
