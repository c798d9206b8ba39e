package com.oplus.melsaren.activity.oldphone

import android.content.res.Configuration
import android.os.Bundle
import brineto.strategy.BrineToAppStrategyManager
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.melsaren.activity.fragment.UnSupportTransferPanel

/**
 * Shows the kinds of data that cannot move to the new phone ([UnSupportTransferPanel]): before
 * the old phone starts sending (extras is_show_data_cover, is_show_Version_Warning) or from the new
 * phone's report. Continuing answers RESULT_OK, cancelling RESULT_CANCELED.
 */
class MelsaRenUnSupportTransferActivity : BaseStatusBarActivity(), UnSupportTransferPanel.UnSupportTransferCallBack {

    private var panel: UnSupportTransferPanel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra is read as false.
        val showVersionWarning = IntentUtils.getBooleanExtra(intent, "is_show_Version_Warning", false)
        // Kept, so configuration changes can be passed to the panel and it can be closed on
        // destroy.
        panel = UnSupportTransferPanel(this, this, BrineToAppStrategyManager.isEnabled(), showVersionWarning).also {
            it.showPanel(IntentUtils.getBooleanExtra(intent, "is_show_data_cover", false))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets the panel lay itself out again while the activity stays alive.
        panel?.onConfigurationChanged(newConfig)
    }

    override fun onConfirm() {
        setResult(RESULT_OK)
        finish()
    }

    override fun cancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy, while the activity's window still exists.
        panel?.dismissPanel()
        super.onDestroy()
    }
}
