/*
 * Builds and runs one cloud-configuration controller per product. The Builder gathers match
 * conditions, components and factories, keeps a weak reference to each controller per build key,
 * and starts an initialisation that validates local configs and decides whether to request
 * updates. Typed access goes through proxies from ProxyManager, which get EntityProvider objects
 * from newEntityProvider and adapt them through the adapter and converter factory chains.
 * checkUpdate, notifyProductUpdated, mergeConfigs, appendDefaultConfigs and initialisation send
 * update requests to innerForceUpdate, which either calls DataSourceManager at once or posts a
 * delayed message that DispatchCallBack handles on a dedicated HandlerThread. The throttle checks
 * and the delayed-post guard measure from lastCheckUpdateTime, and components must be registered
 * before init runs because cloudInit looks them up.
 */
package com.heytap.nearx.tangramconfig

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.anotation.AnnotationParser
import com.heytap.nearx.tangramconfig.api.AreaCode
import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.api.CheckUpdateStatus
import com.heytap.nearx.tangramconfig.api.ConfigParser
import com.heytap.nearx.tangramconfig.api.DefaultStatisticHandler
import com.heytap.nearx.tangramconfig.api.EntityAdapter
import com.heytap.nearx.tangramconfig.api.EntityConverter
import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.api.ExceptionHandler
import com.heytap.nearx.tangramconfig.api.ICloudConfig
import com.heytap.nearx.tangramconfig.api.ICloudConfigCtrl
import com.heytap.nearx.tangramconfig.api.IConfigStateListener
import com.heytap.nearx.tangramconfig.api.IConfigUpdateListener
import com.heytap.nearx.tangramconfig.api.IHardcodeSources
import com.heytap.nearx.tangramconfig.api.IIdProvider
import com.heytap.nearx.tangramconfig.api.StatisticHandler
import com.heytap.nearx.tangramconfig.bean.CheckupdateInfo
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import com.heytap.nearx.tangramconfig.bean.QueryBuilder
import com.heytap.nearx.tangramconfig.business.AbsJSonCallBack
import com.heytap.nearx.tangramconfig.business.ErrorHelper
import com.heytap.nearx.tangramconfig.business.IFileCallBack
import com.heytap.nearx.tangramconfig.business.IFileService
import com.heytap.nearx.tangramconfig.business.IJSonFileService
import com.heytap.nearx.tangramconfig.datasource.DataSourceManager
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.datasource.DiscreteTimeManager
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.heytap.nearx.tangramconfig.device.BuildKey
import com.heytap.nearx.tangramconfig.device.DeviceInfo
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.impl.EntitiesAdapterImpl
import com.heytap.nearx.tangramconfig.impl.EntityConverterImpl
import com.heytap.nearx.tangramconfig.impl.EntityDBProvider
import com.heytap.nearx.tangramconfig.impl.EntityFileProvider
import com.heytap.nearx.tangramconfig.impl.EntityPluginFileProvider
import com.heytap.nearx.tangramconfig.impl.FileServiceImpl
import com.heytap.nearx.tangramconfig.impl.FixedAreaCodeHost
import com.heytap.nearx.tangramconfig.impl.InnerConfigUpdateListener
import com.heytap.nearx.tangramconfig.kit.DataCallback
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.net.INetworkCallback
import com.heytap.nearx.tangramconfig.observable.Scheduler
import com.heytap.nearx.tangramconfig.proxy.ParameterHandler
import com.heytap.nearx.tangramconfig.proxy.ProxyManager
import com.heytap.nearx.tangramconfig.receiver.NetStateChangeReceiver
import com.heytap.nearx.tangramconfig.retry.DefaultRetryPolicy
import com.heytap.nearx.tangramconfig.retry.IRetryPolicy
import com.heytap.nearx.tangramconfig.stat.TrackExceptionState
import com.heytap.nearx.tangramconfig.statistic.Statistics
import com.heytap.nearx.tangramconfig.strategy.KitHelper
import com.heytap.nearx.tangramconfig.util.AppInfoUtil
import com.heytap.nearx.tangramconfig.util.LogUtils
import com.heytap.nearx.tangramconfig.util.ProcessProperties
import com.heytap.nearx.tangramconfig.util.SPUtils
import com.heytap.nearx.tangramconfig.util.ScreenUtil
import com.heytap.nearx.tangramconfig.util.SystemProperty
import com.heytap.nearx.tangramconfig.util.getStorageContext
import com.heytap.nearx.tangramconfig.util.isMainThread
import logging.Logger
import org.json.JSONException
import java.lang.annotation.Annotation
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.lang.ref.WeakReference

/**
 * Implements both ICloudConfigCtrl and ICloudConfig, and only Builder.build creates it.
 * matchConditions stays mutable because updateRegionCode changes its regionCode. It is passed to
 * both DirConfig and DataSourceManager, while matchConditiones goes only to DirConfig as
 * matchConditions2.
 */
class TangramConfigCtrl private constructor(
    val context: Context,
    val apiEnv: Env,
    val logger: Logger,
    statisticRatio: Int,
    private val providerFactory: EntityProvider.Factory<*>,
    private val entityConverterFactory: EntityConverter.Factory,
    private val adapterFactories: MutableList<EntityAdapter.Factory>,
    private val localConfigs: MutableList<IHardcodeSources>,
    private val defaultConfigs: List<Class<*>>,
    val productId: String,
    configRootDir: String,
    private var matchConditions: MatchConditions,
    private val matchConditiones: MatchConditions,
    val fireUntilFetched: Boolean = false,
    val networkChangeUpdateSwitch: Boolean = false,
    processName: String,
    var isGatewayUpdate: Boolean = false,
    var enableRandomTimeRequest: Boolean = false,
    provider: IIdProvider,
    val defaultIntervalParams: String,
    defaultConfigcodes: List<String>
) : ICloudConfigCtrl,
    ICloudConfig {

    /**
     * Handles delayed update messages on the looper of the discrete-delay HandlerThread that
     * innerForceUpdate creates.
     */
    class DispatchCallBack(private val configCtrl: TangramConfigCtrl) :
        Handler.Callback {

        override fun handleMessage(msg: Message): Boolean {
            // Only messages tagged CLOUD_HANDLER_WHAT_TAG are acted on, and their obj must be the
            // key list that innerForceUpdate posted, or the cast below fails.
            if (msg.what == CLOUD_HANDLER_WHAT_TAG) {
                configCtrl.discreteTimeManager.clearDiscreteTimes()
                // Discrete times are cleared before the request. isTaskRunning is released only
                // when dataCheckUpdate returns false, so a refused request lets the next
                // innerForceUpdate call schedule again.
                if (!configCtrl.dataCheckUpdate(msg.obj as List<String>)) {
                    configCtrl.isTaskRunning.set(false)
                }
            }
            // Returning true marks every message as handled, including ones with another what
            // value.
            return true
        }
    }

    /**
     * ProxyManager gets the controller itself and also owns the fileService that newEntityProvider
     * registers every new provider with.
     */
    private val proxyManager: ProxyManager = ProxyManager(
        this
    )
    /**
     * Holds the components that Builder.build registers (statistic and exception handlers, HTTP
     * client, area host, retry policy, network callback, update listener). getComponent and
     * regComponent delegate to it.
     */
    private val runtimeComponents: NearXServiceManager =
        NearXServiceManager()

    /**
     * Single-element chain that nextEntityConverter searches. It is initialised non-null, which
     * the !! there relies on.
     */
    private val converterFactories: List<EntityConverter.ConverterFactory>? =
        listOf(
            EntityConverterImpl.coreEntityFactory
        )

    /**
     * One EntityProvider per config code. newEntityProvider reuses an entry unless told to build a
     * new one, onConfigItemChecked replaces an entry whose class does not match the reported type,
     * and destroy clears the map.
     */
    private val configsCache: ConcurrentHashMap<String, EntityProvider<*>> =
        ConcurrentHashMap()

    /**
     * Config type per config code as passed to create(). newEntityProvider applies it over the
     * type stored on the trace.
     */
    private val configsCodeTypeCache: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

    /**
     * Registered in cloudInit for connectivity broadcasts. destroy unregisters it and sets it back
     * to null.
     */
    private var mNetStateChangeReceiver: NetStateChangeReceiver? = null

    fun getConfigsCodeType(configCode: String): Int {
        // Returns the type recorded by create(), or 0 for a code never passed to create().
        return if (configsCodeTypeCache.containsKey(configCode)) configsCodeTypeCache[configCode]!! else 0
    }

    /**
     * Declared before dataSourceManager because the manager is built with it, and property
     * initialisers run in declaration order.
     */
    internal val dirConfig: DirConfig = DirConfig(
        context, apiEnv, productId, configRootDir, matchConditions, logger,
        networkChangeUpdate = networkChangeUpdateSwitch, processName = processName,
        matchConditions2 = matchConditiones
    )
    /**
     * Gets the same matchConditions object as DirConfig, so updateRegionCode changes the object
     * both were given.
     */
    val dataSourceManager: DataSourceManager = DataSourceManager.create(
        this,
        productId, statisticRatio, dirConfig, matchConditions, defaultConfigcodes
    )

    // 用来标记组件是否初次完成初始化
    private val isInitialized = AtomicBoolean(false)
    /**
     * Guards creation of the discrete-delay thread and handler in innerForceUpdate, so concurrent
     * callers build at most one of each.
     */
    private val lock: Any = Any()
    /**
     * Per-product SP key names. For productId "abc" they are "abc-intervalParameter" and
     * "abc-lastCheckUpdateTime". cloudInit hands them to discreteTimeManager.
     */
    private val intervalParamsKey = "$productId-intervalParameter"
    private val lastCheckUpdateTimeKey = "$productId-lastCheckUpdateTime"
    val idProvider: IIdProvider = provider
    /**
     * Created lazily by innerForceUpdate only when random-time requests are enabled, and released
     * by destroy. While null, no delayed dispatch is possible.
     */
    private var mDelayHandler: Handler? = null
    private var discreteDelayThread: HandlerThread? = null
    /**
     * Supplies the random delay and the request limit used by innerForceUpdate. DispatchCallBack
     * clears its times before each delayed update.
     */
    internal val discreteTimeManager = DiscreteTimeManager(this)
    //闸刀，防止离散延迟的任务并行
    internal var isTaskRunning = AtomicBoolean(false)

    /**
     * Time of the last accepted update request in ms. Both dataCheckUpdate overloads and the kit
     * path of notifyProductUpdated set it. Every throttle check measures from it, and while it is
     * 0 the first interval check passes.
     */
    private var lastCheckUpdateTime = 0L

    /**
     * aggConfigcodes gathers codes from mergeConfigs and extConfigcodes gathers codes from
     * create(). innerForceUpdate scans both for codes never fetched. Copy-on-write lists let other
     * threads append while a scan iterates.
     */
    private val aggConfigcodes: MutableList<String> = CopyOnWriteArrayList()
    private val extConfigcodes: MutableList<String> = CopyOnWriteArrayList()

    /**
     * When true, checkUpdate and innerForceUpdate skip their interval checks and the discrete
     * delay and request at once.
     */
    private var disableInterval: Boolean = false
    val kitHelper: KitHelper = KitHelper(this, dirConfig)
    val errorHelper = ErrorHelper(this, dirConfig)
    val innerConfigUpdateListener: InnerConfigUpdateListener =
        InnerConfigUpdateListener(this)

    /**
     * Runs once from init, off the main thread. SP storage, the discrete time parameters and the
     * kit helper are set up first. Then the area host attaches, the exception collector and
     * connectivity receiver are registered, the retry policy is attached with the match
     * conditions, and the user's update listener is chained in. Finally local configs are
     * validated, and the validation callback decides the first update.
     */
    private fun cloudInit() {
        Log.d(
            "NearX.CloudConfig",
            "cloudInit sdk version : unspecified app name : ${matchConditions.package_name}"
        )

        // SPUtils is set up for this process before discreteTimeManager is given the SP key names
        // below.
        SPUtils.init(context, matchConditions.processName)
        discreteTimeManager.initProductTimeParams(
            enableRandomTimeRequest, intervalParamsKey,
            lastCheckUpdateTimeKey, defaultIntervalParams
        )
        kitHelper.init()

        // Builder.build registers components before calling init, so these lookups find them. The
        // safe calls skip any component that was not registered.
        getComponent(AreaHost::class.java)?.onAttach(this)
        TrackExceptionState.registerExceptionCollector(context, "unspecified")
        mNetStateChangeReceiver = NetStateChangeReceiver(this, dirConfig)
        context.registerReceiver(mNetStateChangeReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        getComponent(IRetryPolicy::class.java)?.attach(
            this, context,
            matchConditions.toMap()
        )
        // The registered IConfigUpdateListener is added to innerConfigUpdateListener, which
        // innerForceUpdate and updateProgress report status and progress to. It is
        // IConfigUpdateListener.DEFAULT when the Builder got none.
        getComponent(
            IConfigUpdateListener::class.java
        )?.apply { innerConfigUpdateListener.addConfigUpdateListener(this) }
        // Default config classes are reduced to their config codes through innerConfigInfo.
        // Without fireUntilFetched the instance counts as initialised as soon as validation calls
        // back. With it, initialisation is marked only on the innerForceUpdate branch or the
        // offline branch below.
        dataSourceManager.validateLocalConfigs(
            context, localConfigs,
            defaultConfigs.map { defaultConfig -> innerConfigInfo(defaultConfig).first }) { _, stateListener ->
            if (!fireUntilFetched) {
                isInitialized.set(true)
            }
            stateListener()
            // Online case. In gateway mode with a cached product version (non-zero), no request is
            // made unless kit mode is usable. Otherwise a product version of 0 means nothing is
            // cached, so dataCheckUpdate is called directly without the discrete delay. With a
            // cache, innerForceUpdate applies the usual throttling.
            if (isNetworkAvailable()) {
                if (isGatewayUpdate && dirConfig.productVersion() != 0) {
                    logger.info("InitCheckUpdate", "本地存在配置并且已有网关，初始化不进行请求更新")
                    if (kitHelper.canUseKitMode()) {
                        dataCheckUpdate(false)
                    }
                } else {
                    logger.info("InitCheckUpdate", "初始化进行请求更新")
                    if (dirConfig.productVersion() == 0) {
                        logger.info("InitCheckUpdate", "本地无缓存，初始化进行请求更新")
                        dataCheckUpdate(false)
                    } else {
                        val result = innerForceUpdate()
                        isInitialized.compareAndSet(false, true)
                        // A false result releases isTaskRunning so a later call can schedule a
                        // delayed request, and onCheckFailed is reported below.
                        if (!result) {
                            isTaskRunning.set(false)
                        }
                        print(
                            "on ConfigInstance initialized , " +
                                    "net checkUpdating ${if (result) "success" else "failed"}, " +
                                    "and fireUntilFetched[$fireUntilFetched]\n"
                        )
                        if (!result) {
                            // 如果checkUpdate失败则主动回调onCheckFailed
                            dataSourceManager.callOnCheckFailed()
                        }
                    }
                }
            } else {
                // Offline case. The instance is marked initialised regardless of fireUntilFetched.
                // Kit mode can still update, otherwise the failure is reported at once.
                isInitialized.compareAndSet(false, true)
                if (kitHelper.canUseKitMode()) {
                    dataCheckUpdate(false)
                } else {
                    dataSourceManager.callOnCheckFailed()
                }
            }
        }
    }

    override fun checkUpdate(): Boolean {
        return checkUpdate(false)
    }

    /**
     * Goes on to innerForceUpdate when any of these holds: the network or kit mode is usable and
     * 120 s have passed (or retryState is set); intervals are disabled; or 15 s have passed and
     * some config is missing locally. For example, online with the last request 30 s ago and no
     * retry, the first test fails, but if a config is still missing the third one passes.
     */
    internal fun checkUpdate(retryState: Boolean): Boolean {
        // Progress 1 marks the start. The refusal branch ends with 100 so listeners see that
        // nothing will follow.
        updateProgress(1)
        if (((isNetworkAvailable() || kitHelper.canUseKitMode())
                && isMinCheckUpdateInterval(retryState))
            || disableInterval
            || (isConfigNotExistMinInterval()
                    && dataSourceManager.configIsNotAllExist())
        ) {
            return innerForceUpdate(retryState)
        } else {
            updateProgress(100)
            return false
        }
    }

    /**
     * Updates with an empty key list. The timestamp that throttles later requests is stored only
     * when DataSourceManager returns true.
     */
    private fun dataCheckUpdate(sync: Boolean): Boolean {
        return dataSourceManager.checkUpdate(context, CopyOnWriteArrayList()).apply {
            if (this) {
                lastCheckUpdateTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Same as the overload above but with explicit keys. innerForceUpdate and DispatchCallBack go
     * through this one.
     */
    private fun dataCheckUpdate(keyList: List<String>): Boolean {
        return dataSourceManager.checkUpdate(context, keyList).apply {
            if (this) {
                lastCheckUpdateTime = System.currentTimeMillis()
            }
        }
    }

    override fun conditions(): Map<String, String> {
        return dataSourceManager.matchConditionsMap()
    }

    /**
     * Pairs a product-scoped name with the stored version. For productId "p1" and code "c" the
     * name is "p1_c".
     */
    override fun configCodeVersion(configCode: String): Pair<String, Int> {
        return Pair("${productId}_$configCode", dirConfig.configVersion(configCode))
    }

    /**
     * Synchronised on this instance, as are the blocks in notifyConditionDimenChanged and
     * notifyProductUpdated, so these never interleave. Pending delayed messages are removed first.
     * The thread is quit and both references cleared only while it is alive. Then the provider
     * cache, proxies and data source are released.
     */
    @Synchronized
    override fun destroy() {
        mDelayHandler?.apply {
            removeMessages(CLOUD_HANDLER_WHAT_TAG)
            if (discreteDelayThread?.isAlive == true) {
                discreteDelayThread?.quit()
                discreteDelayThread = null
                mDelayHandler = null
            }
        }
        configsCache.clear()
        proxyManager.clear()
        dataSourceManager.destroy()
        // The receiver is unregistered only if a receiver was set, and it is nulled so that a
        // second destroy does not unregister twice.
        if (mNetStateChangeReceiver != null) {
            context.unregisterReceiver(mNetStateChangeReceiver)
            mNetStateChangeReceiver = null
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun configStateListener(): IConfigStateListener {
        return dataSourceManager.stateListener
    }

    fun disableIntervalTime(disable: Boolean) {
        this.disableInterval = disable
    }

    /**
     * Proxy without a config code. The cast relies on ProxyManager returning an instance of
     * service.
     */
    override fun <T> create(service: Class<T>): T {
        return proxyManager.newProxy(service) as T
    }

    fun entityAdapter(returnType: Type, annotations: Array<Annotation>): EntityAdapter<*, *> {
        return nextEntityAdapter(null, returnType, annotations)
    }

    internal fun <H> parseParamsHandler(
        method: Method,
        index: Int, type: Type,
        annotations: Array<Annotation>,
        annotation: Annotation
    ): ParameterHandler<H>? {
        return proxyManager.parseParamsHandler(method, index, type, annotations, annotation)
    }

    /**
     * Searches adapterFactories after skipPast. A null skipPast gives indexOf -1, so the search
     * starts at 0. With factories [A, B] and skipPast A, only B is asked. The first non-null
     * adapter wins. If none is found, the exception lists the skipped and tried factory class
     * names.
     */
    private fun nextEntityAdapter(
        skipPast: EntityAdapter.Factory?, returnType: Type,
        annotations: Array<out Annotation>?
    ): EntityAdapter<*, *> {

        if (returnType == null) throw IllegalArgumentException("returnType == null")
        if (annotations == null) throw IllegalArgumentException("annotations == null")

        val start = adapterFactories.indexOf(skipPast) + 1
        for (i in start until adapterFactories.size) {
            val entityAdapter = adapterFactories[i].get(returnType, annotations, this)
            if (entityAdapter != null) {
                return entityAdapter
            }
        }

        val builder = StringBuilder("Could not locate call adapter for ").append(returnType)
            .append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(adapterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in start until adapterFactories.size) {
            builder.append("\n   * ").append(adapterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    override fun debuggable(): Boolean {
        return apiEnv.isDebug
    }

    @Deprecated(
        " use create(FileService::class.java)",
        ReplaceWith(" use create(FileService::class.java), this method will be remove on 2.4.0")
    )
    override fun fileService(): FileServiceImpl {
        return proxyManager.fileService
    }

    /**
     * Returns whatever was registered for clazz through regComponent.
     */
    override fun <T> getComponent(clazz: Class<T>): T? {
        return runtimeComponents.getService(clazz)
    }

    override fun <T> regComponent(clazz: Class<T>, impl: T) {
        runtimeComponents.registerService(clazz, impl)
    }

    fun regionCode(): String {
        return matchConditions.regionCode
    }

    fun registerAnnotationParser(annotationParser: AnnotationParser) {
        proxyManager.registerAnnotationParser(annotationParser)
    }

    /**
     * A null parser or ConfigParser.DEFAULT is ignored, so only custom parsers reach ProxyManager.
     * Builder.build relies on this when it passes the Builder's parser without checking it.
     */
    fun registerConfigParser(
        configParser: ConfigParser? = null,
        vararg clazz: Class<*>
    ) {
        if (configParser != null && configParser != ConfigParser.DEFAULT)
            proxyManager.registerConfigParser(configParser, apiEnv, logger, *clazz)
    }

    @Deprecated(" use registerConfigParser", ReplaceWith(" use registerConfigParser"))
    fun registerModuleParser(
        configParser: ConfigParser? = null,
        vararg clazz: Class<*>
    ) {
        registerConfigParser(configParser, *clazz)
    }

    /**
     * Changes the match dimension and re-checks under the instance lock, so this cannot interleave
     * with destroy or notifyProductUpdated. checkUpdate still applies its own interval rules.
     */
    override fun notifyConditionDimenChanged(dimen: Int) {
        @Suppress("SynchronizeOnThis")
        synchronized(this) {
            dataSourceManager.changeConditions(dimen)
            checkUpdate()
        }
    }

    override fun recordCustomEvent(
        context: Context,
        categoryId: String,
        eventId: String,
        map: Map<String, String>
    ) {
        // Forwards to the registered StatisticHandler with a fixed numeric first argument. Nothing
        // is recorded when no handler is registered, though build always registers one.
        getComponent(StatisticHandler::class.java)?.recordCustomEvent(
            context,
            20246,
            categoryId, eventId, map
        )
    }

    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        getComponent(ExceptionHandler::class.java)?.onUnexpectedException(msg, throwable)
    }

    /**
     * Types 1, 2 and 3 map to EntityDBProvider, EntityFileProvider and EntityPluginFileProvider. A
     * provider is rebuilt with newEntity = true only when the cached one is missing or of another
     * class. For example, a code cached as a file provider and reported as type 1 gets a new DB
     * provider. Other types are only logged.
     */
    override fun onConfigItemChecked(configType: Int, configId: String, version: Int) {
        print(
            "onConfigChecked: NetWork configType:" + configType + ", configId:" + configId + ", version:" + version,
            "ConfigState"
        )
        when (configType) {
            1 -> {
                if (configsCache[configId] !is EntityDBProvider) {
                    newEntityProvider(configId, 1, true)
                }
            }
            2 -> {
                if (configsCache[configId] !is EntityFileProvider) {
                    newEntityProvider(configId, 2, true)
                }
            }
            3 -> {
                if (configsCache[configId] !is EntityPluginFileProvider) {
                    newEntityProvider(configId, 3, true)
                }
            }
            else -> {
                print(
                    "NewWork excation configType：" + configType + ",configId:" + configId + ",version:" + version,
                    "ConfigCheck"
                )
            }
        }
    }

    /**
     * Returns the cached provider unless newEntity is true. Otherwise the trace's type is filled
     * from type only while it is still 0, then replaced by any type recorded by create(), so a
     * create() type wins. The new provider observes its trace, is watched by the file service and
     * overwrites the cache entry.
     */
    internal fun newEntityProvider(
        moduleId: String,
        type: Int,
        newEntity: Boolean = false
    ): EntityProvider<*>? {
        if (!newEntity) {
            configsCache[moduleId]?.let { return it }
        }

        val configTrace = trace(moduleId)

        if (configTrace.getConfigType() == 0) {
            configTrace.setConfigType(type)
        }

        // 如果preload开关打开并且config不存在, 则主动发起config拉取请求
        if (isInitialized.get() && configTrace.needPreload()) {
            // preloadIfConfigUnExists checks isInitialized again, so preloading stays off until
            // initialisation has been marked.
            preloadIfConfigUnExists(moduleId)
        }

        if (configsCodeTypeCache.containsKey(moduleId)) {
            configTrace.setConfigType(configsCodeTypeCache[moduleId]!!)
        }

        logger.info("CloudConfig", "configTrace.configType : ${configTrace.getConfigType()}")

        logger.info("CloudConfig", "configTrace.configTrace : $configTrace")

        val provider = providerFactory.newEntityProvider(context, configTrace)
        configTrace.registerObserver(
            TraceObserver(
                configTrace,
                provider
            )
        )
        proxyManager.fileService.watch(provider)
        configsCache[moduleId] = provider
        return provider
    }

    /**
     * The third argument tells DataSourceManager whether a request can be made now: the network is
     * available or kit mode is usable.
     */
    internal fun preloadIfConfigUnExists(configId: String) {
        if (!isInitialized.get()) return
        dataSourceManager.preloadIfConfigUnExists(
            context,
            configId,
            isNetworkAvailable() || kitHelper.canUseKitMode()
        )
    }

    /**
     * Asks the configured factory for a converter from CoreEntity. The cast is unchecked, so a
     * mismatched T shows up only where the result is used.
     */
    internal fun <T> newEntityConverter(type: Type, annotations: Array<out Annotation>):
            EntityConverter<CoreEntity, T>? {
        return entityConverterFactory.entityConverter(type, annotations, this) as
                EntityConverter<CoreEntity, T>?
    }

    fun <In, Out> entityConverter(inType: Type, outType: Type): EntityConverter<In, Out>? {
        return nextEntityConverter<In, Out>(null, inType, outType)
    }

    /**
     * Uses the same skip-and-search as nextEntityAdapter over converterFactories, and a null from
     * createConverter moves on to the next factory. With the single built-in factory and a null
     * skipPast, start is 0 and that factory is the only one tried.
     */
    private fun <In, Out> nextEntityConverter(
        skipPast: EntityConverter.ConverterFactory?, inType: Type,
        outType: Type
    ): EntityConverter<In, Out>? {
        val start = converterFactories!!.indexOf(skipPast) + 1
        for (i in start until converterFactories.size) {
            val entityConverter =
                converterFactories[i].createConverter(this, inType, outType) ?: continue
            return entityConverter as EntityConverter<In, Out>
        }

        val builder = StringBuilder("Could not locate converter from ").append(inType)
            .append(" to ").append(outType).append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(converterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in start until converterFactories.size) {
            builder.append("\n   * ").append(converterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    /**
     * Header name and value for gateway requests. productId "p1" at product version 5 gives
     * ("TAP-APP-CONF-VER", "p1:5").
     */
    fun productGatewayHeader(): Pair<String, String> {
        return Pair(CLOUD_CONFIG_VER, "$productId:${dirConfig.productVersion()}")
    }

    override fun productVersion(): Pair<String, Int> {
        return Pair(productId, dirConfig.productVersion())
    }

    /**
     * Acts only if the network is up and MIN_REQUEST_INTERVAL_GATEWAY (90 s unless changed) has
     * passed, or kit mode is usable. It also needs a version newer than the cached one. With a
     * cached version of 5, a notification of 5 does nothing. A notification of 6 while online,
     * with the last request 100 s ago, runs innerForceUpdate.
     */
    @Throws(JSONException::class)
    override fun notifyProductUpdated(version: Int) {
        @Suppress("SynchronizeOnThis")
        synchronized(this) {
            print("notify Update :productId $productId, new version $version")
            if ((isNetworkAvailable() && isMinGatewayRequestInterval()) || kitHelper.canUseKitMode()) {
                if (version > dirConfig.productVersion()) {
                    if (kitHelper.canUseKitMode()) {
                        // In kit mode the timestamp is set before asking the kit, so the throttles
                        // count from now even if the kit returns nothing. innerForceUpdate runs
                        // only for a non-empty kit result.
                        lastCheckUpdateTime = System.currentTimeMillis()
                        kitHelper.notifyProductUpdated(version, object : DataCallback<String> {
                            override fun callback(result: String?) {
                                if (result != null && result.isNotEmpty()) {
                                    print("notify Update 有新的数据 : $result")
                                    innerForceUpdate()
                                }
                            }
                        })
                    } else {
                        innerForceUpdate()
                    }
                }
            }
        }
    }

    internal fun isInitialized(): Boolean {
        return isInitialized.get()
    }

    @Deprecated(
        "this api will not support anymore",
        ReplaceWith("this api will not support anymore")
    )
    /**
     * False when no provider is cached for the class's config code.
     */
    fun isModuleInitialized(service: Class<*>): Boolean {
        return configsCache[innerConfigInfo(service).first]?.hasInit() ?: false
    }

    /**
     * False when no INetworkCallback is registered. build registers INetworkCallback.DEFAULT when
     * none is given.
     */
    fun isNetworkAvailable(): Boolean {
        return getComponent(INetworkCallback::class.java)?.isNetworkAvailable() ?: false
    }

    /**
     * An empty list returns at once. The list is appended and resent to DataSourceManager only
     * when at least one code is not yet held. With syncUpdate, innerForceUpdate runs with
     * retryState true, which skips the discrete delay.
     */
    fun mergeConfigs(configs: List<String>, syncUpdate: Boolean = false) {
        if (configs.isEmpty()) return
        print("mergeConfigs list : $configs")
        if (!aggConfigcodes.containsAll(configs)) {
            aggConfigcodes.addAll(configs)
            dataSourceManager.mergeConfigList(aggConfigcodes)
        }
        if (syncUpdate) {
            innerForceUpdate(syncUpdate)
        }
    }

    /**
     * Reads through the file service proxy with config type 2, and the subscription is not
     * disposed here. A blank code only logs a warning. On error the callback gets errorHelper's
     * result for a null file.
     */
    fun subscribeFile(configCodes: String, callback: IFileCallBack) {
        if (configCodes.isNullOrBlank()) {
            logger.warn(
                "Create",
                "getJSonConfig方法中配置项config_code参数没有设置，请检查设置..."
            )
            return
        }
        create(IFileService::class.java, configCodes, 2).getFile()
            .subscribe({ file ->
                callback?.let {
                    it.onFile(errorHelper.errorCode(configCodes, file))
                }
            }, {
                callback?.let {
                    it.onFile(errorHelper.errorCode(configCodes, null))
                }
            })
    }

    /**
     * Same flow as subscribeFile, except the subscription is disposed as soon as subscribe
     * returns.
     */
    fun getFile(configCodes: String, callback: IFileCallBack) {
        if (configCodes.isNullOrBlank()) {
            logger.warn(
                "Create",
                "getJSonConfig方法中配置项config_code参数没有设置，请检查设置..."
            )
            return
        }
        create(IFileService::class.java, configCodes, 2).getFile()
            .subscribe({ file ->
                callback?.let {
                    it.onFile(errorHelper.errorCode(configCodes, file))
                }
            }, {
                callback?.let {
                    it.onFile(errorHelper.errorCode(configCodes, null))
                }
            }).dispose()
    }

    /**
     * Keeps the subscription (isSub true). getData disposes it right after subscribing. Both pass
     * isZip = true.
     */
    fun <E> subcribeData(
        configCodes: String,
        clsName: Class<*>,
        callback: AbsJSonCallBack<E>
    ) {
        innerGetData(configCodes, clsName, callback, true, true)
    }

    fun <E> getData(configCodes: String, clsName: Class<*>, callback: AbsJSonCallBack<E>) {
        innerGetData(configCodes, clsName, callback, isZip = true)
    }

    /**
     * Null or blank codes only log. Otherwise the JSON file observable is subscribed with
     * InnerGetDataSubscriber for clsName. Errors are logged and passed to callback.onError with
     * code -1. When isSub is false, the subscription is disposed straight after subscribe returns.
     */
    private fun <E> innerGetData(
        configCodes: String?,
        clsName: Class<*>,
        callback: AbsJSonCallBack<E>?,
        isSub: Boolean = false,
        isZip: Boolean = false
    ) {
        if (configCodes.isNullOrBlank()) {
            logger.warn(
                "Create",
                "getJSonConfig方法中配置项config_code参数没有设置，请检查设置..."
            )
        } else {
            val observable = create(
                IJSonFileService::class.java,
                configCodes,
                2
            ).getJSonFile()
            val watcher = observable.subscribe(
                InnerGetDataSubscriber(
                    callback, isZip, this, true, configCodes,
                    clsName
                ), {
                    logger.warn(
                        "CloudConfig",
                        "CloudConfig JSon 获取数据 ${it.localizedMessage}" +
                                " ${it.message}" +
                                "${it.stackTrace}"
                    )
                    callback?.onError(-1, it)
                }
            )
            if (!isSub) {
                watcher.dispose()
            }
        }
    }

    fun <E> subscribeDataList(
        configCodes: String,
        clazz: Class<E>,
        callback: AbsJSonCallBack<E>
    ) {
        innerDataList(configCodes, clazz, callback, true, true)
    }

    fun <E> getDataList(configCodes: String, clazz: Class<E>, callback: AbsJSonCallBack<E>) {
        innerDataList(configCodes, clazz, callback, isZip = true)
    }

    /**
     * Mirrors innerGetData but uses InnerDataListSubscriber with clazz. Here isZip defaults to
     * true.
     */
    private fun <E> innerDataList(
        configCodes: String?,
        clazz: Class<E>,
        callback: AbsJSonCallBack<E>?,
        isSub: Boolean = false,
        isZip: Boolean = true
    ) {
        if (configCodes.isNullOrBlank()) {
            logger.warn(
                "Create",
                "getJSonConfig方法中配置项config_code参数没有设置，请检查设置..."
            )
        } else {

            val observable = create(
                IJSonFileService::class.java,
                configCodes,
                2
            ).getJSonFile()
            val watcher = observable.subscribe(
                InnerDataListSubscriber(
                    callback, isZip, this, true, configCodes,
                    clazz
                ), {
                    logger.warn(
                        "CloudConfig",
                        "CloudConfig JSon 获取数据 ${it.localizedMessage}" +
                                " ${it.message}" +
                                "${it.stackTrace}"
                    )
                    callback?.onError(-1, it)
                }
            )
            if (!isSub) {
                watcher.dispose()
            }
        }
    }

    /**
     * Logs the code and hands the query to QueryBuilder, bound to this controller.
     */
    fun from(configCode: String): QueryBuilder {
        logger.info("from", "from方法中配置项config_code : $configCode")
        return QueryBuilder.from(this, configCode)
    }

    /**
     * Records a non-empty code once in extConfigcodes, so innerForceUpdate later checks whether it
     * was ever fetched. It also registers the service-to-code mapping before building the proxy.
     * An empty code only logs a warning, and a proxy is still returned.
     */
    fun <T> create(service: Class<T>, configId: String, configType: Int = 0): T {
        if (configId.isNotEmpty()) {
            logger.info("Create", "create方法中配置项config_code : $configId")
            if (!extConfigcodes.contains(configId)) {
                extConfigcodes.add(configId)
            }
            proxyManager.registerConfigInfo(service, configId, configType)
        } else {
            logger.warn(
                "Create",
                "create方法中配置项config_code 参数没有设置，请检查设置..."
            )
        }
        if (!configsCodeTypeCache.contains(configId)) {
            configsCodeTypeCache[configId] = configType
        }
        return proxyManager.newProxy(service, configId, configType)
    }

    fun appendHardcodeSource(
        iSource: IHardcodeSources
    ): TangramConfigCtrl {
        // Appends to the same list that was passed to the constructor and returns this for
        // chaining.
        localConfigs.add(iSource)
        return this
    }

    /**
     * Called from Builder.mergeInstance when a cached instance is reused. Non-empty classes are
     * turned into config codes and announced to DataSourceManager. An update is then forced,
     * unless gateway mode already has a cached product version. Null or empty input does nothing.
     */
    private fun appendDefaultConfigs(configs: Array<out Class<*>>?) {
        if (!configs.isNullOrEmpty()) {
            dataSourceManager.onConfigBuild(configs.map { innerConfigInfo(it).first })
            if (isGatewayUpdate && dirConfig.productVersion() != 0) {
                logger.info("appendDefaultConfigs", "使用内存已有tangram，初始化不进行请求更新")
            } else {
                innerForceUpdate(false)
            }
        }
    }

    /**
     * Ignores a factory that is already present. An index at or past the end appends, and a
     * negative index inserts at the front. With two factories, index 5 appends, index -3 inserts
     * at 0 and index 1 inserts between them.
     */
    fun appendEntityAdapter(index: Int, entityAdapterFactory: EntityAdapter.Factory) {
        if (adapterFactories.contains(entityAdapterFactory)) return

        if (index >= adapterFactories.size) {
            adapterFactories.add(entityAdapterFactory)
        } else {
            adapterFactories.add(Math.max(0, index), entityAdapterFactory)
        }
    }

    fun getDataMgr(): DataSourceManager {
        return dataSourceManager
    }

    /**
     * Returns a snapshot copy, so callers cannot change the list innerForceUpdate scans.
     */
    fun getExtConfigs(): List<String> {
        return extConfigcodes.toList()
    }

    /**
     * Reads the first system property and falls back to the second when the first is null or
     * empty. Returns "" when both are missing.
     */
    fun getOSVersion(): String? {
        var osVersion = SystemProperty.get("ro.build.version.oplusrom")
        if (osVersion.isNullOrEmpty()) {
            osVersion = SystemProperty.get("ro.build.version.opporom")
        }
        return osVersion ?: ""
    }

    fun getStatisticMap(): Map<String, String> {
        return matchConditions.toMap()
    }

    /**
     * Decides how an update is sent. It sends at once when retrying, when intervals are disabled,
     * when kit mode is usable, or when some code was never fetched. Otherwise, with random-time
     * requests enabled, it posts a delayed message carrying keyList. Without random-time requests
     * it also sends at once. The return value is true when the request was accepted or scheduled.
     */
    @JvmName("innerForceUpdate")
    internal fun innerForceUpdate(
        retryState: Boolean = false,
        keyList: List<String> = CopyOnWriteArrayList()
    ): Boolean {
        // Scans the caller's keys plus every create() and mergeConfigs code. += builds a new list
        // here, so keyList itself is unchanged and the posted message carries only the caller's
        // keys. A code whose max version lookup returns the Int.MIN_VALUE default counts as never
        // fetched, and one such code is enough to skip the delay. Any exception gives false.
        val isConfigsNeverFetched = run {
            try {
                var temp = keyList
                if (extConfigcodes.isNotEmpty()) {
                    temp += extConfigcodes.toList()
                }
                if (aggConfigcodes.isNotEmpty()) {
                    temp += aggConfigcodes.toList()
                }
                if (temp.isNotEmpty()) {
                    for (config in temp) {
                        if (!TextUtils.isEmpty(config) &&
                            dirConfig.configMaxVersion(config, Int.MIN_VALUE) == Int.MIN_VALUE
                        ) {
                            logger.info("CloudConfig", "说明存在未拉取过的配置,不需要离散")
                            return@run true
                        }
                    }
                }
                false
            } catch (t: Throwable) {
                false
            }
        }

        if (retryState || disableInterval || kitHelper.canUseKitMode() || isConfigsNeverFetched) {
            innerConfigUpdateListener.onCheckUpdateStatus(CheckUpdateStatus.StartImmediately)
            return dataCheckUpdate(keyList)
        }
        // When the request limit refuses, the call ends with progress 100 and false.
        if (discreteTimeManager.enableRandomTimeRequest()) {
            if (!discreteTimeManager.isAllowRequestWithLimit()) {
                updateProgress(100)
                return false
            }
            try {
                synchronized(lock) {
                    // Under the lock the thread is started at most once, and a handler is built
                    // only when the thread is alive and has a looper. If not, the request is sent
                    // at once and the thread reference is dropped, so a later call can try again.
                    if (mDelayHandler == null) {
                        if (discreteDelayThread == null) {
                            discreteDelayThread = HandlerThread(
                                "${productId}_dd_${System.currentTimeMillis()}"
                            )
                            logger.info("Delay", "state : ${discreteDelayThread!!.state}")
                            discreteDelayThread!!.start()
                        }
                        logger.info("Delay", "state : ${discreteDelayThread!!.state}")
                        logger.info("Delay", "live : ${discreteDelayThread!!.isAlive}")
                        logger.info("Delay", "looper : ${discreteDelayThread!!.looper}")

                        if (discreteDelayThread!!.isAlive && discreteDelayThread!!.looper != null) {
                            mDelayHandler = Handler(
                                discreteDelayThread!!.looper!!,
                                DispatchCallBack(this)
                            )
                        } else {
                            logger.info("Delay", "创建离散线程不成功")
                            //创建离散线程失败直接发送请求不要阻塞了
                            innerConfigUpdateListener.onCheckUpdateStatus(CheckUpdateStatus.StartImmediately)
                            return dataCheckUpdate(keyList).apply {
                                discreteDelayThread?.quitSafely()
                                discreteDelayThread = null
                                if (mDelayHandler != null) {
                                    mDelayHandler = null
                                }

                            }
                        }
                    }
                }
                // If the handler is still missing after the locked block, the request is sent
                // immediately rather than waiting.
                if (mDelayHandler == null) {
                    logger.info("Delay", "没有准备好离散，直接发送请求")
                    innerConfigUpdateListener.onCheckUpdateStatus(CheckUpdateStatus.StartImmediately)
                    return dataCheckUpdate(keyList).apply {
                        discreteDelayThread?.quitSafely()
                        discreteDelayThread = null
                    }
                }
            } catch (t: Throwable) {
                logger.warn(
                    "Delay",
                    "离散线程异常",
                    t
                )
            }
            // Only one delayed message may be pending. A new one is posted when isTaskRunning
            // flips from false to true, or when more than 120 s have passed since the last
            // accepted request while the flag is still set. With the flag set and the last request
            // 60 s ago, the call is refused. At 150 s it is posted. true here means scheduled, not
            // completed.
            if (!mDelayHandler!!.hasMessages(CLOUD_HANDLER_WHAT_TAG)) {
                val currentTime = System.currentTimeMillis()
                if (isTaskRunning.compareAndSet(false, true) || currentTime - lastCheckUpdateTime > MIN_UPDATE_INTERVAL) {
                    var message = mDelayHandler?.obtainMessage()
                    message?.let { msg ->
                        msg.what = CLOUD_HANDLER_WHAT_TAG
                        msg.obj = keyList
                        mDelayHandler?.sendMessageDelayed(
                            msg,
                            discreteTimeManager.getDiscreteTime()
                        )
                    }
                    innerConfigUpdateListener.onCheckUpdateStatus(CheckUpdateStatus.StartDiscretely)
                    return true
                } else {
                    logger.info("Delay", "当前有任务尚未完成，请稍后重试。")
                }
            } else {
                logger.info("Delay", "正在延迟期间，请稍后重试。")
            }
            updateProgress(100)
            return false
        } else {
            innerConfigUpdateListener.onCheckUpdateStatus(CheckUpdateStatus.StartImmediately)
            return dataCheckUpdate(keyList)
        }
    }

    /**
     * Reports percent through innerConfigUpdateListener, paired with a fixed ConfigVersionInfo
     * named "noneedupdate" with version -1.
     */
    fun updateProgress(progress: Int) {
        innerConfigUpdateListener.onConfigUpdateProgress(
            CheckupdateInfo(percent = progress),
            ConfigVersionInfo("noneedupdate", -1, 0, 0, 0)
        )
    }

    /**
     * retryState bypasses the 120 s check. With the last request at 100 000 ms and now at 200 000
     * ms, the 100 000 ms gap is not over 120 000, so the check is refused and logged.
     */
    private fun isMinCheckUpdateInterval(retryState: Boolean): Boolean {
        if (System.currentTimeMillis() - lastCheckUpdateTime > MIN_UPDATE_INTERVAL || retryState) {
            return true
        } else {
            error(
                "you has already requested in last ${MIN_UPDATE_INTERVAL / 1000} seconds from CheckUpdate",
                "Update($productId)"
            )
            return false
        }
    }

    /**
     * Same check with the 15 s window. A 20 s gap passes and a 10 s gap is refused.
     */
    private fun isConfigNotExistMinInterval(): Boolean {
        if (System.currentTimeMillis() - lastCheckUpdateTime > CONFIGID_NOT_EXIST_INTERVAL) {
            print(
                "over ${CONFIGID_NOT_EXIST_INTERVAL / 1000} seconds, if some configs not exist in local ," +
                        "will checkupdate .",
                "Update($productId)"
            )
            return true
        } else {
            error(
                "you has already requested in last ${CONFIGID_NOT_EXIST_INTERVAL / 1000} seconds from CheckUpdate",
                "Update($productId)"
            )
            return false
        }
    }

    /**
     * Uses the companion's MIN_REQUEST_INTERVAL_GATEWAY, which setIntervalTime can change for
     * every instance.
     */
    private fun isMinGatewayRequestInterval(): Boolean {
        if (System.currentTimeMillis() - lastCheckUpdateTime > MIN_REQUEST_INTERVAL_GATEWAY) {
            return true
        } else {
            error(
                "you has already requested in last " +
                        "${MIN_REQUEST_INTERVAL_GATEWAY / 1000} seconds [Gateway version checker] form Gateway",
                "Update($productId)"
            )
            return false
        }
    }

    /**
     * Returns the trace that DataSourceManager's state listener keeps for this code.
     */
    fun trace(configId: String): ConfigTrace {
        return dataSourceManager.stateListener.trace(configId)
    }

    /**
     * The first element is the config code that the cache and DataSourceManager use. Only that
     * element is read in this class.
     */
    @JvmName("innerConfigInfo")
    internal fun innerConfigInfo(service: Class<*>): Pair<String, Int> {
        return proxyManager.configInfo(service)
    }

    /**
     * needCompatibles always runs before cloudInit. On the main thread both are handed to
     * Scheduler.executeIO, so build returns before initialisation completes. On other threads they
     * run inline.
     */
    private fun init() {
        if (isMainThread()) {
            Scheduler.executeIO {
                dirConfig.needCompatibles()
                LogUtils.d("CloudConfigCtrl", " running Main Thread")
                cloudInit()
            }
        } else {
            dirConfig.needCompatibles()
            LogUtils.d("CloudConfigCtrl", "running IO Thread")
            cloudInit()
        }
    }

    /**
     * Passes straight to DataSourceManager. By default the key list is empty.
     */
    fun syncKitConfigs(keyList: List<String> = CopyOnWriteArrayList()): Boolean {
        return dataSourceManager.syncKitConfigs(context, keyList)
    }

    /**
     * Changes the shared MatchConditions object that DirConfig and DataSourceManager were given at
     * construction.
     */
    fun updateRegionCode(countryCode: String) {
        this.matchConditions.regionCode = countryCode
    }

    //*****************************日志类****************************************
    private fun print(message: Any?, tag: String = "CloudConfig") {
        // toString on a null Any? yields "null", so null messages are still logged.
        logger.info(tag, message.toString())
    }

    /**
     * Single-String calls such as those in mergeInstance resolve here rather than to the tagged
     * overload at the end of the class, because String is more specific than Any?.
     */
    private fun error(message: String) {
        logger.error("CloudConfig", message)
    }

    companion object {
        /**
         * What value for delayed update messages. destroy and the pending check in
         * innerForceUpdate find messages by it.
         */
        const val CLOUD_HANDLER_WHAT_TAG = 1

        // This is for dispersed time interval
        const val MIN_UPDATE_INTERVAL = 120 * 1000

        // This is for gateway requests
        var MIN_REQUEST_INTERVAL_GATEWAY = 90 * 1000

        // This is for when some configs not exist in local,must over it
        const val CONFIGID_NOT_EXIST_INTERVAL = 15 * 1000
        /**
         * One weak reference per BuildKey. build reuses an instance while it is still reachable,
         * and a collected one is rebuilt on the next build with the same key. lazy creates the map
         * on first use.
         */
        internal val ccMap: ConcurrentHashMap<BuildKey, WeakReference<TangramConfigCtrl>> by lazy {
            ConcurrentHashMap<BuildKey, WeakReference<TangramConfigCtrl>>()
        }

        const val CLOUD_CONFIG_VER = "TAP-APP-CONF-VER"
    }

    /**
     * Collects options for build(ctx). Defaults are the release env, error log level, CN area
     * code, ratio 100 and a single adapter factory. productId must be set before build.
     */
    class Builder {
        private var apiEnv: Env = Env.RELEASE
        private var logLevel: LogLevel = LogLevel.LEVEL_ERROR
        private var areaCode: AreaCode = AreaCode.CN

        private var productId: String = ""

        private var configDir: String = ""
        private var localConfigs: MutableList<IHardcodeSources> =
            CopyOnWriteArrayList()

        // preset assets configs
        private var assetConfigs: Array<out String>? = null
        private var statisticRatio: Int = 100
        private var configParser: ConfigParser = ConfigParser.DEFAULT
        private var dataProviderFactory: EntityProvider.Factory<*> =
            EntityProvider.DEFALUT
        private var entityConverterFactory: EntityConverter.Factory =
            EntityConverterImpl.DEFAULT
        private var entityAdaptFactories: MutableList<EntityAdapter.Factory> =
            CopyOnWriteArrayList<EntityAdapter.Factory>().apply {
                add(EntitiesAdapterImpl.FACTORY)
            }
        private var fireUntilFetched: Boolean = false

        private var exceptionHandler: ExceptionHandler? = null
        private var statisticHandler: StatisticHandler? = null
        private var networkCallback: INetworkCallback = INetworkCallback.DEFAULT
        private var configUpdateListener: IConfigUpdateListener =
            IConfigUpdateListener.DEFAULT
        private var switch: Boolean = false
        private var mIRetryPolicy: IRetryPolicy? = null
        private var apkBuildInfo: ApkBuildInfo = ApkBuildInfo()
        private var httpClient: ICloudHttpClient = ICloudHttpClient.DEFAULT
        private var logHooker: Logger.Hook? = null
        private var version: Int = 0
        private var mProcessName: String = ""
        private var mAppName: String = ""
        private var isGatewayUpdate: Boolean = false
        private var enableRandomTimeRequest: Boolean = false
        private var idProvider = IIdProvider.DEFAULT
        private var versionName: String = ""

        private var defaultModule: Array<out Class<*>>? = null
        private var defaultIntervalParams: String = ""

        private var defaultConfigCodes: List<String> =
            CopyOnWriteArrayList()

        private var areaHost: AreaHost? = null

        fun addAdapterFactory(factory: EntityAdapter.Factory): Builder {
            entityAdaptFactories.add(factory)
            return this
        }

        /**
         * A debug env also raises logging to verbose. A later logLevel call can lower it again,
         * unless build's log-enable check forces verbose.
         */
        fun apiEnv(env: Env): Builder {
            apiEnv = env

            if (env.isDebug) {
                logLevel(LogLevel.LEVEL_VERBOSE)
            }
            return this
        }

        fun areaCode(areaCode: AreaCode): Builder {
            this.areaCode = areaCode
            return this
        }

        fun areaHost(areaHost: AreaHost): Builder {
            this.areaHost = areaHost
            return this
        }

        fun localAssetConfigs(vararg localConfigs: String): Builder {
            this.assetConfigs = localConfigs
            return this
        }

        fun configDir(dir: String): Builder {
            this.configDir = dir
            return this
        }

        /**
         * Both this and areaHost write the same field, so the later call wins.
         */
        fun configUpdateUrl(url: String): Builder {
            this.areaHost = FixedAreaCodeHost(url)
            return this
        }

        fun convertFactory(factory: EntityConverter.Factory): Builder {
            this.entityConverterFactory = factory
            return this
        }

        /**
         * Replaces any classes set earlier. The overload below also sets the parser when it is
         * non-null.
         */
        fun defaultConfigs(vararg clazz: Class<*>): Builder {
            this.defaultModule = clazz
            return this
        }

        fun defaultConfigs(
            configParser: ConfigParser? = null,
            vararg clazz: Class<*>
        ): Builder {
            this.defaultModule = clazz
            if (configParser != null) {
                this.configParser = configParser
            }
            return this
        }

        /**
         * Applied to Scheduler at call time, not at build.
         */
        fun executorService(executorService: ExecutorService): Builder {
            Scheduler.ioExecutor(executorService)
            return this
        }

        fun exceptionHandler(exceptionHandler: ExceptionHandler): Builder {
            this.exceptionHandler = exceptionHandler
            return this
        }

        @Deprecated("this api will not support anymore", ReplaceWith("this api will not support anymore"))
        fun fireUntilFetched(): Builder {
            fireUntilFetched = true
            return this
        }

        /**
         * Added to the same list that build extends with asset sources.
         */
        fun hardcodeConfigs(vararg configs: IHardcodeSources): Builder {
            localConfigs.addAll(configs)
            return this
        }

        fun logHook(hook: Logger.Hook): Builder {
            this.logHooker = hook
            return this
        }

        fun logLevel(logLevel: LogLevel): Builder {
            this.logLevel = logLevel
            return this
        }

        @JvmOverloads
        fun statisticHandler(statisticHandler: StatisticHandler, sampleRatio: Int = 100): Builder {
            return this
        }

        fun networkCallback(networkCallback: INetworkCallback): Builder {
            this.networkCallback = networkCallback
            return this
        }

        fun productId(productId: String): Builder {
            this.productId = productId
            return this
        }

        fun updateCallback(updateListener: IConfigUpdateListener): Builder {
            configUpdateListener = updateListener
            return this
        }

        fun setNetWorkChangeUpdate(): Builder {
            this.switch = true
            return this
        }

        fun setRetryPolicy(mIRetryPolicy: IRetryPolicy): Builder {
            this.mIRetryPolicy = mIRetryPolicy
            return this
        }

        fun setBuildInfo(params: ApkBuildInfo): Builder {
            this.apkBuildInfo = params
            return this
        }

        fun setVersion(version: Int): Builder {
            this.version = version
            return this
        }

        fun setVersionName(verName: String): Builder {
            this.versionName = verName
            return this
        }

        fun setProcessName(processName: String): Builder {
            this.mProcessName = processName
            return this
        }

        fun setAppName(appName: String): Builder {
            this.mAppName = appName
            return this
        }

        fun setGatewayUpdate(): Builder {
            this.isGatewayUpdate = true
            return this
        }

        fun enableRandomTimeRequest(enableRandomTimeRequest: Boolean): Builder {
            this.enableRandomTimeRequest = enableRandomTimeRequest
            return this
        }

        fun setProvider(provider: IIdProvider): Builder {
            this.idProvider = provider
            return this
        }

        fun setDefaultIntervalParams(defaultParams: String): Builder {
            this.defaultIntervalParams = defaultParams
            return this
        }

        fun setDefaultConfigs(configs: List<String>): Builder {
            this.defaultConfigCodes = configs
            return this
        }

        /**
         * Converts seconds to ms, so 60 gives 60 000. The value lives in the companion, so it
         * applies to every instance.
         */
        fun setIntervalTime(time: Int): Builder {
            MIN_REQUEST_INTERVAL_GATEWAY = time * 1000
            LogUtils.d(
                "CloudConfigCtrl",
                "MIN_REQUEST_INTERVAL_GATEWAY is ${MIN_REQUEST_INTERVAL_GATEWAY / 1000}" +
                        " seconds"
            )
            return this
        }

        /**
         * Runs when build finds a live cached instance. Differences in env, HTTP client, handlers,
         * retry policy, network callback and factories are only logged on the cached instance, and
         * none of them is replaced. A log hook is added, a custom parser is registered for default
         * classes, and appendDefaultConfigs may trigger an update.
         */
        private fun mergeInstance(ccfit: TangramConfigCtrl) {
            if (apiEnv.ordinal != ccfit.apiEnv.ordinal) {
                ccfit.error(
                    "you have set different apiEnv with same cloudInstance" +
                            "[$productId], current env is ${ccfit.apiEnv}"
                )
            }
            if (httpClient != ccfit.getComponent(ICloudHttpClient::class.java)) {
                ccfit.error("you have reset httpClient with cloudInstance[$productId]")
            }
            exceptionHandler?.let {
                val handler = ccfit.getComponent(ExceptionHandler::class.java)
                if (it != handler) {
                    ccfit.error("you have reset ExceptionHandler with cloudInstance[$productId]")
                }
            }
            statisticHandler?.let {
                val handler = ccfit.getComponent(StatisticHandler::class.java)
                if (it != handler) {
                    ccfit.error("you have reset StatisticHandler with cloudInstance[$productId]")
                }
            }
            mIRetryPolicy?.let {
                val policy = ccfit.getComponent(IRetryPolicy::class.java)
                if (it != policy) {
                    ccfit.error("you have reset IRetryPolicy with cloudInstance[$productId]")
                }
            }
            networkCallback?.let {
                val handler = ccfit.getComponent(INetworkCallback::class.java)
                if (it != handler) {
                    ccfit.error("you have reset INetworkCallback with cloudInstance[$productId]")
                }
            }

            if (dataProviderFactory != ccfit.providerFactory) {
                ccfit.error(
                    "you have set different dataProviderFactory with same cloudInstance[$productId].."
                )
            }
            if (entityConverterFactory != ccfit.entityConverterFactory) {
                ccfit.error(
                    "you have set different entityConverterFactory with same cloudInstance[$productId].."
                )
            }
            if (entityAdaptFactories != ccfit.adapterFactories) {
                ccfit.error(
                    "you have set different entityAdaptFactories with same cloudInstance[$productId].."
                )
            }
            if (logHooker != null) {
                ccfit.logger.addHook(logHooker!!)
            }

            if (configParser != ConfigParser.DEFAULT) {
                if (!defaultModule.isNullOrEmpty()) {
                    ccfit.registerConfigParser(configParser, *defaultModule!!)
                }
            }
            ccfit.appendDefaultConfigs(defaultModule)
            ccfit.logger.debug("CloudConfig", "use cached cloudConfig Instance...")
        }

        /**
         * Serialises build calls on this Builder, so the cache lookup and the store into ccMap do
         * not interleave for them.
         */
        @Synchronized
        fun build(ctx: Context): TangramConfigCtrl {
            // A blank id (empty or whitespace) throws before any state is created.
            if (productId.isBlank()) {
                throw IllegalArgumentException("ensure you have set correct product id before use configs!")
            }
            // Falls back to ctx when no storage context is returned.
            val appContext = getStorageContext(ctx) ?: ctx
            val key = apkBuildInfo.buildKey(productId)

            // A live cached instance is merged with this Builder's options and returned. No new
            // controller is built.
            if (ccMap[key]?.get() != null) {
                val fit = ccMap[key]?.get()!!
                mergeInstance(fit)
                return fit
            }

            // Without an explicit host, debug envs use a fixed test URL and release envs use the
            // area code's host.
            if (areaHost == null) {
                areaHost = if (apiEnv.isDebug) {
                    val updateUrl = apiEnv.testUpdateUrl()
                    FixedAreaCodeHost(updateUrl)
                } else {
                    areaCode.areaHost()
                }
            }

            // Each asset name becomes an AssetHardcodeSource appended to the hard-coded sources.
            assetConfigs?.let {
                localConfigs.addAll(it.map { name -> AssetHardcodeSource(appContext, name) })
            }
            if (AppInfoUtil.getLogEnable()) {
                logLevel = LogLevel.LEVEL_VERBOSE
            }
            val logger = Logger(logLevel, "NearX.CloudConfig($productId)").apply {
                logHooker?.let { addHook(it) }
            }

            LogUtils.attach(logger)

            // Arguments are evaluated left to right, so buildCustomParams fills versionName before
            // buildCustomParames reads it. The first result becomes matchConditions and the second
            // matchConditiones.
            val cloudConfigCtrl = TangramConfigCtrl(
                getStorageContext(appContext) ?: appContext, apiEnv, logger, statisticRatio,
                dataProviderFactory, entityConverterFactory, entityAdaptFactories, localConfigs,
                defaultModule?.toList() ?: CopyOnWriteArrayList(), productId, configDir,
                buildCustomParams(apkBuildInfo, appContext),
                buildCustomParames(apkBuildInfo, appContext),
                fireUntilFetched, switch, mProcessName,
                isGatewayUpdate, enableRandomTimeRequest, idProvider, defaultIntervalParams,
                defaultConfigCodes
            )

            (statisticHandler ?: DefaultStatisticHandler(appContext, logger)).apply {
                // Falls back to DefaultStatisticHandler. All components are registered before init
                // below, because cloudInit and isNetworkAvailable look them up.
                cloudConfigCtrl.regComponent(StatisticHandler::class.java, this)
            }

            exceptionHandler?.let {
                cloudConfigCtrl.regComponent(ExceptionHandler::class.java, it)
            }

            cloudConfigCtrl.regComponent(ICloudHttpClient::class.java, httpClient)

            cloudConfigCtrl.regComponent(AreaHost::class.java, areaHost!!)
            // Uses DefaultRetryPolicy when setRetryPolicy was never called.
            val retryPolicy = if (mIRetryPolicy == null) {
                DefaultRetryPolicy()
            } else {
                mIRetryPolicy!!
            }
            cloudConfigCtrl.regComponent(IRetryPolicy::class.java, retryPolicy)
            cloudConfigCtrl.regComponent(INetworkCallback::class.java, networkCallback)
            cloudConfigCtrl.regComponent(IConfigUpdateListener::class.java, configUpdateListener)
            defaultModule?.let {
                if (it.isNotEmpty()) {
                    cloudConfigCtrl.registerConfigParser(configParser, *it)
                }
            }
            // Statistics is initialised before init, so it is ready before cloudInit runs.
            Statistics.init(appContext)

            cloudConfigCtrl.init()

            // Stored right after init is called. When init runs on the IO executor, the instance
            // is cached before its initialisation finishes.
            ccMap[key] = WeakReference(cloudConfigCtrl)
            return cloudConfigCtrl
        }

        /**
         * Builds the same conditions as buildCustomParams, except package_name comes from
         * deviceInfo.getAppName() and setAppName is not consulted.
         */
        private fun buildCustomParames(
            apkBuildInfo: ApkBuildInfo,
            context: Context
        ): MatchConditions {
            val deviceInfo = DeviceInfo(context)
            val curVersionCode = deviceInfo.getVersionCode()
            val versionCode = if (version > 0) version else curVersionCode

            if (this.versionName.isEmpty()) {
                this.versionName = deviceInfo.getVersionName()
            }

            val exResolution = ScreenUtil.getExResolution(context)
            val processName = if (this.mProcessName.isNotEmpty()) this.mProcessName else
                ProcessProperties.getProcessName(context) ?: ""
            val packageName = deviceInfo.getAppName()
            val osVersion = deviceInfo.getRomVersion()
            val region = apkBuildInfo.getRegion().trim().uppercase(Locale.getDefault())
            val channelId = apkBuildInfo.getChannelId()
            val brand = if (apkBuildInfo.getBrand().isEmpty()) Build.BRAND else apkBuildInfo.getBrand()
            val buildNumber = apkBuildInfo.getBuildNo()
            val adg = apkBuildInfo.getAdg() % 10000
            val customParams = apkBuildInfo.getCustomParams().toMap()
            val appVersioinName = this.versionName
            val widthPixels = exResolution.resolutionWidth
            val heightPixels = exResolution.resolutionHeight
            return MatchConditions(
                    processName = processName,
                    regionCode = region,
                    package_name = packageName,
                    min_main_version = versionCode,
                    min_brand_version = buildNumber,
                    channel_id = channelId,
                    brand = brand,
                    os_version = osVersion,
                    adg = adg,
                    customParams = customParams,
                    app_version_name = appVersioinName,
                    widthPixels = widthPixels,
                    heightPixels = heightPixels)
        }

        /**
         * A positive setVersion value overrides the device version code. An empty versionName is
         * filled from the device and stored back on the Builder. The process name comes from
         * setProcessName, then ProcessProperties, else "". Brand falls back to Build.BRAND. The
         * region is trimmed and uppercased, so " cn " becomes "CN". adg keeps its remainder modulo
         * 10000, so 123456 becomes 3456.
         */
        private fun buildCustomParams(apkBuildInfo: ApkBuildInfo, context: Context): MatchConditions {
            val deviceInfo = DeviceInfo(context)
            val versionCode = deviceInfo.getVersionCode()
            val mainVersionCode = if (version > 0) version else versionCode

            val versionNameTmp = this.versionName
            if (versionNameTmp.isEmpty()) {
                this.versionName = deviceInfo.getVersionName()
            }
            val exResolution = ScreenUtil.getExResolution(context)
            val processName = if (this.mProcessName.isNotEmpty()) mProcessName else ProcessProperties.getProcessName(context) ?: ""
            val packageName = if (this.mAppName.isNotEmpty()) this.mAppName else deviceInfo.getPackageName()
            val osVersion = deviceInfo.getRomVersion()
            val region = apkBuildInfo.getRegion().trim().uppercase(Locale.getDefault())
            val channelId = apkBuildInfo.getChannelId()
            val brand = if (apkBuildInfo.getBrand().isEmpty()) Build.BRAND else apkBuildInfo.getBrand()
            val buildNumber = apkBuildInfo.getBuildNo()
            val adg = apkBuildInfo.getAdg() % 10000
            val customParams = apkBuildInfo.getCustomParams().toMap()
            val appVersioinName = this.versionName
            val widthPixels = exResolution.resolutionWidth
            val heightPixels = exResolution.resolutionHeight
            return MatchConditions(
                    processName = processName,
                    regionCode = region,
                    package_name = packageName,
                    min_main_version = mainVersionCode,
                    min_brand_version = buildNumber,
                    channel_id = channelId,
                    brand = brand,
                    os_version = osVersion,
                    adg = adg,
                    customParams = customParams,
                    app_version_name = appVersioinName,
                    widthPixels = widthPixels,
                    heightPixels = heightPixels)
        }
    }

    /**
     * Tagged overload taking any value. Calls that pass a tag, as the interval checks do, resolve
     * here.
     */
    private fun error(value: Any?, tag: String = "CloudConfig") {
        logger.error(tag, value.toString())
    }

}
