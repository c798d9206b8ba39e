/*
 * Turns service interfaces into dynamic proxies and keeps the registries those proxies depend on.
 * Each call on a proxy passes through an InvocationHandler, which fetches or builds a
 * ServiceMethod for the called Method and runs it with the proxy's configId. Annotation parsers,
 * per-class ConfigParsers and resolved (configId, configType) pairs are held here, so that
 * parameter parsing and configInfo lookups share one view. Interfaces assignable to FileService
 * receive the single lazily built FileServiceImpl instead of a proxy.
 */
package com.heytap.nearx.tangramconfig.proxy

import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.anotation.AnnotationParser
import com.heytap.nearx.tangramconfig.api.ConfigParser
import com.heytap.nearx.tangramconfig.api.FileService
import com.heytap.nearx.tangramconfig.api.IConfigParserRegister
import com.heytap.nearx.tangramconfig.impl.FileServiceImpl
import com.heytap.nearx.tangramconfig.util.configError
import com.heytap.nearx.tangramconfig.util.validateServiceInterface
import logging.Logger
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.lang.annotation.Annotation
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @Description: 管理EntryImpl处理的注解（请求参数，实体参数），call，adapter等调用动作以及代理类的创建，缓存
 */
class ProxyManager internal constructor(private val cloudConfigCtrl: TangramConfigCtrl) :
    ConfigParser, IConfigParserRegister {
    /**
     * Keyed by the reflected Method; entries are added only by loadServiceMethod, so each method's
     * annotations are parsed at most once while the entry exists.
     */
    private val serviceMethodCache = ConcurrentHashMap<Method, ServiceMethod<Any>>()

    /**
     * Order matters: parseParamsHandler uses the first parser whose isSupport accepts the
     * annotation, so earlier registrations take priority.
     */
    private val parameterAnnotationHandlers = CopyOnWriteArrayList<AnnotationParser>()

    private val configParserMap: ConcurrentHashMap<Class<*>, ConfigParser> = ConcurrentHashMap()
    /**
     * Once a pair is stored here, configInfo returns it without asking any parser, and
     * registerConfigInfo will not replace it.
     */
    private val configServiceCache = ConcurrentHashMap<Class<*>, Pair<String, Int>>()

    /**
     * Built on first access and then returned for every FileService request from newProxy.
     */
    internal val fileService: FileServiceImpl by lazy {
        return@lazy FileServiceImpl(
            cloudConfigCtrl,
            cloudConfigCtrl.logger
        )
    }

    /**
     * Synchronized so the get-then-put runs as one step, and concurrent first calls of the same
     * method parse it only once. If parsing throws, nothing is cached and the next call tries
     * again.
     */
    @Synchronized
    private fun loadServiceMethod(method: Method): ServiceMethod<Any> {
        var result: ServiceMethod<Any>? = serviceMethodCache[method]
        if (result == null) {
            result = ServiceMethod.parseAnnotations(cloudConfigCtrl, method)
            serviceMethodCache[method] = result
        }
        return result
    }

    /**
     * Leaves configServiceCache and fileService as they are, so pairs resolved earlier are still
     * returned by configInfo.
     */
    fun clear() {
        serviceMethodCache.clear()
        parameterAnnotationHandlers.clear()
        configParserMap.clear()
    }

    @Override
    override fun configInfo(service: Class<*>): Pair<String, Int> {
        // Resolution order is the cached pair, then a parser registered for this exact class, then
        // ConfigParser.DEFAULT. The result is cached whichever source supplied it.
        return if (configServiceCache.containsKey(service)) {
            configServiceCache[service]!!
        } else {
            val pair: Pair<String, Int> = configParserMap[service]?.configInfo(service) ?: ConfigParser.DEFAULT.configInfo(service)
            configServiceCache[service] = pair
            pair
        }
    }

    /**
     * configId is captured by the handler and passed to every ServiceMethod.invoke on this proxy;
     * it stays null when omitted.
     */
    internal fun <T> newProxy(service: Class<T>, configId: String? = null, configType: Int = 1): T {
        validateServiceInterface(service)
        // True for FileService itself or any subinterface, in which case the shared
        // FileServiceImpl is returned through an unchecked cast.
        return if (FileService::class.java.isAssignableFrom(service)) {
            fileService as T
        } else {
            Proxy.newProxyInstance(
                service.classLoader,
                arrayOf<Class<*>>(service),
                object : InvocationHandler {
                    private val emptyArgs = arrayOf<Any>()

                    @Throws(Throwable::class)
                    override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any? {
                        // Methods declared by Object are handled by the handler itself
                        if (method.declaringClass == Any::class.java) {
                            // equals, hashCode and toString therefore run on the handler object
                            // rather than being parsed as service methods.
                            return method.invoke(this, *args ?: emptyArgs)
                        }

                        val serviceMethod: ServiceMethod<Any> = loadServiceMethod(method)
                        // A method with no parameters gets null args, so they are replaced with an
                        // empty array and invoke always receives a non-null array.
                        return serviceMethod.invoke(configId, args ?: emptyArgs)
                    }
                }) as T
        }
    }

    fun <H> parseParamsHandler(
        method: Method,
        parameterCount: Int,
        parameterType: Type,
        methodAnnotations: Array<out Annotation>,
        parameterAnnotation: Annotation
    ): ParameterHandler<H>? {
        var handler: ParameterHandler<H>? = null
        // Returns null when no registered parser supports the annotation.
        val annotationHandler =
            parameterAnnotationHandlers.firstOrNull { it.isSupport(parameterAnnotation) }
        if (annotationHandler != null) {
            handler = annotationHandler.parseParamAnnotationHandler(
                cloudConfigCtrl,
                method,
                parameterCount,
                parameterType,
                methodAnnotations,
                parameterAnnotation
            ) as ParameterHandler<H>?
        }
        return handler
    }

    fun registerAnnotationParser(annotationParser: AnnotationParser) {
        // contains compares with equals, so registering an equal parser again does nothing.
        if (!parameterAnnotationHandlers.contains(annotationParser)) {
            parameterAnnotationHandlers.add(annotationParser)
        }
    }

    /**
     * configType defaults to 0 here. The first registration for a class wins, and later attempts
     * only log a warning showing the pair already stored.
     */
    fun registerConfigInfo(service: Class<*>, configId: String, configType: Int = 0) {
        if (!configServiceCache.containsKey(service)) {
            configServiceCache.put(service, configId to configType)
        } else {
            cloudConfigCtrl.logger.warn(
                "ProxyManager",
                "you have already registered $service, " + configServiceCache[service]
            )
        }
    }

    @Override
    override fun registerConfigParser(
        configParser: ConfigParser?,
        apiEnv: Env,
        logger: Logger,
        vararg clazz: Class<*>
    ) {
        // The check runs only for a custom parser: each class must get a non-empty configId from
        // it, otherwise configError is reported for that class.
        if (configParser != null) {
            for (cls in clazz) {
                if (configParser.configInfo(cls).first.isNullOrEmpty()) {
                    configError(
                        "custom configParser ${cls.name} configCode must not be null or empty !!!",
                        apiEnv,
                        logger
                    )
                }
            }
        }
        // Classes that already have a parser keep it. A null configParser maps the remaining
        // classes to ConfigParser.DEFAULT.
        for (cls in clazz.filter {
            !configParserMap.containsKey(it)
        }) {
            configParserMap[cls] = configParser ?: ConfigParser.DEFAULT
        }
    }
}
