/*
 * Shows the open-source notice read from the asset notice.txt, split on SEPARATOR into three
 * blocks for three TextViews. Container margins are reset on create and on each configuration
 * change, and the status bar height becomes the container's top padding. A touch outside ends with
 * RESULT_OK, which makes AboutSettingFragment close its own page as well.
 */
package com.oplus.melsaren.activity.setting

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.FollowHandActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.NavigationState
import com.oplus.backuprestore.common.utils.StatusBarUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class OpenSourceSoftwareNoticeActivity : FollowHandActivity() {
    /**
     * Reads the asset line by line and adds "\n" after each line, so the text always ends with a
     * newline. On IOException or NotFoundException it logs the error and returns whatever was read
     * so far, possibly an empty string.
     */
    private fun readAssetText(assetFileName: String): String {
        val allString = StringBuilder()
        try {
            val inputStream = assets.open(assetFileName)
            val bf = BufferedReader(InputStreamReader(inputStream))
            // Starts non-null only so the loop is entered; readLine returning null at end of file
            // ends it.
            var line: String? = ""
            while (null != line) {
                line = bf.readLine()
                line?.let {
                    allString.append(it).append("\n")
                }
            }
            inputStream.close()
        } catch (e: IOException) {
            BackupLogger.errorInfo(TAG, "IOException: $e")
        } catch (e1: Resources.NotFoundException) {
            BackupLogger.errorInfo(TAG, "NotFoundException: $e1")
        }
        return allString.toString()
    }

    companion object {
        const val NOTICE_FILE = "notice.txt"
        const val TAG = "OpenSourceSoftwareNoticeActivity"
        const val SEPARATOR = "&&&&&&&&&&"
    }

    override fun getNavigationState(): NavigationState {
        return if (StatusBarUtil.isGestureNavigation()) NavigationState.TRANSPARENT else NavigationState.NORMAL
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_source_code)
        val data: List<String> = readAssetText(NOTICE_FILE).split(SEPARATOR)
        // Two separators in the file give exactly three parts; any other count, including an empty
        // read that splits to one part, leaves the views unset and is logged.
        if (data.size == 3) {
            findViewById<TextView>(R.id.notice_text1).text = data[0]
            findViewById<TextView>(R.id.notice_text2).text = data[1]
            findViewById<TextView>(R.id.notice_text3).text = data[2]
        } else {
            BackupLogger.errorInfo(TAG, "The notice File's length is not equal to 3, please check it!")
        }
        val containLayout = findViewById<View>(R.id.container_layout)
        resetBottomAndTopMargin(containLayout)
    }

    override fun handleTouchOutside() {
        // RESULT_OK is the signal AboutSettingFragment's launcher checks to finish its activity
        // too.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getPageTitle(): String {
        return getString(R.string.phone_clone_open_source)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val containLayout = findViewById<View>(R.id.container_layout)
        resetBottomAndTopMargin(containLayout)
    }

    override fun onStatusBarVisibilityChanged(statusBarHeight: Int) {
        val containFrameLayout = findViewById<ViewGroup>(R.id.container_layout)
        // Replaces only the top padding and keeps the other three.
        containFrameLayout?.setPadding(containFrameLayout.paddingLeft, statusBarHeight, containFrameLayout.paddingRight, containFrameLayout.paddingBottom)
    }
}
