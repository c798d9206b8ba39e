package com.heytap.nearx.tangramconfig.retry

import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl

/**
 *  重试策略
 */
class DefaultRetryPolicy : IRetryPolicy {
    /**
     * Minimal policy: it never schedules a retry and only logs failures.
     */
    private var cloudCtrl: TangramConfigCtrl ?= null

    /**
     * Called when retry policy is attached to cloud config controller
     */
    override fun attach(cloudConfigCtrl: TangramConfigCtrl, context: Context, map: Map<String, String>) {
        cloudCtrl = cloudConfigCtrl
    }

    /**
     * Nothing to do on network change
     */
    override fun onNetChanged() {
    }

    override fun onRetrySuccess() {
    }

    /**
     * @return default retry time with milliseconds
     */
    override fun getRetryTime(): Long {
        // A fixed 30 s, which is 30000 ms.
        return 30 * 1000
    }

    override fun onCheckUpdateFailed(tag: String) {
        cloudCtrl?.logger?.log("DefaultRetryPolicyTAG", "request failed.....default policy catch")
    }

}
