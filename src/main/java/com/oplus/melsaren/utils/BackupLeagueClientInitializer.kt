/*
 * Loads third-party phone-clone configuration at app startup through androidx Startup. The bundled
 * asset config is loaded on a background task in both branches, while cloud config from
 * TangramConfigCtrl is loaded only when the cloud-request block flag in shared preferences is off.
 * While the flag is on, the instance registers itself as a preference listener and is kept in the
 * companion `listener`. Once the flag turns off, it unregisters and starts the cloud load. Cloud
 * loading passes an observed config file's text to PhoneCloneManager.updateThirdConfig, refills
 * the 5G160M model whitelist from a data service, and then requests an update check.
 */
package com.oplus.melsaren.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.startup.Initializer
import manager.PhoneCloneManager
import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.AreaCode
import com.heytap.nearx.tangramconfig.api.FileService
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.heytap.nearx.tangramconfig.observable.Scheduler
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SharedPrefManager
import com.oplus.backuprestore.utils.PathConstants
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.nearx.MelsaRenThirdSupport5G160MWhiteList
import com.oplus.melsaren.nearx.MelsaRenThirdSupport5g160mModelDataService
import java.io.FileInputStream

/**
 * Also acts as a preference listener, so the cloud load can start later once the block flag
 * clears.
 */
class BackupLeagueClientInitializer : Initializer<Unit>, SharedPreferences.OnSharedPreferenceChangeListener {
    companion object {
        const val PRODUCT_ID = "YOUR_PRODUCT_ID"
        const val TAG = "BackupLeagueClientInitializer"
        /**
         * The cap is 2 * 1024 * 1024 = 2,097,152 bytes and applies to both the local and the cloud
         * config text.
         */
        const val MAX_CONFIG_SIZE = 2 * 1024 * 1024
        /**
         * Keeps a reference to the instance registered in loadConfig so it stays reachable while
         * waiting; onSharedPreferenceChanged resets it to null.
         */
        var listener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    }

    override fun create(context: Context) {
        BackupLogger.debug(TAG, "create")
        loadConfig(context)
    }

    /**
     * No other initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    private fun loadCloudConfig(context: Context) {
        BackupLogger.debug(TAG, "loadCloudConfig")
        // The network callback makes the controller check the same block flag that loadConfig
        // reads.
        TangramConfigCtrl.Builder()
                .productId(PRODUCT_ID)
                .apiEnv(Env.RELEASE)
                .setBuildInfo(ApkBuildInfo("0", "0", "CN"))
                .configDir(PathConstants.thirdConfigFilePathDir)
                .logLevel(LogLevel.LEVEL_ERROR)
                .networkCallback(NetworkAvailabilityCallback())
                .areaCode(AreaCode.CN)
                .build(context.applicationContext)
                .also { tangramConfigCtrl ->
                    tangramConfigCtrl
                            .create(FileService::class.java)
                            .observeFile("phone_clone_third_config")
                            .subscribe { file ->
                                BackupLogger.debug(TAG, "CloudConfigCtrl ${file.absolutePath}")
                                // A file of exactly 2,097,152 bytes is still accepted; anything
                                // larger is only logged.
                                if (file.length() <= MAX_CONFIG_SIZE) {
                                    FileInputStream(file).use { fileStream ->
                                        val byteArray = ByteArray(file.length().toInt())
                                        // This is a single read, and the text is used only if that
                                        // one call returned the whole file length.
                                        val readSize = fileStream.read(byteArray)
                                        if (readSize == file.length().toInt()) {
                                            val config = String(byteArray, 0, readSize)
                                            BackupLogger.debug(TAG, "cloud config $config")
                                            PhoneCloneManager.getInstance().updateThirdConfig(context.applicationContext, config)
                                        } else {
                                            BackupLogger.e(TAG, "observeFile read config file error")
                                        }
                                    }
                                } else {
                                    BackupLogger.debug(TAG, "config file invalid ${file.length()}")
                                }
                            }
                    val thirdModelDataService = tangramConfigCtrl.create(
                            MelsaRenThirdSupport5g160mModelDataService::class.java,
                            "phone_clone_third_support_5g160m_model", 0)
                    // If data is null, the safe calls skip the subscription entirely; otherwise
                    // each list is delivered on the IO scheduler.
                    thirdModelDataService.data
                            ?.observeOn(Scheduler.io())
                            ?.subscribe { list ->
                                if (!list.isNullOrEmpty()) {
                                    // A null or empty list leaves the current whitelist as it is,
                                    // while a non-empty list replaces it. Null entries and entries
                                    // without a model are skipped.
                                    MelsaRenThirdSupport5G160MWhiteList.sSupport5G160MWhiteList?.clear()
                                    for (i in list.indices) {
                                        val thirdSupport5g160mModelEntity = list[i]
                                        if (thirdSupport5g160mModelEntity != null) {
                                            thirdSupport5g160mModelEntity.model?.let { model ->
                                                BackupLogger.debug(TAG, "cloudConfig add support 5G160m model: $model")
                                                MelsaRenThirdSupport5G160MWhiteList.sSupport5G160MWhiteList?.add(model)
                                            }
                                        }
                                    }
                                }
                            }
                    // This runs after both subscriptions above are set up.
                    tangramConfigCtrl.checkUpdate()
                }
    }

    /**
     * Only logs the instance and the current companion listener.
     */
    protected fun finalize() {
        BackupLogger.debug(TAG, "finalize$this")
        BackupLogger.debug(TAG, "loadConfig $listener")
    }

    private fun loadConfig(context: Context) {
        BackupLogger.debug(TAG, "loadConfig")
        val spInstance = SharedPrefManager
        // The flag is read once here and picks between deferred and immediate cloud loading.
        val isConstrainsOn = spInstance.backupRestoreSharedPrefManager.isCloudRequestBlockManagerOn

        if (isConstrainsOn) {
            // do not load cloud config
            BackupLogger.debug(TAG, "create network not allow")
            // Registration happens before the background work is launched, so a flag change from
            // this point on reaches onSharedPreferenceChanged.
            spInstance.backupRestoreSharedPrefManager.registerListener(this)
            listener = this
            BackupLogger.debug(TAG, "loadConfig reg $this")
            // The local config loads right away even while cloud requests are blocked.
            TaskExecutorManager.launch {
                loadLocalConfig(context.applicationContext)
            }
        } else {
            BackupLogger.debug(TAG, "create load all config")
            // Local config is applied first and cloud config second in the same task, so a later
            // cloud file update overrides the bundled text.
            TaskExecutorManager.launch {
                loadLocalConfig(context.applicationContext)
                loadCloudConfig(context.applicationContext)
            }
        }
    }

    private fun loadLocalConfig(context: Context) {
        BackupLogger.debug(TAG, "loadLocalConfig")
        // open local asset
        context.assets.open("phone_clone_third_config/phone_clone_third_config.json").use { fileStream ->
            val byteArray = ByteArray(MAX_CONFIG_SIZE)
            val readSize = fileStream.read(byteArray)
            // A read that fills the entire 2,097,152-byte buffer is treated as oversized and
            // rejected; any shorter read is used as the config.
            if (readSize < MAX_CONFIG_SIZE) {
                val config = String(byteArray, 0, readSize)
                BackupLogger.debug(TAG, "local config $config")
                PhoneCloneManager.getInstance().updateThirdConfig(context.applicationContext, config)
            } else {
                BackupLogger.e(TAG, "observeFile read config file error")
            }
        }
    }

    /**
     * Any key change triggers a recheck, and nothing happens while the flag stays on. When it
     * turns off, the listener unregisters and resets the companion before launching, so later
     * changes do not start another cloud load. BaseApplication.ctx is used because no context is
     * stored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        val spInstance = SharedPrefManager
        BackupLogger.debug(TAG, "onSharedPreferenceChanged ${spInstance.backupRestoreSharedPrefManager.isCloudRequestBlockManagerOn}")
        if (!spInstance.backupRestoreSharedPrefManager.isCloudRequestBlockManagerOn) {
            spInstance.backupRestoreSharedPrefManager.unregisterListener(this)
            listener = null
            TaskExecutorManager.launch {
                loadCloudConfig(BaseApplication.ctx)
            }
        }
    }
}
