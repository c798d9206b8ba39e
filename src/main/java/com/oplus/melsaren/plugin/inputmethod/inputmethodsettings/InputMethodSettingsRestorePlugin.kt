/*
 * Restores the default input method from the JSON file that the backup plugin wrote. onRestore
 * finds InputMethodSettings.json under the restore root, reads it as UTF-8 text and parses it into
 * a list of SettingsData. It then writes the first entry's value to the
 * BACKUP_RESTORE_INPUT_METHOD secure setting and reports a before/after event. onCreate must run
 * first, because mContext is lateinit and is used both for the setting lookup and for the event.
 * Any failure is stored in mResult, errorCode and errorDesc, and onDestroy reports it in its
 * result Bundle.
 */
package com.oplus.melsaren.plugin.inputmethod.inputmethodsettings

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import app.clone.stats.DcsEventUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backup.sdk.v2.component.plugin.AbstractPlugin
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.provider.SettingsCompat
import com.oplus.melsaren.plugin.inputmethod.InputMethodSettingsUtils
import com.oplus.melsaren.plugin.inputmethod.SettingsData
import java.io.BufferedReader
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

class InputMethodSettingsRestorePlugin : AbstractPlugin() {
    companion object {
        private const val TAG = "InputMethodSettingsRestorePlugin"
        /**
         * Secure setting that receives the restored value. The file's own key, such as
         * "default_input_method", is only read for the before-value.
         */
        private const val BACKUP_RESTORE_INPUT_METHOD = "backup_restore_input_method"
    }

    private lateinit var mContext: Context

    private var mImm: InputMethodManager? = null

    private var mRestoreConfig: BREngineConfig? = null

    private var errorCode = -1

    private var errorDesc = ""

    /**
     * Uses the same codes as the backup plugin: 1 by default, 2 after a failure, 3 after cancel.
     */
    private var mResult = 1

    override fun onPrepare(bundle: Bundle?): Bundle? {
        return bundle
    }

    override fun onCreate(context: Context, iPluginHandler: IPluginHandler?, bREngineConfig: BREngineConfig?) {
        super.onCreate(context, iPluginHandler, bREngineConfig)
        mRestoreConfig = bREngineConfig
        mContext = context
        mImm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        BackupLogger.d(TAG, "on create")
    }

    override fun onDestroy(bundle: Bundle?): Bundle {
        BackupLogger.d(TAG, "onDestroy() ")
        val result = Bundle()
        // Failed info is attached only when an error code was also set. A missing config sets
        // mResult to 2 but leaves errorCode at -1, so that case reports only the result.
        if (mResult == 2 && errorCode != -1) {
            ProgressHelper.putFailedInfo(result, errorCode, "", errorDesc)
        }
        ProgressHelper.putBRResult(result, mResult)
        return result
    }

    private fun getRestoreFileDescriptor(): FileDescriptor? {
        return if (mRestoreConfig == null) {
            BackupLogger.d(TAG, "mBackupConfig is null")
            mResult = 2
            null
        } else {
            // Path layout matches the backup plugin's, with the restore root in place of the
            // backup root.
            val backupRootPath = mRestoreConfig!!.restoreRootPath
            val prefix = backupRootPath + File.separator + InputMethodSettingsUtils.getSettingsPath() +
                    File.separator + "InputMethodSettings.json"
            getFileDescriptor(prefix)
        }
    }

    override fun onContinue(bundle: Bundle?) {
    }

    override fun onPause(bundle: Bundle?) {
    }

    override fun onBackup(bundle: Bundle?) {
    }

    override fun onRestore(bundle: Bundle?) {
        BackupLogger.d(TAG, "onRestore() ")
        restoreSettingsDataFromFile()
    }

    override fun onCancel(bundle: Bundle?) {
        mResult = 3
    }

    override fun onPreview(bundle: Bundle?): Bundle? {
        return bundle
    }

    private fun restoreSettingsDataFromFile() {
        val fd = getRestoreFileDescriptor()
        // With a null descriptor nothing is read or restored, and mResult changes only if the
        // config was missing.
        if (fd != null) {
            var inputStreamReader: InputStreamReader? = null
            var bufferedReader: BufferedReader? = null
            try {
                val inputStream = FileInputStream(fd)
                inputStreamReader = InputStreamReader(inputStream, Charsets.UTF_8.name())
                bufferedReader = BufferedReader(inputStreamReader)
                val stringBuilder = StringBuilder()
                // readLine drops line terminators, so the lines are joined without separators
                // before parsing.
                var string = bufferedReader.readLine()
                while (string != null) {
                    stringBuilder.append(string)
                    string = bufferedReader.readLine()
                }
                string = stringBuilder.toString()
                BackupLogger.d(TAG, "string = $string")
                // An empty or whitespace-only file skips the restore without recording a failure.
                if (string.isNotBlank()) {
                    val type = object : TypeToken<List<SettingsData>>() {}.type
                    val settingsDataList: List<SettingsData> = Gson().fromJson(string, type)
                    // Only the first entry is applied. An empty array "[]" throws here, and the
                    // catch below records it as failure code 1.
                    val defaultInputMethodData = settingsDataList[0]
                    restoreDefaultInputMethod(defaultInputMethodData)
                }
            } catch (e: Exception) {
                mResult = 2
                errorCode = 1
                errorDesc = e.message ?: ""
                BackupLogger.w(TAG, "writeVersionFile IOException :" + e.message)
            } finally {
                // close failures are ignored
                try {
                    // Closing the InputStreamReader also closes the FileInputStream it wraps
                    // around fd.
                    inputStreamReader?.close()
                } catch (e: IOException) {
                }
                try {
                    bufferedReader?.close()
                } catch (e: IOException) {
                }
            }
        }
    }

    private fun restoreDefaultInputMethod(settingsData: SettingsData) {
        val contentResolver = mContext.contentResolver
        // Reads the current value under the key from the file before the write, so the event can
        // show what was replaced.
        val inputMethodBefore = InputMethodSettingsUtils.getSecureSetting(
            contentResolver, settingsData.key)
        // The value goes to BACKUP_RESTORE_INPUT_METHOD rather than to settingsData.key. The
        // after-value is therefore taken from the file, not read back from settings.
        SettingsCompat.getInstance().putSetting(
            SettingsCompat.TableType.Secure, SettingsCompat.FieldType.String,
            BACKUP_RESTORE_INPUT_METHOD, settingsData.value)
        val inputMethodAfter = settingsData.value
        doCollection(inputMethodBefore, inputMethodAfter)
    }

    private fun doCollection(inputMethodBefore: String, inputMethodAfter: String) {
        val map = HashMap<String, String>().apply {
            put("before", inputMethodBefore)
            put("after", inputMethodAfter)
        }

        // Reports the "phone_clone_default_input_method" event with a map of the before and after
        // values.
        DcsEventUtil.reportCommon(mContext, "phone_clone_default_input_method", map)
    }
}
