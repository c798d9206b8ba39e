/*
 * A screen built on AbstractMelsaRenUIActivity that supplies the navigation graph, the layout and
 * a MelsaRenSendUIViewModel to the base class. onCreate seeds the view model, registers its
 * prepare-data filter and sets the cloning flag. onDestroy unregisters the filter and clears the
 * flag, so the two methods must stay paired.
 */
package com.oplus.melsaren.activity.oldphone

import android.os.Bundle
import androidx.activity.viewModels
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.PopConditionUtil
import com.oplus.melsaren.activity.base.AbstractMelsaRenUIActivity
import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenSendUIViewModel

class MelsaRenSendUIActivity : AbstractMelsaRenUIActivity() {

    override val navGraphResId: Int
        get() = R.navigation.phone_clone_old_navi_graph

    override val progressViewModel: MelsaRenSendUIViewModel by viewModels()

    override val layoutResId: Int
        get() = R.layout.activity_phone_clone_send_ui

    override fun isContentExtendable(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
        // A missing account_random_code extra leaves cachedText as an empty string rather than
        // null.
        progressViewModel.cachedText = IntentUtils.getStringExtra(intent, "account_random_code") ?: ""
        progressViewModel.registerPrepareDataFilter()
        // The flag stays true only while this activity is alive, because onDestroy resets it to
        // false.
        PopConditionUtil.cloning = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the registration made in onCreate, so the filter does not stay registered
        // after the activity is destroyed.
        progressViewModel.unRegisterPrepareDataFilter()
        PopConditionUtil.cloning = false
    }

    companion object {
        const val TAG = "MelsaRenSendUIActivity"
    }
}
