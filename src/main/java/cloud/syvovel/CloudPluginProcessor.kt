/*
 * Adapts the plugin processor base for cloud work by giving a source name and flag, a filter chain
 * with two run-alone ids, and a working directory. initBackupPath clears or creates the directory
 * from AppDataPathProvider and stores its Data subpath. getEngineName returns that stored value,
 * so it stays null until initBackupPath has seen a non-blank path.
 */
package cloud.syvovel

import android.content.Context
import app.chain.DefaultFilterChain
import app.chain.FilterChain
import app.plugin.AbsPluginProcessor
import com.oplus.backup.sdk.v2.host.process.BREngine
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import backuppath.AppDataPathProvider
import java.io.File

open class CloudPluginProcessor(private val mContext: Context, brType: Int) : AbsPluginProcessor(mContext, brType) {

    companion object {
        const val TAG = "AbsCloudPluginProcessor"
    }

    override fun getSource(): String = "CloudBackupRestore"

    override fun getSourceFlag(): Int = 8

    override fun createFilterChain(): FilterChain {
        return DefaultFilterChain().apply {
            setRunAloneList(listOf("930", "790"))
        }
    }

    /**
     * This is not reset when the provider later gives a null or blank path, so an earlier value
     * survives a failed call.
     */
    private var backupPath: String? = null

    override fun initBackupPath() {
        BackupLogger.warnObject(TAG, "initBackupPath, mBackupPath=$backupPath")
        AppDataPathProvider.getBackupPath(mContext)?.also {
            if (it.isNotBlank()) {
                BackupLogger.warnObject(TAG, "initBackupPath, path = $it")
                // The directory is emptied before the existence check. A failed mkdirs is only
                // logged, and the Data path is stored anyway.
                FileUtils.clearDirectory(File(it))
                val file = File(it)
                if (!file.exists()) {
                    val success = file.mkdirs()
                    if (!success) {
                        BackupLogger.error(TAG, "initBackupPath, pathFile.mkdirs failed!")
                    }
                }
                // For example, a provider path P becomes P, a separator, then Data. The Data
                // folder itself is not created here.
                backupPath = "$it${File.separator}Data"
            }
        }
        BackupLogger.debugObject(TAG, "initBackupPath: $backupPath")
    }

    override fun getEngineName(): String? = backupPath

    /**
     * brEngine comes from the base class. The as? cast skips the call when the engine is not a
     * BREngine.
     */
    init {
        (brEngine as? BREngine)?.setSupportChildAlone(true)
    }
}
