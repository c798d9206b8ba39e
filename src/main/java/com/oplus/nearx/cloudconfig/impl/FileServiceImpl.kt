/*
 * Hands out one shared Observable of File per config id and pushes new files to it when watched
 * providers report a change. observeFile registers the config with the controller and builds an
 * observable whose subscription replays the cached file, or asks the controller for a forced
 * update when no file is cached. watchProvider fills fileCache from single-file and multi-file
 * providers. It emits to the matching observable only when the reported file differs from the
 * cached one.
 */
package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.observable.Observable
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import provider.ConfigProvider
import provider.FileService
import query.MultiFileProvider
import query.SingleFileProvider
import subscribe.OnSubscribe
import common.Logger

/**
 * fileService: to get cache config File handle and create observable for data change notify
 *
 */
class FileServiceImpl(val cloudconfig: CloudConfigCtrl, val logger: Logger) : FileService {

    /**
     * Holds the latest file per config id, filled only by the watchProvider callbacks.
     */
    private val fileCache = ConcurrentHashMap<String, File>()

    /**
     * Holds at most one observable per config id; the observable's second callback removes its
     * entry, after which observeFile builds a fresh one.
     */
    private val observableCache = ConcurrentHashMap<String, Observable<File>>()

    override fun observeFile(configId: String): Observable<File> {
        var fileObservable = observableCache[configId]
        if (fileObservable != null) {
            return fileObservable
        }

        cloudconfig.registerConfig(configId, 2)

        fileObservable = Observable.create(OnSubscribe { subscriber ->
            val f = getCachedFile(configId)
            f?.let { subscriber(it) }
        }, {
            observableCache.remove(configId)
        })

        // putIfAbsent settles a race between two callers: the later observable is dropped, and
        // both callers return the one stored first.
        val existObservable = observableCache.putIfAbsent(configId, fileObservable)

        return existObservable ?: fileObservable
    }

    fun getCachedFile(configId: String): File? {
        val file = fileCache[configId]
        if (file == null) {
            // A miss returns null, so a new subscriber gets nothing now and receives the file
            // later through the emit in watchProvider.
            cloudconfig.forceUpdateConfig(configId)
            logWithTag("config【${configId}】 is uncached, check file online .. ")
        }
        return file
    }


    fun logWithTag(any: Any, tag: String = "FileService") {
        logger.debug(tag, any.toString())
    }

    fun watchProvider(provider: ConfigProvider<*>) {
        if (provider is SingleFileProvider) {
            provider.watchFile(
                { configId, file ->
                    if (fileCache[configId] != file) {
                        // Stored and emitted only when the file differs from the cached one, so
                        // repeated reports of the same file cause no emit.
                        fileCache[configId] = file
                        this@FileServiceImpl.observableCache
                            .filter { it.key == configId }
                            .forEach { (_, ob) -> ob.emit(file) }
                        this@FileServiceImpl.logWithTag("on File configChanged: $configId -> $file ..")
                    }

                }
            )
        }

        // Not an else branch: a provider that is both kinds gets both callbacks.
        if (provider is MultiFileProvider) {
            provider.watchFiles(
                { configId, file ->
                    if (fileCache[configId] != file) {
                        fileCache[configId] = file
                        this@FileServiceImpl.observableCache
                            .filter { it.key == configId }
                            .forEach { (_, ob) -> ob.emit(file) }
                        this@FileServiceImpl.logWithTag("on File configChanged: $configId -> $file ..")
                    }

                }
            )
        }

    }
}
