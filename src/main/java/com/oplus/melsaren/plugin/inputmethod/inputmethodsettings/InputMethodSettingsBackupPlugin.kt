/*
 * Saves the current default input method for a backup run. onPreview reads the
 * "default_input_method" secure setting and stores it in the app's default shared preferences.
 * onBackup later reads it back, wraps it as a one-element JSON list of SettingsData, and writes
 * that list to InputMethodSettings.json under the backup root. onPreview must therefore run before
 * onBackup; otherwise the stored value is missing and an empty string is written. Failure or
 * cancel state is kept in mResult, errorCode and errorDesc, and onDestroy turns it into the result
 * Bundle.
 */
package com.oplus.melsaren.plugin.inputmethod.inputmethodsettings

import android.content.Context
import android.os.Bundle
import androidx.preference.PreferenceManager
import app.io.autoforce.AutoForceFileOutputStream
import app.json2.JsonUtils
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backup.sdk.v2.component.plugin.AbstractPlugin
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.plugin.inputmethod.InputMethodSettingsUtils
import com.oplus.melsaren.plugin.inputmethod.SettingsData
import java.io.File
import java.io.FileDescriptor

class InputMethodSettingsBackupPlugin : AbstractPlugin() {
    companion object {
        private const val TAG = "InputMethodSettingsBackupPlugin"
        /**
         * Shared-preferences key that carries the input method from onPreview to getSettingsData.
         */
        private const val SP_DEFAULT_INPUT_METHOD = "sp_default_input_method"
    }

    private lateinit var mContext: Context

    private var mBackupConfig: BREngineConfig? = null

    /**
     * Result code that onDestroy returns: it stays 1 unless handleFailed sets it to 2 or onCancel
     * sets it to 3.
     */
    private var mResult = 1

    /**
     * A value of -1 means no failure was recorded, so onDestroy skips the failed info.
     * handleFailed stores 2 when the descriptor is missing and 1 when an exception was thrown.
     */
    private var errorCode = -1

    private var errorDesc = ""

    override fun onPrepare(bundle: Bundle?): Bundle? {
        return bundle
    }

    override fun onCreate(context: Context, iPluginHandler: IPluginHandler?, bREngineConfig: BREngineConfig?) {
        super.onCreate(context, iPluginHandler, bREngineConfig)
        mBackupConfig = bREngineConfig
        mContext = context
        BackupLogger.d(TAG, "on create")
    }

    override fun onDestroy(bundle: Bundle?): Bundle {
        BackupLogger.d(TAG, "onDestroy() ")
        val result = Bundle()
        // Failed info is added only when both a failure result and a real error code exist. After
        // a cancel, mResult is 3, so any earlier error details are left out.
        if (mResult == 2 && errorCode != -1) {
            ProgressHelper.putFailedInfo(result, errorCode, "", errorDesc)
        }
        ProgressHelper.putBRResult(result, mResult)
        return result
    }

    /**
     * The target is backupRootPath, separator, settings path, separator,
     * "InputMethodSettings.json". The restore plugin reads the same layout from restoreRootPath.
     */
    private fun getFileDescriptor(): FileDescriptor? {
        return if (mBackupConfig == null) {
            BackupLogger.d(TAG, "mBackupConfig is null")
            null
        } else {
            val backupRootPath = mBackupConfig!!.backupRootPath
            val prefix = backupRootPath + File.separator + InputMethodSettingsUtils.getSettingsPath() +
                    File.separator + "InputMethodSettings.json"
            getFileDescriptor(prefix)
        }
    }

    override fun onContinue(bundle: Bundle?) {
    }

    override fun onPause(bundle: Bundle?) {
    }

    override fun onPreview(bundle: Bundle?): Bundle? {
        // Takes a snapshot of the setting at preview time, and the backup writes this stored copy
        // rather than a fresh read.
        val editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        val contentResolver = mContext.contentResolver
        val inputMethod = InputMethodSettingsUtils.getSecureSetting(contentResolver, "default_input_method")
        editor.putString(SP_DEFAULT_INPUT_METHOD, inputMethod)
        editor.apply()
        BackupLogger.d(TAG, "onPreview: $inputMethod")
        return bundle
    }

    override fun onBackup(bundle: Bundle?) {
        // Any exception thrown while writing is caught here and recorded as failure code 1 with
        // its message.
        runCatching {
            val fd = getFileDescriptor()
            if (fd != null) {
                InputMethodSettingsUtils.writeContent(AutoForceFileOutputStream(fd), getSettingsData())
                // Calls getSettingsData again, so the JSON is rebuilt from preferences just for
                // logging.
                BackupLogger.d(TAG, getSettingsData())
            } else {
                handleFailed(2, "get file descriptor error")
            }
        }.onFailure {
            BackupLogger.e(TAG, "backup error: $it")
            handleFailed(1, it.message ?: "")
        }
    }

    private fun getSettingsData(): String {
        // If the key is absent or holds null, the value becomes "", and an entry is still written.
        val defaultInputMethod = PreferenceManager.getDefaultSharedPreferences(mContext).getString(SP_DEFAULT_INPUT_METHOD, "") ?: ""
        val settingsData = SettingsData("default_input_method", defaultInputMethod)
        // Produces a JSON array with exactly one element; the restore side reads only element 0.
        return JsonUtils.toJson(listOf(settingsData))
    }

    override fun onRestore(bundle: Bundle?) {
    }

    override fun onCancel(bundle: Bundle?) {
        BackupLogger.d(TAG, "onCancel")
        mResult = 3
    }

    private fun handleFailed(result: Int, desc: String) {
        mResult = 2
        errorCode = result
        errorDesc = desc
    }
}
