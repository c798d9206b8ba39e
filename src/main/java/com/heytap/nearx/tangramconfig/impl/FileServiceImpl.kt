/*
 * Keeps the latest config file per config id and pushes changes to per-id observables. watch
 * attaches a listener to file and plugin-file providers, and each new file a provider reports
 * replaces the cached entry and is sent to that id's observable. file() reads the cache and asks
 * the controller to preload on a miss. observeFile lazily creates one observable per id.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.api.FileService
import com.heytap.nearx.tangramconfig.observable.Observable
import com.heytap.nearx.tangramconfig.observable.OnSubscribe
import q1.Logger
import java.io.File
import java.util.concurrent.ConcurrentHashMap

internal class FileServiceImpl(
    private val cloudconfig: TangramConfigCtrl,
    private val logger: Logger
) : FileService {
    private fun Any.print(tag: String = "FileService") {
        logger.log(tag, this.toString())
    }

    // map to EntityFileProvider.notifyFileChanged verify when notify..
    private val fileMap = ConcurrentHashMap<String, File>()
    private val configObservableMap = ConcurrentHashMap<String, Observable<File>>()

    override fun file(configId: String): File? {
        val file = fileMap[configId]
        // A miss returns null now and only starts a preload; the file reaches the cache later
        // through the watch listener.
        if (null == file) {
            cloudconfig.preloadIfConfigUnExists(configId)
            "config【$configId】 is uncached, check file online .. ".print()
        }
        return file
    }

    override fun listFiles(): List<File> {
        // Returns a copied list, so later cache updates don't change it.
        return fileMap.values.toList()
    }

    override fun observeFile(configId: String): Observable<File> {
        // A provider is created only when no observable is cached for the id. A subscriber at once
        // receives the cached file if there is one. When the observable finishes it removes
        // itself, so the next call creates a new observable and provider.
        return configObservableMap.getOrPut(configId) {
            cloudconfig.newEntityProvider(configId, 2)
            Observable.create(OnSubscribe<File> {
                val file = file(configId)
                if (file != null) { it.invoke(file) } },
                    finished = { configObservableMap.remove(configId) }
            )
        }
    }

    internal fun watch(provider: EntityProvider<*>) {
        if (provider is EntityFileProvider) {
            provider.observeFileChanged { configId, file ->
                if (fileMap[configId] != file) {
                    // config file changed
                    fileMap[configId] = file
                    // The != check skips repeats of the same file, so subscribers see only
                    // changes; the filter selects at most the one observable keyed by this id.
                    configObservableMap.filter { it.key == configId }.forEach {
                        it.value(file)
                    }
                    "on File configChanged: $configId -> $file ..".print()
                }
            }
        }
        // Same handling for plugin-file providers, whose reported file is their config directory.
        if (provider is EntityPluginFileProvider) {
            provider.observeFileChanged { configId, file ->
                if (fileMap[configId] != file) {
                    // config file changed
                    fileMap[configId] = file
                    configObservableMap.filter { it.key == configId }.forEach {
                        it.value(file)
                    }
                    "on File configChanged: $configId -> $file ..".print()
                }
            }
        }
    }
}
