/*
 * Starts the boot flow the same way its parent does, but first marks the launch as coming from
 * super scan.
 */
package com.oplus.melsaren

import android.os.Bundle
import com.oplus.backuprestore.common.utils.ActivityStateChecker

/**
 * 超级扫码启动页
 */
class MelsaRenSuperScanActivity: MelsaRenBootActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the parent's startup already sees it.
        ActivityStateChecker.isFromSuperScan = true
        super.onCreate(savedInstanceState)
    }
}
