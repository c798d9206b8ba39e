/*
 * Creates runtime proxies for config service interfaces, sending each interface method call
 * through a MethodAdapter cached per Method. It also maps each service class to a config code and
 * version pair. A parser registered for a class is consulted only on that class's first
 * resolution, because the result is then cached in configCodes. FileService interfaces are not
 * proxied and instead share one lazily built FileServiceImpl.
 */
package com.oplus.nearx.cloudconfig.proxy

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.Env
import com.oplus.nearx.cloudconfig.impl.FileServiceImpl
import api.ConfigParser
import api.FileService
import utils.initService
import utils.reportError
import java.lang.annotation.Annotation
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import factory.AdapterFactory
import adapter.MethodAdapter
import logging.Logger

class ProxyManager(private val cloudConfigCtrl: CloudConfigCtrl) : ConfigParser {
    private val methodAdapters = ConcurrentHashMap<Method, MethodAdapter<Any>>()
    private val adapterFactories = CopyOnWriteArrayList<AdapterFactory>()
    private val configParsers = ConcurrentHashMap<Class<*>, ConfigParser>()
    private val configCodes = ConcurrentHashMap<Class<*>, Pair<String, Int>>()
    private val fileService by lazy { FileServiceImpl(cloudConfigCtrl, cloudConfigCtrl.logger) }

    /**
     * Uses the class's registered parser, or the default parser if none is registered, and caches
     * the result. A parser registered after the first call for a class is therefore ignored.
     */
    override fun resolveServiceConfig(service: Class<*>): Pair<String, Int> {
        return (if (configCodes.containsKey(service)) {
            configCodes[service]
        } else {
            val configParser = configParsers[service] ?: ConfigParser.defaultParser()
            val result = configParser.resolveServiceConfig(service)
            configCodes[service] = result
            result
        }) as Pair<String, Int>
    }

    /**
     * The check-then-store runs under this manager's lock, so concurrent first calls on a method
     * create and store only one adapter.
     */
    @Synchronized
    private fun getOrCreateAdapter(method: Method): MethodAdapter<*> {
        var adapter = methodAdapters[method]
        if (adapter == null) {
            adapter = MethodAdapter.create(cloudConfigCtrl, method)
            methodAdapters[method] = adapter
        }
        return adapter
    }

    fun <T> createProxy(
        service: Class<T>,
        configCode: String? = null,
        version: Int = 1
    ): T {
        initService(service)

        @Suppress("UNCHECKED_CAST")
        return if (FileService::class.java.isAssignableFrom(service)) {
            getFileService() as T
        } else {
            // Each proxy captures its own configCode, which is passed to every adapter call. The
            // version argument is not used here.
            Proxy.newProxyInstance(
                service.classLoader,
                arrayOf<Class<*>>(service),
                object : InvocationHandler {
                    private val emptyArgs = arrayOf<Any>()

                    override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {
                        // Methods declared on Any, such as equals, hashCode and toString, run on
                        // the handler object rather than an adapter. A null args value, which is
                        // what a no-argument call yields, becomes an empty array.
                        return if (method.declaringClass == Any::class.java) {
                            method.invoke(this, *(args ?: emptyArgs))
                        } else {
                            // Load or create the adapter for the current method.
                            getOrCreateAdapter(method).call(configCode, args ?: emptyArgs)
                        }
                    }
                }) as T
        }
    }

    fun <H> findParameterAdapter(
        method: Method,
        index: Int,
        type: Type,
        annotations: Array<Annotation>,
        annotation: Annotation
    ): ParameterAdapter<H>? {
        // List order decides the winner, since only the first factory whose matches accepts the
        // annotation is used. If no factory matches, the result is null.
        val adapterFactory = adapterFactories.firstOrNull {
            it.matches(annotation)
        }
        return adapterFactory?.create(cloudConfigCtrl, method, index, type, annotations, annotation)
    }

    fun registerConfigParsers(
        configParser: ConfigParser?,
        apiEnv: Env,
        logger: Logger,
        vararg clazz: Class<*>
    ) {
        // The config-code check runs only for a custom parser, before anything is stored.
        if (configParser != null) {
            clazz.forEach {
                //解析完成之后的configCode
                if (configParser.resolveServiceConfig(it).first.isNullOrEmpty()) {
                    reportError(
                        "custom configParser ${it.name} configCode must not be null or empty !!!",
                        apiEnv, logger
                    )
                }
            }
        }
        // Classes that already have a parser keep it, so the earliest registration for a class
        // wins. A null configParser stores the default parser.
        val unregisteredClazz = ArrayList<Class<*>>()
        clazz.forEach {
            if (!configParsers.containsKey(it)) {
                unregisteredClazz.add(it)
            }
        }
        unregisteredClazz.forEach {
            configParsers[it] = configParser ?: ConfigParser.defaultParser()
        }
    }

    fun getFileService() = fileService
}
