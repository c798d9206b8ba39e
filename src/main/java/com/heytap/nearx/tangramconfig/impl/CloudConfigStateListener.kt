/*
 * Keeps one ConfigTrace per config id and updates it as lifecycle callbacks arrive, then passes
 * each event on to the registered listeners. Some events are also reported to the
 * DataSourceManager. Most callbacks create the trace the first time they see an id, then set its
 * fields and a state code. Ids announced by onConfigBuild collect in buildConfigList and decide
 * each trace's preload flag, whether that event arrives before or after the trace exists.
 * checkingList and trace give other code read access to the ids and traces collected here.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.api.IConfigStateListener
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.datasource.DataSourceManager
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import logging.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class CloudConfigStateListener(
  private val callback: DataSourceManager,
  private val dirConfig: DirConfig,
  private val logger: Logger
) : IConfigStateListener {

  /**
   * Keyed by config id; entries are added by the callbacks and by trace, and nothing in this class
   * removes them.
   */
  private val configMap = ConcurrentHashMap<String, ConfigTrace>()

  /**
   * Ids announced by onConfigBuild, appended without duplicates; membership here sets the preload
   * flag on traces.
   */
  private val buildConfigList = CopyOnWriteArrayList<String>()

  /**
   * Downstream listeners; every event is passed to each one, in the order they were added.
   */
  private val stateListeners = CopyOnWriteArrayList<IConfigStateListener>()

  /**
   * Build ids come first, then traced ids not already among them, in map iteration order: build
   * [a, b] with traced {b, c} gives [a, b, c]. When no trace exists yet, the live buildConfigList
   * is returned rather than a copy.
   */
  fun checkingList(): List<String> {
    return if (!configMap.isEmpty()) {
      val keyList = ArrayList(buildConfigList)
      for (moduleId in configMap.keys) {
        if (!buildConfigList.contains(moduleId)) {
          keyList.add(moduleId)
        }
       }
      keyList
    } else {
      buildConfigList
    }
  }

    /**
     * Unpacks the ConfigData and runs the four-argument overload, so both entry points share one
     * path.
     */
    override fun onConfigUpdated(configData: ConfigData, path: String) {
      this.onConfigUpdated(configData.configType, configData.configId, configData.configVersion, path)
    }

    override fun onNetStateChanged(networkType: String) {
      stateListeners.toList().forEach {
        it.onNetStateChanged(networkType)
      }
    }

    override fun onConfigVersionChecking(configId: String) {
      // A trace first created here starts with preload set when its id is already a build id.
      if (configMap.get(configId) == null) {
        configMap[configId] = ConfigTrace(dirConfig, configId, preload = buildConfigList.contains(configId))
        logDebug("new Trace[$configId] is create when onConfigVersionChecking....")
      }
      configMap[configId]?.changeState(10)
      stateListeners.toList().forEach {
        it.onConfigVersionChecking(configId)
      }
    }

    override fun onConfigNewVersion(configType: Int, configId: String, version: Int) {
      if (configMap.get(configId) == null) {
        configMap[configId] = ConfigTrace(dirConfig, configId)
        logDebug("new Trace[$configId] is create when onConfigNewVersion....")
      }
      configMap[configId]?.configType = configType
      configMap[configId]?.changeState(20)
      stateListeners.toList().forEach {
        it.onConfigNewVersion(configType, configId, version)
      }
      // The DataSourceManager is told of the new version only after all listeners have seen it.
      callback.callOnConfigChecked(configId, configType, version)
    }

    override fun onConfigLoading(configType: Int, configId: String, step: Int) {
      if (configMap.get(configId) == null) {
        configMap[configId] = ConfigTrace(dirConfig, configId)
        logDebug("new Trace[$configId] is create when onConfigLoading....")
      }
      configMap[configId]?.currStep = step
      configMap[configId]?.changeState(40)
      stateListeners.toList().forEach {
        it.onConfigLoading(configType, configId, step)
      }
    }

    override fun onConfigUpdated(configType: Int, configId: String, version: Int, path: String) {
      logDebug("onConfigUpdated .. [$configId, $configType, $version] -> $path")
      // An empty path skips persisting the version in dirConfig, but the trace below is still
      // updated.
      if (path.length > 0) {
        dirConfig.updateConfigVersion(configId, version)
      }
      if (configMap.get(configId) == null) {
        configMap[configId] = ConfigTrace(dirConfig, configId)
        logDebug("new Trace[$configId] is create when onConfigUpdated....")
      }
      configMap[configId]?.configType = configType
      configMap[configId]?.configPath = path
      configMap[configId]?.configVersion = version
      // A non-positive version picks state -8, any other picks 101: version 0 gives -8, version 3
      // gives 101.
      configMap[configId]?.changeState(if (version <= 0) -8 else 101)
      stateListeners.toList().forEach {
        it.onConfigUpdated(configType, configId, version, path)
      }

      // Reports only id, type and version; the remaining two fields are passed as 0 and null.
      callback.onResult(ConfigData(configId, configType, version, 0, null))
    }

    override fun onConfigLoadFailed(configType: Int, configId: String, currentStep: Int, e: Throwable?) {
      logWarning("onConfig loading failed.. [$configId, $configType] -> $currentStep(message:$e)")
      // Unlike the other callbacks, no trace is created here, so an unknown id changes no trace
      // but listeners and the callback still hear of the failure.
      configMap[configId]?.currStep = currentStep
      configMap[configId]?.changeState(200)
      stateListeners.toList().forEach {
        it.onConfigLoadFailed(configType, configId, currentStep, e)
      }

      // A null cause is replaced with an IllegalStateException that names the failing step.
      callback.onFailure(e?: IllegalStateException("download failed, current step is $currentStep"))
    }

    override fun onCacheConfigLoaded(configList: List<ConfigData>) {
      logDebug("onConfig cached .. $configList")
      for (configData in configList) {
        // Each cached version is written to dirConfig before its trace is updated.
        dirConfig.updateConfigVersion(configData.configId, configData.configVersion)
        if (configMap[configData.configId] == null) {
          configMap[configData.configId] = ConfigTrace(dirConfig, configData.configId, configData.configType, configData.configVersion, preload = buildConfigList.contains(configData.configId))
          logDebug("new Trace[" + configData.configId + "] is create when onCacheConfigLoaded....")
        } else {
          configMap[configData.configId]?.configType = configData.configType
          configMap[configData.configId]?.configVersion = configData.configVersion
          configMap[configData.configId]?.preload = buildConfigList.contains(configData.configId)
        }

        // The path is built from id, version and type by the trace's dirConfig; the !! relies on
        // the entry inserted or found just above.
        configMap[configData.configId]?.configPath = configMap.get(configData.configId)!!.dirConfig.filePath(configData.configId, configData.configVersion, configData.configType)
        configMap[configData.configId]?.changeState(1)
      }

      stateListeners.toList().forEach {
        it.onCacheConfigLoaded(configList)
      }
    }

    override fun onHardCodeLoaded(configList: List<ConfigData>) {
      logDebug("on hardcoded Configs copied and preload.. $configList")

      for (configData in configList) {
        if (configMap[configData.configId] == null) {
          // Hardcoded entries are marked hardcode, but unlike cached ones their version is not
          // persisted and no path or state is set.
          configMap[configData.configId] = ConfigTrace(dirConfig, configData.configId, configData.configType, configData.configVersion, hardcode = true, preload = buildConfigList.contains(configData.configId))
          logDebug("new Trace[" + configData.configId + "] is create when onHardCodeLoaded....")
        } else {
          configMap[configData.configId]?.configType = configData.configType
          configMap[configData.configId]?.configVersion = configData.configVersion
          configMap[configData.configId]?.hardcode = true
          configMap[configData.configId]?.preload = buildConfigList.contains(configData.configId)
        }
      }

      stateListeners.toList().forEach {
        it.onHardCodeLoaded(configList)
      }
    }

    override fun onConfigBuild(configIdList: List<String>) {
      logDebug("onConfigBuild and preload.. $configIdList")
      // An empty list is ignored completely, and listeners are not notified.
      if (!configIdList.isEmpty()) {
        // Holding the lock keeps the filter and addAll together, so two concurrent builds cannot
        // append the same id twice.
        synchronized(buildConfigList) {
          val needAppendList = configIdList.filter { !buildConfigList.contains(it) }
          needAppendList.forEach {
            // Traces that already exist get preload here; traces created later get it from the
            // contains check at creation.
            configMap[it]?.preload = true
          }
          buildConfigList.addAll(needAppendList)
        }

        stateListeners.toList().forEach {
          // Listeners receive the full input list, including ids that were already registered.
          it.onConfigBuild(configIdList)
        }
      }
    }

    override fun addConfigStateListener(stateListener: IConfigStateListener) {
      // A listener already in the list, compared by equals, is not added again.
      if (!stateListeners.contains(stateListener)) {
        stateListeners.add(stateListener)
      }
    }

    /**
     * Returns the trace for the id, creating one if needed.
     */
    fun trace(configId: String): ConfigTrace {
      var trace: ConfigTrace? = configMap[configId]
      if (trace == null) {
        trace = ConfigTrace(dirConfig, configId)
        logDebug("new Trace[$configId] is created.")
        // putIfAbsent makes racing callers share whichever trace was stored first, discarding the
        // other new instance.
        val trace1 = configMap.putIfAbsent(configId, trace)
        if (trace1 != null) {
          trace = trace1
        }
      }

      return trace
    }

  private fun logDebug(message: String) {
    logger.debug("ConfigState", message)
  }

  private fun logWarning(message: String) {
    logger.warning("ConfigState", message)
  }
}
